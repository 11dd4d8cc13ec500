// Stand-in for youziyi's backend, which can't be had: a small working server on this machine (Java's
// built-in HTTP server). Its state lives in memory, seeded from data.json beside it; every answer is
// computed from that state and the request. The images data.json names it serves from images/ beside it
// (stand-ins: one solid colour each). Each call is a POST of a RequestBean to /api/<call>; the
// answer is a ResponseBean (out_status 1 with out_bodydata as JSON text, or out_status 0 with out_msg).
// Start: mvn -q compile exec:java -Dexec.mainClass=server.StubServer [-Dexec.args=PORT]
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellador.youziyi.base.MyAppConst;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Answers the app's API from in-memory state: handle sends POST /api/<name> to call, which checks
 * in_sign, parses in_bodydata and lets answer build the reply, turning a thrown Fail or other
 * runtime error into out_status 0; other paths give uploaded files, bundled images, a news page or
 * 404. Users, client-id sign-ins, openid bindings, sms codes, articles and uploads are shared by
 * all requests, and handle holds the class lock while touching them. Calls that need a user fail
 * until a sign-in call binds that client id. The static test helpers read the instance startShared
 * creates, so it must run first.
 */
public class StubServer implements HttpHandler {

    private static StubServer shared;

    private final JsonObject data;
    private final List<JsonObject> products = new ArrayList<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> clients = new HashMap<>();
    private final Map<String, User> openids = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();

