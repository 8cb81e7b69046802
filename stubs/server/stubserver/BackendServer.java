/*
 * Stand-in for the two servers the app talks to, postapi.example (content, orders, forms, mail)
 * and reports.example (violation reports), which can't be had here. It listens on 127.0.0.1:80,
 * keeps its data in memory, seeded from stubs/data.json, answers every request from that data and
 * changes it on every post. stubs/hosts points both names at this machine.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final String IMAGES = "http://postapi.example/images/";

    private final HttpServer server;
    private final JSONObject data;

    private BackendServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1:80 with a fresh copy of the seed data.
     */
    public static BackendServer start() throws IOException, JSONException {
        return new BackendServer(new JSONObject(new String(Files.readAllBytes(seedFile()), StandardCharsets.UTF_8)), 80);
    }

    private static Path seedFile() {
        Path path = Paths.get("stubs", "data.json");
        return Files.exists(path) ? path : Paths.get(System.getProperty("user.dir"), "stubs", "data.json");
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The live data, for a look at what the app has posted.
     */
    public JSONObject data() {
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            synchronized (data) {
                String lower = path.toLowerCase(Locale.ROOT);
                if (lower.startsWith("/images/")) {
                    reply = image(path.substring("/images/".length()));
                    type = "image/png";
                } else if (lower.startsWith("/pages/")) {
                    String name = path.substring("/pages/".length()).replace(".html", "");
                    reply = data.getJSONObject("html").optString(name, "<html><body></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    reply = route(lower, path, query(exchange.getRequestURI().getRawQuery()), body).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            reply = fail().toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private JSONObject route(String lower, String path, Map<String, String> query, String body) throws JSONException {
        String[] seg = path.split("/");
        if (lower.startsWith("/appsarapost.svc/getpostlist/")) {
            // seg: "", "appsarapost.svc", "getpostlist", a, b, ...
            return postList(java.util.Arrays.copyOfRange(seg, 3, seg.length), body);
        }
        switch (lower) {
            case "/help/get":
                return ok().put("Help", new JSONArray().put(new JSONObject().put("helpcenter", data.getString("help"))));
            case "/contactus/get":
                return ok().put("contactus", new JSONArray().put(new JSONObject().put("contactus", data.getString("contactus"))));
            case "/terms/get":
                return ok().put("Term", new JSONArray().put(new JSONObject().put("termscondition", data.getString("terms"))));
            case "/category/search":
                return productSearch(query.getOrDefault("pname", ""));
            case "/appsarapost.svc/postskill":
                return postSkill(new JSONObject(body));
            case "/appsarapost.svc/postuserorder":
                return postUserOrder(new JSONObject(body));
            case "/appsarapost.svc/confirmorder":
                return confirmOrder(new JSONObject(body));
            case "/appsarapost.svc/sendmail":
                return sendMail(new JSONObject(body));
            case "/appsarapost.svc/postuser":
                return postUser(new JSONObject(body));
            case "/appsarapost.svc/postuserform":
                return postUserForm(new JSONObject(body));
            case "/reportservice.svc/getpostlist/7/1":
                return ok().put("Form", new JSONArray().put(new JSONObject().put("Field", new JSONArray()
                        .put(new JSONObject().put("FieldTitle", "Images").put("OpectionValue", new JSONArray()))
                        .put(new JSONObject().put("FieldTitle", "Violation type").put("OpectionValue", data.getJSONArray("violation_types"))))));
            case "/reportservice.svc/insertimagedata":
                return insertImageData(new JSONObject(body));
            default:
                return fail();
        }
    }

    /**
     * GetPostList/{a}/{b}/...: the lists that the screens load, and the rating post.
     */
    private JSONObject postList(String[] s, String body) throws JSONException {
        String key = s.length >= 2 ? s[0] + "/" + s[1] : "";
        switch (key) {
            case "1/0":
                return ok().put("data", new JSONObject().put("Category", data.getJSONArray("menu")));
            case "2/0":
                return myItems();
            case "9/0":
                return itemDetail(null);
            case "12/0":
                return s.length > 3 ? cart(s[3]) : fail();
            case "7/4":
                return ok().put("Form", new JSONArray().put(data.getJSONObject("form")));
            case "13/4":
                return s.length > 3 ? formAnswers(s[3]) : fail();
            case "18/4":
                return searchList();
            case "18/1":
                return s.length > 3 ? adverts(s[3]) : fail();
            case "18/5":
                return s.length > 6 && !body.isEmpty() ? rate(s[3], s[6]) : fail();
            default:
                if (s.length >= 2 && s[0].equals("9")) {
                    JSONObject item = find("items", "post_id", s[1]);
                    return item == null ? fail() : itemDetail(item);
                }
                JSONObject page = data.getJSONObject("pages").optJSONObject(key);
                return page == null ? fail() : ok().put("data", page);
        }
    }

    private JSONObject myItems() throws JSONException {
        JSONArray posts = new JSONArray();
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            posts.put(new JSONObject().put("post_author", item.get("post_author")).put("content_type_value", item.get("post_id"))
                    .put("post_title", item.get("post_title")).put("post_date_time", item.get("post_date_time")));
        }
        return ok().put("data", new JSONObject().put("Category", new JSONArray().put(new JSONObject().put("Post", posts))));
    }

    /**
     * One item with the lists that the item form needs; a null item gives an empty post.
     */
    private JSONObject itemDetail(JSONObject item) throws JSONException {
        JSONObject post = new JSONObject();
        String[] fields = {"post_id", "post_title", "post_content", "post_publish_sch_time", "post_publish_sch_end_time",
                "post_publish_sch_time1", "post_publish_sch_end_time1", "post_publish_sch_time2", "post_publish_sch_end_time2",
                "item_price", "unit_id", "qty", "insurance_cost", "custombulfld1", "post_location_lat", "post_location_long",
                "SelectedCat", "SelectedCity"};
        for (String field : fields) {
            post.put(field, item == null ? JSONObject.NULL : item.get(field));
        }
        JSONObject category = item == null ? null : find("categories", "post_cat_id", item.getString("SelectedCat"));
        post.put("SelectedCat_Image", category == null ? JSONObject.NULL : category.get("image_url"));
        JSONArray cats = new JSONArray();
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            cats.put(new JSONObject().put("post_cat_id", c.get("post_cat_id")).put("post_cat_nm", c.get("post_cat_nm")));
        }
        post.put("Cat1", cats).put("Availibility", data.getJSONArray("units")).put("City", data.getJSONArray("cities"));
        return ok().put("data", new JSONObject().put("Post", new JSONArray().put(post)));
    }

    private JSONObject cart(String userId) throws JSONException {
        if (find("users", "user_id", userId) == null) {
            return fail();
        }
        JSONArray cart = new JSONArray();
        JSONArray orders = data.getJSONArray("orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject item = find("items", "post_id", order.getString("product_id"));
            if (item == null || !(order.getString("user_id").equals(userId) || item.getString("post_author").equals(userId))) {
                continue;
            }
            JSONObject buyer = find("users", "user_id", order.getString("user_id"));
            JSONObject owner = find("users", "user_id", item.getString("post_author"));
            JSONObject category = find("categories", "post_cat_id", item.getString("SelectedCat"));
            JSONObject detail = new JSONObject().put("post_author", item.get("post_author"))
                    .put("post_author_nm", owner.get("user_full_name")).put("post_author_email", owner.get("user_email"))
                    .put("post_author_mobile", owner.get("user_mobile")).put("product_nm", item.get("post_title"))
                    .put("order_start_time", order.get("order_start_time")).put("order_end_time", order.get("order_end_time"))
                    .put("image_url", category == null ? JSONObject.NULL : category.get("image_url"));
            cart.put(new JSONObject().put("order_id", order.get("order_id")).put("user_id", order.get("user_id"))
                    .put("order_status_id", order.get("order_status_id")).put("user_nm", buyer.get("user_full_name"))
                    .put("user_email", buyer.get("user_email")).put("user_mobile", buyer.get("user_mobile"))
                    .put("ProductDtl", new JSONArray().put(detail)));
        }
        return ok().put("Cart", cart);
    }

    private JSONObject searchList() throws JSONException {
        JSONArray qt = new JSONArray();
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject author = find("users", "user_id", item.getString("post_author"));
            JSONObject city = find("cities", "post_cat_id", item.optString("SelectedCity"));
            qt.put(new JSONObject().put("post_title", item.get("post_title")).put("post_id", item.get("post_id"))
                    .put("user_name", author == null ? JSONObject.NULL : author.get("user_name"))
                    .put("city", city == null ? JSONObject.NULL : city.get("post_cat_nm")));
        }
        return ok().put("Form", new JSONArray().put(new JSONObject().put("qt", qt)));
    }

    private JSONObject adverts(String place) throws JSONException {
        JSONArray images = data.getJSONObject("adverts").optJSONArray(place);
        if (images == null) {
            return fail();
        }
        JSONArray qt = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            qt.put(new JSONObject().put("image_url", images.getString(i)));
        }
        return ok().put("Form", new JSONArray().put(new JSONObject().put("qt", qt)));
    }

    private JSONObject productSearch(String name) throws JSONException {
        JSONArray products = new JSONArray();
        JSONArray items = data.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("post_title").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            JSONObject category = find("categories", "post_cat_id", item.getString("SelectedCat"));
            products.put(new JSONObject().put("ProductNm", item.get("post_title")).put("P_Price", item.get("item_price"))
                    .put("Post_Id", item.get("post_id")).put("PFeatures", category == null ? JSONObject.NULL : category.get("post_cat_nm"))
                    .put("PDescription", item.get("post_content")).put("P_Discount", "0")
                    .put("objProductImageList", new JSONArray().put(new JSONObject()
                            .put("Img_url", IMAGES + "item" + item.getString("post_id") + ".png").put("Post_Id", item.get("post_id")))));
        }
        return ok().put("Product", products);
    }

    private JSONObject formAnswers(String userId) throws JSONException {
        JSONArray forms = new JSONArray();
        JSONArray answers = data.getJSONArray("form_answers");
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.getJSONObject(i);
            if (answer.getString("user_id").equals(userId)) {
                forms.put(new JSONObject().put("submited_dt", answer.get("submited_dt")).put("user_response", answer.get("user_response")));
            }
        }
        return ok().put("Form", forms);
    }

    private JSONObject rate(String userId, String rating) throws JSONException {
        int value;
        try {
            value = Integer.parseInt(rating);
        } catch (NumberFormatException e) {
            return fail();
        }
        if (value < 0 || value > 5 || find("users", "user_id", userId) == null) {
            return fail();
        }
        data.getJSONArray("ratings").put(new JSONObject().put("user_id", userId).put("rating", value));
        return ok();
    }

    private JSONObject postSkill(JSONObject in) throws JSONException {
        if (in.optString("post_title").isEmpty() || find("users", "user_id", in.optString("post_author")) == null) {
            return fail();
        }
        JSONObject item;
        if (in.optString("post_id", "null").equals("null")) {
            item = new JSONObject().put("post_id", nextId("items", "post_id")).put("post_author", in.getString("post_author"))
                    .put("post_date_time", now("yyyy-MM-dd'T'HH:mm:ss"));
            data.getJSONArray("items").put(item);
        } else {
            item = find("items", "post_id", in.getString("post_id"));
            if (item == null) {
                return fail();
            }
        }
        for (String field : new String[]{"post_title", "post_content", "SelectedCat", "SelectedCity", "unit_id", "item_price",
                "qty", "insurance_cost", "custombulfld1", "post_location_lat", "post_location_long"}) {
            item.put(field, in.optString(field));
        }
        for (String field : new String[]{"post_publish_sch_time", "post_publish_sch_end_time", "post_publish_sch_time1",
                "post_publish_sch_end_time1", "post_publish_sch_time2", "post_publish_sch_end_time2"}) {
            item.put(field, isoTime(in.optString(field, "null")));
        }
        return ok().put("post_id", item.get("post_id"));
    }

    private JSONObject postUserOrder(JSONObject in) throws JSONException {
        JSONObject product = in.optJSONObject("product");
        if (product == null || find("users", "user_id", in.optString("user_id")) == null
                || find("items", "post_id", product.optString("product_id")) == null) {
            return fail();
        }
        JSONObject order = new JSONObject().put("order_id", nextId("orders", "order_id")).put("user_id", in.getString("user_id"))
                .put("product_id", product.getString("product_id")).put("order_status_id", in.optString("order_status_id", "1"))
                .put("order_amount", in.optString("order_amount"))
                .put("order_start_time", isoTime(product.optString("order_start_time", "null")))
                .put("order_end_time", isoTime(product.optString("order_end_time", "null")));
        data.getJSONArray("orders").put(order);
        return ok().put("order_id", order.get("order_id"));
    }

    private JSONObject confirmOrder(JSONObject in) throws JSONException {
        JSONObject order = find("orders", "order_id", in.optString("order_id"));
        if (order == null || in.optString("order_status_id").isEmpty()) {
            return fail();
        }
        order.put("order_status_id", in.getString("order_status_id"));
        return ok();
    }

    private JSONObject sendMail(JSONObject in) throws JSONException {
        for (String field : new String[]{"From", "To", "Sub", "Msg"}) {
            if (in.optString(field).isEmpty()) {
                return fail();
            }
        }
        data.getJSONArray("mails").put(in);
        return ok();
    }

    /**
     * Registers a user; an e-mail that is already known updates and keeps its user.
     */
    private JSONObject postUser(JSONObject in) throws JSONException {
        for (String field : new String[]{"user_name", "user_full_name", "user_email", "user_mobile"}) {
            if (in.optString(field).trim().isEmpty()) {
                return fail();
            }
        }
        JSONObject user = find("users", "user_email", in.getString("user_email"));
        if (user == null) {
            String id = nextId("users", "user_id");
            user = new JSONObject().put("user_id", id).put("user_email", in.getString("user_email"))
                    .put("user_image", IMAGES + "user" + id + ".png");
            data.getJSONArray("users").put(user);
        }
        user.put("user_name", in.getString("user_name")).put("user_full_name", in.getString("user_full_name"))
                .put("user_mobile", in.getString("user_mobile"));
        return ok().put("User", new JSONArray().put(user));
    }

    /**
     * Keeps the answers in the order they came, an empty or null entry as an empty answer.
     */
    private JSONObject postUserForm(JSONObject in) throws JSONException {
        JSONArray fields = in.optJSONArray("fields");
        if (fields == null || !in.optString("form_id").equals(data.getJSONObject("form").getString("FormId"))
                || in.optString("user_id").isEmpty()) {
            return fail();
        }
        JSONArray response = new JSONArray();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.optJSONObject(i);
            response.put(new JSONObject()
                    .put("form_field_value_id", field == null ? JSONObject.NULL : field.opt("field_op_id") == null ? JSONObject.NULL : field.get("field_op_id"))
                    .put("form_field_value", field == null ? JSONObject.NULL : field.opt("field_op_value") == null ? JSONObject.NULL : field.get("field_op_value")));
        }
        data.getJSONArray("form_answers").put(new JSONObject().put("user_id", in.getString("user_id")).put("form_id", in.getString("form_id"))
                .put("submited_dt", now("yyyy-MM-dd'T'HH:mm:ss.SSS")).put("user_response", response));
        return ok();
    }

    private JSONObject insertImageData(JSONObject in) throws JSONException {
        JSONObject result = new JSONObject();
        boolean knownType = false;
        JSONArray types = data.getJSONArray("violation_types");
        for (int i = 0; i < types.length(); i++) {
            knownType |= types.getJSONObject(i).getString("OpId").equals(in.optString("ViolationType"));
        }
        boolean hasImage = false;
        for (int i = 1; i <= 4; i++) {
            hasImage |= !in.optString("Image" + i).isEmpty();
        }
        if (!knownType) {
            result.put("Success", 0).put("Exception", "Unknown violation type.");
        } else if (!hasImage) {
            result.put("Success", 0).put("Exception", "A report needs at least one image.");
        } else {
            JSONArray reports = data.getJSONArray("reports");
            reports.put(in.put("ReportId", String.valueOf(reports.length() + 1)));
            result.put("Success", 1).put("Exception", "Report " + reports.length() + " received. Thank you.");
        }
        return new JSONObject().put("InsertImageDataResult", result);
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private String nextId(String list, String key) throws JSONException {
        long max = 0;
        JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            max = Math.max(max, Long.parseLong(array.getJSONObject(i).getString(key)));
        }
        return String.valueOf(max + 1);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as the server's "yyyy-MM-ddTHH:mm:ss"; "null" or "" as null.
     */
    private static Object isoTime(String time) {
        return time.equals("null") || time.trim().isEmpty() ? JSONObject.NULL : time.trim().replace(' ', 'T');
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", "true");
    }

    private static JSONObject fail() {
        try {
            return new JSONObject().put("success", "false");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A 32 by 32 PNG of one colour, taken from the image's name.
     */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int color = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
