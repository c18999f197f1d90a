// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §4 Product orders, refunds, shipping, verification lists; §5 ticket orders. */
public final class OrderApi {
    private OrderApi() {
    }

    public static void register(StubServer s) {
    }
}
