// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §8 Culture (AllInPay) wallet: legal-person card, withdrawals, money details. */
public final class CultureWalletApi {
    private CultureWalletApi() {
    }

    public static void register(StubServer s) {
    }
}
