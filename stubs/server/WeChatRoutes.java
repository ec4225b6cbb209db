// Stand-in for WeChat's sign-in server (api.weixin.qq.com): the two sns/ paths WXEntryActivity calls,
// answered in WeChat's own form from the stand-in WeChat accounts in wechat.json (beside seed.json).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class WeChatRoutes {

    /** Stand-in WeChat accounts by the auth code WeChat hands out for them. */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** Issued access tokens: token → code of the account. */
    private final Map<String, String> tokens = new HashMap<>();

    WeChatRoutes(String baseUrl) throws IOException {
        String text;
        try (InputStream in = WeChatRoutes.class.getResourceAsStream("/server/wechat.json")) {
            text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
        }
        for (JsonElement e : JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject().getAsJsonArray("accounts")) {
            accounts.put(State.str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        }
    }

    /** sns/oauth2/access_token (code → token and openid) or sns/userinfo (token and openid → profile). */
    synchronized JsonObject answer(Req r) {
        JsonObject reply = new JsonObject();
        if (r.path.equals("sns/oauth2/access_token")) {
            String code = r.p("code");
            if (!accounts.containsKey(code)) {
                return error(40029, "invalid code");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, code);
            reply.addProperty("access_token", token);
            reply.addProperty("expires_in", 7200);
            reply.addProperty("openid", openid(code));
            reply.addProperty("scope", "snsapi_userinfo");
            return reply;
        }
        String code = tokens.get(r.p("access_token"));
        if (!r.path.equals("sns/userinfo") || code == null || !openid(code).equals(r.p("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject account = accounts.get(code);
        reply.addProperty("openid", openid(code));
        for (String key : new String[]{"nickname", "sex", "headimgurl"}) {
            reply.add(key, account.get(key));
        }
        return reply;
    }

    /** The account's openid for this app, derived from its code. */
    static String openid(String code) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(code.getBytes(StandardCharsets.UTF_8));
            return "o" + String.format("%032x", new BigInteger(1, md5)).substring(0, 27);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }
}
