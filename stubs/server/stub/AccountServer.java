package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in service, on 127.0.0.1:18081, keeping its users in memory.
 * GET /?method=passport.NAME&... answers JSON {"msg":"OK",...} or {"msg":"<error to show>"}.
 * A login answers the user as {"id","vipLevel","vipExpireTime"}; nobody is made VIP here (that is billing).
 * regcode prints the code it makes to stdout, as a text message would carry it.
 */
public final class AccountServer {

    private static final class User {
        final String id;
        String password;

        User(String id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static int lastId = 10000;

    private AccountServer() {}

    public static synchronized void start() {
        if (server == null) server = StubHttp.serve(18081, AccountServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.query(exchange);
        String body;
        synchronized (AccountServer.class) {
            body = answer(String.valueOf(query.get("method")), query);
        }
        StubHttp.send(exchange, 200, body);
    }

    private static String answer(String method, Map<String, String> query) {
        String mobile = query.getOrDefault("mobile", "");
        User user = USERS.get("mobile:" + mobile);
        switch (method) {
            case "passport.regcode": {
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                CODES.put(mobile, code);
                System.out.println("AccountServer regcode " + mobile + " " + code);
                return ok();
            }
            case "passport.checkcode":
                return codeMatches(mobile, query.get("key")) ? ok() : msg("验证码错误");
            case "passport.registerByMobile":
                if (!codeMatches(mobile, query.get("code"))) return msg("验证码错误");
                if (user != null) return msg("该手机号已注册");
                CODES.remove(mobile);
                // the app sends this password plain, the others as MD5
                USERS.put("mobile:" + mobile, new User(String.valueOf(++lastId), md5(query.getOrDefault("password", ""))));
                return ok();
            case "passport.loginMobile":
                if (user == null || !user.password.equals(query.get("password"))) return msg("账号或密码错误");
                return login(user);
            case "passport.setPassByFind":
                if (!codeMatches(mobile, query.get("code"))) return msg("验证码错误");
                if (user == null) return msg("该手机号未注册");
                CODES.remove(mobile);
                user.password = query.getOrDefault("password", "");
                return ok();
            case "passport.unregister":
                return USERS.values().removeIf(u -> u.id.equals(query.get("id"))) ? ok() : msg("用户不存在");
            case "passport.loginThird": {
                String openId = query.getOrDefault("openId", "");
                if (openId.isEmpty()) return msg("登录失败");
                return login(USERS.computeIfAbsent(query.get("type") + ":" + openId, key -> new User(String.valueOf(++lastId), "")));
            }
            default:
                return msg("未知方法");
        }
    }

    private static boolean codeMatches(String mobile, String code) {
        return code != null && code.equals(CODES.get(mobile));
    }

    private static String login(User user) {
        return "{\"msg\":\"OK\",\"data\":{\"id\":\"" + user.id + "\",\"vipLevel\":0,\"vipExpireTime\":\"\"}}";
    }

    private static String ok() {
        return msg("OK");
    }

    private static String msg(String msg) {
        return "{\"msg\":\"" + msg + "\"}";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
