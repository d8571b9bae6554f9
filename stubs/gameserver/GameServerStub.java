package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the game's own server, which is not part of the SDK: a JDK HttpServer on
 * 127.0.0.1 and a free port, started in-process by the tests and the example. It checks the app
 * id and the sign (MD5 of the other parameters sorted by name, "a=1&b=2", then the app key) of
 * every request, and answers init, login, change password, the float menu and Google Play orders
 * from the accounts and menu items it was given. Every answer is kept in answers, every order in
 * orders.
 */
public class GameServerStub {
    public final List<String> answers = new ArrayList<String>();
    public final List<JSONObject> orders = new ArrayList<JSONObject>();
    private final String appId;
    private final String appKey;
    private final String packageName;
    private final int wflag;
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final List<Map<String, String>> floatItems = new ArrayList<Map<String, String>>();
    private HttpServer server;

    public GameServerStub(String appId, String appKey, String packageName, int wflag) {
        this.appId = appId;
        this.appKey = appKey;
        this.packageName = packageName;
        this.wflag = wflag;
    }

    public GameServerStub addAccount(String accounts, String password) {
        passwords.put(accounts, password);
        return this;
    }

    public GameServerStub addFloatItem(String name, String url) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("name", name);
        item.put("url", url);
        floatItems.add(item);
        return this;
    }

    /**
     * Starts the server and gives its base URL, for GameSDKConfig.setServerUrl.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        TreeMap<String, String> params = new TreeMap<String, String>();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        synchronized (this) {
            answer = JSON.toJSONString(answer(exchange.getRequestURI().getPath().substring(1), params));
            answers.add(answer);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, TreeMap<String, String> params) {
        Map<String, Object> answer = new HashMap<String, Object>();
        String sign = params.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (!appId.equals(params.get("appId")) || !md5(signed + appKey).equals(sign)) {
            answer.put("status", 1);
            answer.put("msg", "Wrong app id or sign.");
            return answer;
        }
        String accounts = params.get("accounts");
        answer.put("status", 0);
        if (path.equals("sdk/init")) {
            answer.put("packagename", packageName);
            answer.put("wflag", wflag);
        } else if (path.equals("user/login")) {
            if (params.get("password").equals(passwords.get(accounts))) {
                uids.putIfAbsent(accounts, UUID.randomUUID().toString());
                answer.put("uid", uids.get(accounts));
                answer.put("accounts", accounts);
                answer.put("sid", UUID.randomUUID().toString());
            } else {
                answer.put("status", 1);
                answer.put("msg", "Wrong account or password.");
            }
        } else if (path.equals("user/changePassword")) {
            if (params.get("oldPassword").equals(passwords.get(accounts))) {
                passwords.put(accounts, params.get("newPassword"));
            } else {
                answer.put("status", 1);
                answer.put("msg", "Wrong password.");
            }
        } else if (path.equals("sdk/float")) {
            boolean loggedIn = uids.containsValue(params.get("uid"));
            answer.put("status", loggedIn ? 1 : 0);
            answer.put("data", loggedIn ? floatItems : new ArrayList<Object>());
        } else if (path.equals("pay/google")) {
            orders.add(JSON.parseObject(params.get("data")));
        } else {
            answer.put("status", 1);
            answer.put("msg", "Unknown path " + path);
        }
        return answer;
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
