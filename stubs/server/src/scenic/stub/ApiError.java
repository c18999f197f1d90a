// Part of the stub server that stands in for the app's backend, which cannot be had here (see StubServer).
package scenic.stub;

/**
 * Thrown by a handler to answer {@code {"status":400,"msg":<message>,"data":null}}.
 * Use {@code throw new ApiError("...")}; anything else a handler throws becomes status 500.
 */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** The reply the app treats as an expired session (MyStoreActivity opens its re-login dialog on it). */
    public static final String EXPIRED = "用户登陆已过期";

    public ApiError(String msg) {
        super(msg);
    }
}
