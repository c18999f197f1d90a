// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §5 Scenic tickets and the price calendar. */
public final class TicketApi {
    private TicketApi() {
    }

    public static void register(StubServer s) {
    }
}
