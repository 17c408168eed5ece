/*
 * stubserver: a stand-in for the app's backend, written for this project (not the real server);
 * its state is in memory, seeded from seed.json.
 * ApiError.java: a refused request. The server answers it as {"status":0,"error_desc":<message>,"data":null};
 * the app shows error_desc to the user, so the message is Chinese.
 */
package stubserver;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    ApiError(String message) {
        super(message, null, false, false);
    }

    static ApiError missing(String param) {
        return new ApiError("缺少参数：" + param);
    }

    static ApiError invalid(String param) {
        return new ApiError("参数错误：" + param);
    }
}