    private static class User {
        String id, mobile, password, nick, avatar = "";
        int unread = 1; // the welcome message

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("ID", id);
            o.addProperty("CODE", "YZ" + id);
            o.addProperty("USER_NAME", mobile);
            o.addProperty("MOBILE", mobile);
            o.addProperty("NICK_NAME", nick);
            o.addProperty("AVATAR", avatar);
            o.addProperty("grade", "普通会员");
            o.addProperty("msgCount", unread);
            return o;
        }
    }

    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    public StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/server/data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        long now = System.currentTimeMillis(), day = 24L * 3600 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("AddTime", format.format(new Date(now - p.get("AddedDaysAgo").getAsInt() * day)));
            p.addProperty("EndTime", format.format(new Date(now + p.get("EndsInDays").getAsInt() * day + 3600 * 1000)));
            p.addProperty("Url", "/Product/Detail/" + p.get("Id").getAsInt() + ".html");
            products.add(p);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            newUser(u.get("mobile").getAsString(), u.get("password").getAsString()).nick = u.get("nick").getAsString();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(MyAppConst.BASE_URL).getPort();
        new StubServer().listen(port);
        System.out.println("youziyi stub server on http://127.0.0.1:" + port);
    }

    private void listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Tests: starts the server once in this JVM, on the port BASE_URL names. */
    public static synchronized void startShared() throws IOException {
        if (shared == null) {
            shared = new StubServer();
            shared.listen(URI.create(MyAppConst.BASE_URL).getPort());
        }
    }

    /** Tests: the last sms code sent for that purpose (reg, reset, bind) to that mobile. */
    public static synchronized String smsCode(String purpose, String mobile) {
        return shared.smsCodes.get(purpose + ":" + mobile);
    }

    /** Tests: the user of that mobile, as ModelUser JSON; the articles stored, as JSON. */
    public static synchronized String userJson(String mobile) {
        return shared.byMobile(mobile).json().toString();
    }

    public static synchronized String articlesJson() {
        return new Gson().toJson(shared.articles);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        InputStream image = path.startsWith("/images/") ? StubServer.class.getResourceAsStream("/server" + path) : null;
        synchronized (StubServer.class) {
            if (path.startsWith("/api/") && exchange.getRequestMethod().equals("POST")) {
                out = call(path.substring(5), readAll(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.containsKey(path)) {
                out = files.get(path);
                type = "image/jpeg";
            } else if (image != null) {
                out = readAll(image);
                image.close();
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.equals("/News/Index")) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>资讯</title></head><body>");
                for (JsonElement e : data.getAsJsonArray("news")) {
                    JsonObject n = e.getAsJsonObject();
                    html.append("<p><a href=\"").append(n.get("Url").getAsString()).append("\">")
                            .append(n.get("Title").getAsString()).append("</a></p>");
                }
                out = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = "not found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    private JsonObject call(String name, byte[] body) {
        JsonObject response = new JsonObject();
        try {
            JsonObject req = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            checkSign(req);
            String bodyData = str(req, "in_bodydata");
            JsonObject params = bodyData.isEmpty() ? new JsonObject() : JsonParser.parseString(bodyData).getAsJsonObject();
            Object result = answer(name, params, str(req, "in_clientid"), response);
            response.addProperty("out_status", 1);
            if (!response.has("out_msg")) response.addProperty("out_msg", "成功");
            response.addProperty("out_bodydata", result.toString());
        } catch (Fail f) {
            response.addProperty("out_status", 0);
            response.addProperty("out_msg", f.getMessage());
        } catch (RuntimeException e) {
            response.addProperty("out_status", 0);
            response.addProperty("out_msg", "请求格式错误");
        }
        return response;
    }

    /** in_sign = MD5(token + key=value&... over the request's fields sorted by key + token), as RequestBean makes it. */
    private void checkSign(JsonObject req) {
        Map<String, String> fields = new TreeMap<>();
        for (String key : new String[]{"in_clientid", "in_service", "in_entry", "in_random", "in_timestamp", "in_bodydata"}) {
            fields.put(key, req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "null");
        }
        StringBuilder sign = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sign.append(sign.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        String token = data.get("token").getAsString();
        if (!MyAppConst.getMD5(token + sign + token).equals(str(req, "in_sign"))) {
            throw new Fail("签名错误");
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private Object answer(String name, JsonObject p, String clientId, JsonObject response) {
        JsonObject body = new JsonObject();
        User user;
        switch (name) {
            case "login":
                user = byMobile(str(p, "txtUserName"));
                if (user == null) throw new Fail("用户不存在");
                if (user.password == null || !user.password.equals(str(p, "txtPassword"))) throw new Fail("密码错误");
                return signIn(clientId, user, "ModelUser");
            case "sendSms":
                return sendCode("reg", str(p, "txtMobile"), response);
            case "sendSms2":
                if (byMobile(str(p, "txtMobile")) == null) throw new Fail("该手机号未注册");
                return sendCode("reset", str(p, "txtMobile"), response);
            case "sendSmsOauthr":
                return sendCode("bind", str(p, "txtMobile"), response);
            case "initRegister":
                body.add("regrulesText", data.get("regrulesText"));
                return body;
            case "register":
                if (byMobile(str(p, "txtUserName")) != null) throw new Fail("该手机号已注册");
                checkCode("reg", str(p, "txtUserName"), str(p, "txtSmsCode"));
                if (str(p, "txtPassword").isEmpty()) throw new Fail("请输入密码");
                user = newUser(str(p, "txtUserName"), str(p, "txtPassword"));
                return signIn(clientId, user, "ModelUser");
            case "findPassword":
                user = byMobile(str(p, "txtMobile"));
                if (user == null) throw new Fail("该手机号未注册");
                checkCode("reset", user.mobile, str(p, "txtSmsCode"));
                if (str(p, "txtPassword").isEmpty() || !str(p, "txtPassword").equals(str(p, "txtConfirmPassword")))
                    throw new Fail("两次输入密码不一致");
                user.password = str(p, "txtPassword");
                return "密码已重置";
            case "checkWechatLogin":
                user = openids.get(str(p, "openid"));
                if (user == null) {
                    response.addProperty("out_msg", "请进入绑定");
                    return body;
                }
                return signIn(clientId, user, "modelUser");
            case "oauthLogin":
                checkCode("bind", str(p, "txtMobile"), str(p, "txtSmsCode"));
                user = byMobile(str(p, "txtMobile"));
                if (user == null) {
                    user = newUser(str(p, "txtMobile"), null);
                    user.nick = unescape(str(p, "txtNick_name"));
                    user.avatar = str(p, "txtImg");
                }
                openids.put(str(p, "txtOpenid"), user);
                return signIn(clientId, user, "ModelUser");
            case "uploadImg":
                caller(clientId);
                String file = str(p, "Filedata");
                String path = "/upload/" + (files.size() + 1) + ".jpg";
                files.put(path, Base64.getDecoder().decode(file.substring(file.indexOf(',') + 1)));
                body.addProperty("src", path);
                return body;
            case "updateAvatar":
                caller(clientId).avatar = str(p, "txtAvatar");
                return "头像已更新";
            case "userIndex":
                body.add("ModelUser", caller(clientId).json());
                return body;
            case "initArticle":
                body.add("lsCategory", data.get("categories"));
                return body;
            case "addArticle":
                return addArticle(caller(clientId), p);
            case "homeIndex":
                return homeIndex(clients.get(clientId));
            case "getRedGoods":
                body.add("lsAllProduct", page(products, Integer.parseInt(str(p, "txtpageIndex"))));
                return body;
            case "initProduct":
                body.add("lsAdvert", data.get("shopAdverts"));
                body.add("lsParentFilter", data.get("filters"));
                return body;
            case "getProductList":
                body.add("listProduct", productList(str(p, "id")));
                return body;
            default:
                throw new Fail("未知接口");
        }
    }

    /** Binds the client id to the user; the answer holds the user under that key. */
    private JsonObject signIn(String clientId, User user, String key) {
        clients.put(clientId, user);
        JsonObject body = new JsonObject();
        body.add(key, user.json());
        return body;
    }

    private String sendCode(String purpose, String mobile, JsonObject response) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, code);
        System.out.println("sms code for " + mobile + " (" + purpose + "): " + code);
        response.addProperty("out_msg", "验证码已发送");
        return "{}";
    }

    private void checkCode(String purpose, String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(purpose + ":" + mobile))) throw new Fail("验证码错误");
        smsCodes.remove(purpose + ":" + mobile);
    }

    private User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.mobile = mobile;
        u.password = password;
        u.nick = "柚子" + mobile.substring(mobile.length() - 4);
        users.add(u);
        return u;
    }

    private User caller(String clientId) {
        User u = clients.get(clientId);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    /** Undoes MyAppConst.gbEncoding's \\uXXXX escapes. */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    private String addArticle(User user, JsonObject p) {
        if (str(p, "txtContent").isEmpty()) throw new Fail("请输入发布内容");
        int type = Integer.parseInt(str(p, "txtType"));
        if (type == 1 && category(str(p, "txtCategoryId")) == null) throw new Fail("请选择话题");
        JsonObject a = new JsonObject();
        int id = articles.size() + 1;
        a.addProperty("Id", id);
        a.addProperty("Type", type);
        a.addProperty("CategoryId", str(p, "txtCategoryId"));
        a.addProperty("Title", str(p, "txtContent"));
        a.addProperty("UserName", user.nick);
        a.addProperty("UserImg", user.avatar);
        a.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        a.addProperty("Clicks", 0);
        a.addProperty("CommnetCount", 0);
        a.addProperty("GiveCount", 0);
        JsonArray images = new JsonArray();
        for (String img : str(p, "txtImgUrl").split(",")) {
            if (!img.isEmpty()) images.add(img);
        }
        a.add("ListImg", images);
        a.addProperty("Url", "/Article/Detail/" + id + ".html");
        articles.add(a);
        return "发布成功";
    }

    private JsonObject category(String id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject homeIndex(User caller) {
        JsonObject body = data.getAsJsonObject("links").deepCopy();
        body.addProperty("countMessage", caller == null ? 0 : caller.unread);
        body.add("lsAdvertInfo", data.get("adverts"));
        body.add("lsIndexNav", data.get("menu"));
        body.add("lsArticle", data.get("news"));
        List<JsonObject> sorted = new ArrayList<>(products);
        sorted.sort(Comparator.comparingInt(o -> o.get("AddedDaysAgo").getAsInt()));
        body.add("lsProductNew", page(sorted, 1));
        sorted.sort(Comparator.comparingInt(o -> o.get("EndsInDays").getAsInt()));
        body.add("lsProductEnd", page(sorted, 1));
        JsonArray newPerson = new JsonArray();
        for (JsonObject o : products) {
            if (o.get("NewPerson").getAsBoolean()) newPerson.add(o);
        }
        body.add("lsProductNewPerson", newPerson);
        body.add("lsAdvertMiaoShaInfo", data.get("miaosha"));
        body.add("lsAdvertPingouInfo", data.get("pingou"));
        JsonArray topics = new JsonArray();
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (articles.get(i).get("Type").getAsInt() == 1) topics.add(articles.get(i));
        }
        body.add("lsArticleHuaTi", topics);
        body.add("lsAllProduct", page(products, 1));
        return body;
    }

    /** id is "0-page-sort[-filterId...]": sort 0 default, 1 sales, 2 newest, 3 price up, 4 price down, 5 added today. */
    private JsonArray productList(String id) {
        String[] parts = id.split("-");
        int sort = Integer.parseInt(parts[2]);
        List<JsonElement> filters = new ArrayList<>();
        for (int i = 3; i < parts.length; i++) {
            filters.add(JsonParser.parseString(parts[i]));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : products) {
            boolean match = sort != 5 || o.get("AddedDaysAgo").getAsInt() == 0;
            for (JsonElement filter : filters) {
                match &= o.getAsJsonArray("Filters").contains(filter);
            }
            if (match) list.add(o);
        }
        if (sort == 1) list.sort(Comparator.comparingInt(o -> -o.get("SaleCount").getAsInt()));
        if (sort == 2) list.sort(Comparator.comparingInt(o -> o.get("AddedDaysAgo").getAsInt()));
        if (sort == 3) list.sort(Comparator.comparingDouble(o -> o.get("Price").getAsDouble()));
        if (sort == 4) list.sort(Comparator.comparingDouble(o -> -o.get("Price").getAsDouble()));
        return page(list, Integer.parseInt(parts[1]));
    }

    private JsonArray page(List<JsonObject> list, int page) {
        int size = data.get("pageSize").getAsInt();
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
            result.add(list.get(i));
        }
        return result;
    }
}
