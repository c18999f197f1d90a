// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §10 Messages. */
public final class MessageApi {
    private MessageApi() {
    }

    public static void register(StubServer s) {
    }
}
