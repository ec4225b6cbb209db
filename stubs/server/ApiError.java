// Stand-in for the app backend: an error reply {"code":N,"error":"..."} (optionally with data).
package server;

public class ApiError extends Exception {

    public final int code;
    public final String error;
    public final Object data;

    public ApiError(int code, String error) {
        this(code, error, null);
    }

    public ApiError(int code, String error, Object data) {
        super(code + " " + error);
        this.code = code;
        this.error = error;
        this.data = data;
    }

    public static ApiError badParam() {
        return new ApiError(-1, "参数错误");
    }

    public static ApiError tokenInvalid() {
        return new ApiError(-3, "登录已失效，请重新登录");
    }

    public static ApiError notFound() {
        return new ApiError(1001, "用户不存在");
    }

    public static ApiError exists(String error) {
        return new ApiError(1002, error);
    }

    public static ApiError frozen() {
        return new ApiError(1015, "该账号已被冻结");
    }
}
