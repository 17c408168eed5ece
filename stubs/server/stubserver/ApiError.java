/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * ApiError.java: a refused request. The server answers it as {"status":0,"error_desc":<message>,"data":null};
 * the app shows error_desc to the user, so the message is Chinese.
 */
package stubserver;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** The answer's status: 0 refused, 5 the session is unknown (the app forgets its user). */
    final int status;

    ApiError(String message) {
        this(0, message);
    }

    ApiError(int status, String message) {
        super(message, null, false, false);
        this.status = status;
    }

    static ApiError login() {
        return new ApiError(5, "请先登录");
    }

    static ApiError missing(String param) {
        return new ApiError("缺少参数：" + param);
    }

    static ApiError invalid(String param) {
        return new ApiError("参数错误：" + param);
    }
}
