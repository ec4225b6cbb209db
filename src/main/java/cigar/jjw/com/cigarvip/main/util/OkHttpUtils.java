/*
 * Sends POST requests through one shared OkHttp client and returns every outcome on the main
 * thread. post builds the request, choosing a form or multipart body in buildBody, and enqueues
 * it. Transport errors, non-2xx codes, body read errors and request-building exceptions all go
 * through deliverFailure. A success posts the body text to onSuccess. Each call ends with exactly
 * one callback.
 */
package cigar.jjw.com.cigarvip.main.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST 表单（带文件时为 multipart），token 放在请求头 "token" 中，结果回到主线程。
 */
public class OkHttpUtils {

    /** 服务器地址，由 CigarApplication 启动时从字符串资源 server_url 读取。 */
    public static String ALL_REQUEST_URL;

    /**
     * One client for every call, so connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fields go form-urlencoded with their keys as written; when any param carries a file body the
     * request becomes multipart/form-data with the files and the text fields. A null value goes as "".
     */
    public static void post(String url, String token, final ResultCallback<String> callback, List<Param> params) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .header("token", token == null ? "" : token)
                    .post(buildBody(params))
                    .build();
        } catch (RuntimeException e) {
            // Build errors, such as a malformed url, still reach the caller on the main thread
            // instead of being thrown to it.
            deliverFailure(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException carrying the code, for example
                        // "HTTP 404", and the body is not read.
                        deliverFailure(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read here on OkHttp's background thread, before the finally
                    // block closes the response. Only the finished string crosses to the main
                    // thread.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(callback, e);
                } finally {
                    // Runs on every path, including the early return for a bad status.
                    response.close();
                }
            }
        });
    }

    private static RequestBody buildBody(List<Param> params) {
        // One file part is enough to switch the whole request to multipart. Example: a=1 plus an
        // image param gives a multipart body with a text part a and a file part.
        boolean multipart = false;
        if (params != null) {
            for (Param param : params) {
                if (param.body != null) {
                    multipart = true;
                    break;
                }
            }
        }
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Param param : params) {
                if (param.body != null) {
                    builder.addFormDataPart(param.key, param.fileName, param.body);
                } else {
                    // Text params carry "" rather than null, because the Param constructor
                    // replaces null.
                    builder.addFormDataPart(param.key, param.value);
                }
            }
            return builder.build();
        }
        // A null or empty list gives an empty form body.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Param param : params) {
                builder.add(param.key, param.value);
            }
        }
        return builder.build();
    }

    /**
     * Posting to the main handler keeps failures on the same thread as successes.
     */
    private static void deliverFailure(final ResultCallback<String> callback, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T response);

        public abstract void onFailure(Exception e);
    }

    /**
     * The fields are package-private and only buildBody reads them. A file param leaves value
     * null, which never matters because any file forces the multipart path.
     */
    public static class Param {
        String key;
        String value;
        String fileName;
        RequestBody body;

        public Param(String key, String value) {
            this.key = key;
            this.value = value == null ? "" : value;
        }

        /** A file part: name is the form field, fileName the part's filename. */
        public Param(String name, String fileName, RequestBody body) {
            this.key = name;
            this.fileName = fileName;
            this.body = body;
        }
    }
}
