// Stand-in for the Gson copy shaded into the JMessage IM SDK (cn.jmessage.support.google.gson.Gson):
// a thin wrapper over com.google.gson.Gson (which is final, so it cannot be subclassed).
package cn.jmessage.support.google.gson;

public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
