// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §6 Scenic info, price info, notice, album and video. */
public final class ScenicApi {
    private ScenicApi() {
    }

    public static void register(StubServer s) {
    }
}
