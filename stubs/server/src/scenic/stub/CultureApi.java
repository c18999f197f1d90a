// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §9 Culture events (惠民季), league coupons, culture finance. */
public final class CultureApi {
    private CultureApi() {
    }

    public static void register(StubServer s) {
    }
}
