// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/** §7 Store wallet: balance, income chart, withdrawals, ledger. */
public final class FinanceApi {
    private FinanceApi() {
    }

    public static void register(StubServer s) {
    }
}
