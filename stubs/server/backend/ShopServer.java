/*
 * Stand-in for the shop's web backend (the PHP API that the app calls on its seven *.example hosts under
 * /onestore/api/, /store/api/ and /api/). Own code, written from the app's callers: an HTTPS server from the
 * JDK, routed by the file name of the path whatever the host and prefix, keeping its data in memory, seeded
 * from the plain data file stubs/server/shop-data.txt. Images are served as small solid-colour PNGs.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static ShopServer instance;

    /** Tables by name (category, item, slider, slider_item, user, cart, single_cart, order, order_item, ...). */
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    /** Image bytes by file name: seeded placeholders and uploaded profile pictures. */
    private final Map<String, byte[]> images = new HashMap<>();
    /** Which cart each user last went to checkout with ("cart" or "single_cart"); the order is placed from it. */
    private final Map<String, String> checkout = new HashMap<>();
    private final String dataFile;
    private int uploads;

    private ShopServer(String dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the server once per JVM (threads are daemons) and returns it. */
    public static synchronized ShopServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            ShopServer shop = new ShopServer(System.getProperty("shop.data", "stubs/server/shop-data.txt"));
            shop.reset();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("shop.keystore", "target/stub-tls/keystore.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            int port = Integer.parseInt(System.getProperty("shop.port", "443"));
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", shop::handle);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            instance = shop;
            return shop;
        } catch (Exception e) {
            throw new IllegalStateException("shop server did not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Shop backend stand-in listening on port " + System.getProperty("shop.port", "443"));
        Thread.currentThread().join();
    }

    /** Reseeds every table from the data file and drops what requests changed. */
    public synchronized void reset() {
        tables.clear();
        images.clear();
        checkout.clear();
        uploads = 0;
        try {
            String[] columns = null;
            for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\\|", -1);
                if (line.startsWith("!")) {
                    columns = cells;
                    continue;
                }
                if (columns == null || !columns[0].equals("!" + cells[0]) || cells.length != columns.length) {
                    throw new IllegalArgumentException("row does not match its header: " + line);
                }
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i < cells.length; i++) {
                    row.put(columns[i], cells[i]);
                    if (cells[i].startsWith("https://") && cells[i].endsWith(".png")) {
                        images.put(fileName(cells[i]), null);
                    }
                }
                table(cells[0]).add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
    }

    // ---- read-only view for tests ----

    /** Copies of the rows of one table. */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            copy.add(new LinkedHashMap<>(row));
        }
        return copy;
    }

    /** The user's cart rows as api_get_cart_item answers them. */
    public synchronized List<Map<String, String>> cart(String userId) {
        return cartRows("cart", userId);
    }

    /** The user's orders as api_get_order answers them, newest first. */
    public synchronized List<Map<String, String>> orders(String userId) {
        return orderRows(userId, null);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), p);
            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String name = fileName(path);
            synchronized (this) {
                if (name.endsWith(".png") && images.containsKey(name)) {
                    byte[] png = images.get(name);
                    send(exchange, 200, "image/png", png != null ? png : placeholder(name));
                    return;
                }
                Object answer = route(name, p);
                if (answer == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                } else if (answer instanceof String) {
                    send(exchange, 200, "text/plain; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Answers one call: a String goes out as plain text, anything else as JSON; null is "not found". */
    private Object route(String name, Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        switch (name) {
            case "api_get_category.php":
                return result(table("category"));
            case "api_get_item.php":
                return result(items(null, null));
            case "api_get_category_wise_product.php":
                return result(items("category_id", p.get("category_id")));
            case "api_get_slider.php":
                return result(table("slider"));
            case "api_get_slider_item.php": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> link : find("slider_item", "slider_id", p.get("slider_id"))) {
                    list.addAll(items("item_id", link.get("item_id")));
                }
                return result(list);
            }
            case "api_authentication.php":
                return "signup".equals(p.get("apicall")) ? signup(p) : login(p);
            case "api_check_user.php":
                return userWith("email", p.get("email")) != null || userWith("contact", p.get("contact")) != null ? "1" : "0";
            case "api_get_profile.php": {
                Map<String, String> user = first(find("user", "user_id", userId));
                return result(user == null ? List.of() : List.of(publicUser(user)));
            }
            case "api_profile_update.php":
                return updateProfile(p);
            case "update_shipping_detail.php": {
                Map<String, String> user = first(find("user", "user_id", userId));
                if (user == null) {
                    return "User not found";
                }
                for (String key : new String[] {"house_no", "street_address", "type", "shipping_address", "pincode", "area", "city", "state"}) {
                    if (p.containsKey(key)) {
                        user.put(key, p.get(key));
                    }
                }
                return "Shipping detail updated";
            }
            case "refreshToken.php": {
                Map<String, String> user = first(find("user", "user_id", userId));
                if (user == null) {
                    return "User not found";
                }
                user.put("token", p.getOrDefault("token", ""));
                return "Token updated";
            }
            case "api_get_cart_count.php":
                return result(List.of(row("item_id", String.valueOf(find("cart", "user_id", userId).size()))));
            case "api_get_cart_item.php":
            case "api_get_user_cart.php":
                checkout.put(userId, "cart");
                return result(cartRows("cart", userId));
            case "api_get_user_single_cart.php":
                checkout.put(userId, "single_cart");
                return result(cartRows("single_cart", userId));
            case "api_item_cart.php":
                return addToCart(p);
            case "api_item_detail_cart.php": {
                Map<String, String> item = first(find("item", "item_id", p.get("item_id")));
                if (item == null) {
                    return "Item not found";
                }
                table("single_cart").removeIf(r -> r.get("user_id").equals(userId));
                table("single_cart").add(cartRow(userId, item, p));
                return "Item added";
            }
            case "update_cart.php": {
                Map<String, String> line = cartLine("cart", userId, p.get("item_id"));
                if (line == null) {
                    return "Item not in cart";
                }
                Map<String, String> item = first(find("item", "item_id", line.get("item_id")));
                line.putAll(cartRow(userId, item, p));
                return "Cart updated";
            }
            case "api_delete_cart_item.php":
                return table("cart").remove(cartLine("cart", userId, p.get("item_id"))) ? "Item removed from cart" : "Item not in cart";
            case "api_delete_single_cart_item.php":
                return table("single_cart").remove(cartLine("single_cart", userId, p.get("item_id"))) ? "Item removed" : "Item not in cart";
            case "api_place_order.php":
                return placeOrder(p);
            case "api_get_order.php":
                return result(orderRows(userId, null));
            case "api_get_order_detail.php":
                return result(orderDetail(userId, p.get("order_id")));
            case "api_get_delivery_order.php":
                return result(orderRows(null, false));
            case "api_get_delivery_delivered_order.php":
                return result(orderRows(null, true));
            case "api_update_order_status.php": {
                Map<String, String> order = first(find("order", "order_id", p.get("order_id")));
                if (order == null || p.getOrDefault("order_status", "").isEmpty()) {
                    return "Order not found";
                }
                order.put("order_status", p.get("order_status"));
                order.put("delivery_boy_id", p.getOrDefault("delivery_boy_id", ""));
                notify(order.get("user_id"), "Order #" + order.get("order_no"), "Your order is " + p.get("order_status"));
                return "Order status updated";
            }
            case "app_get_notification.php": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Map<String, String> n : table("notification")) {
                    if (n.get("user_id").equals(userId) || n.get("user_id").equals("0")) {
                        list.add(0, n);
                    }
                }
                return result(list);
            }
            case "api_send_message.php":
                if (p.getOrDefault("title", "").isEmpty() || p.getOrDefault("message", "").isEmpty()) {
                    return "Title and message are required";
                }
                table("message").add(row("user_id", userId, "title", p.get("title"), "message", p.get("message"), "date", now()));
                return "Message sent successfully";
            case "api_forgot_password.php": {
                Map<String, String> user = userWith("email", p.get("email"));
                if (user == null) {
                    return "This email is not registered with us";
                }
                table("reset").add(row("user_id", user.get("user_id"), "email", user.get("email"), "token", p.getOrDefault("token", ""), "date", now()));
                return "Password reset link has been sent to " + user.get("email");
            }
            default:
                return null;
        }
    }

    private Object login(Map<String, String> p) {
        Map<String, String> user = userWith("contact", p.get("contact"));
        if (user == null) {
            return errorAnswer("No account found with this contact number");
        }
        return userAnswer("Login successful", user);
    }

    private Object signup(Map<String, String> p) {
        String username = p.getOrDefault("username", ""), email = p.getOrDefault("email", ""), contact = p.getOrDefault("contact", "");
        if (username.isEmpty() || email.isEmpty() || contact.isEmpty()) {
            return errorAnswer("Username, email and contact are required");
        }
        if (userWith("email", email) != null || userWith("contact", contact) != null) {
            return errorAnswer("User already registered");
        }
        Map<String, String> user = row("user_id", nextId("user", "user_id"), "username", username, "email", email, "contact", contact,
                "house_no", "", "street_address", "", "type", "", "shipping_address", "", "pincode", "", "area", "", "city", "",
                "state", "", "profile", "", "status", "user", "verified", "false", "token", "");
        table("user").add(user);
        return userAnswer("User registered successfully", user);
    }

    private String updateProfile(Map<String, String> p) {
        Map<String, String> user = first(find("user", "user_id", p.get("user_id")));
        if (user == null) {
            return "User not found";
        }
        for (String key : new String[] {"username", "email", "contact"}) {
            if (!p.getOrDefault(key, "").isEmpty()) {
                user.put(key, p.get(key));
            }
        }
        String picture = p.getOrDefault("profile", "null");
        if (!picture.isEmpty() && !picture.equals("null")) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(picture);
            } catch (IllegalArgumentException e) {
                return "Profile picture is not valid";
            }
            // A new name for each upload, so the app's image caches fetch the new picture.
            String file = "profile_" + user.get("user_id") + "_" + (++uploads) + ".png";
            images.put(file, bytes);
            user.put("profile", "https://api.onestore.example/onestore/images/" + file);
        }
        return "Profile updated successfully";
    }

    private String addToCart(Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        Map<String, String> item = first(find("item", "item_id", p.get("item_id")));
        if (item == null || first(find("user", "user_id", userId)) == null) {
            return "Item or user not found";
        }
        if (number(item.get("item_stock")) <= 0) {
            return "Sorry, this item is out of stock";
        }
        if (cartLine("cart", userId, item.get("item_id")) != null) {
            return "Item already added in your cart";
        }
        table("cart").add(cartRow(userId, item, p));
        return "Item added to your cart";
    }

    /** Places the order from the cart the user last went to checkout with, empties it and answers the order number. */
    private String placeOrder(Map<String, String> p) {
        String userId = p.getOrDefault("user_id", "");
        Map<String, String> user = first(find("user", "user_id", userId));
        String source = checkout.getOrDefault(userId, "cart");
        List<Map<String, String>> lines = find(source, "user_id", userId);
        if (user == null || lines.isEmpty()) {
            return "Your cart is empty";
        }
        String orderId = nextId("order", "order_id");
        String orderNo = "OS" + (1000 + Integer.parseInt(orderId));
        double sum = 0;
        for (Map<String, String> line : lines) {
            table("order_item").add(row("order_id", orderId, "item_id", line.get("item_id"), "qty", line.get("qty"), "price", line.get("price")));
            sum += number(line.get("price"));
            Map<String, String> item = first(find("item", "item_id", line.get("item_id")));
            item.put("item_stock", String.valueOf((int) Math.max(0, number(item.get("item_stock")) - number(line.get("qty")))));
        }
        table(source).removeAll(lines);
        table("order").add(row("order_id", orderId, "order_no", orderNo, "user_id", userId,
                "username", p.getOrDefault("uname", user.get("username")), "email", p.getOrDefault("uemail", user.get("email")),
                "contact", p.getOrDefault("ucontact", user.get("contact")),
                "total_items", p.getOrDefault("total_items", String.valueOf(lines.size())),
                "total_amount", p.getOrDefault("total_amount", String.valueOf(sum)), "order_date", now(), "order_status", "Pending",
                "payment_gateway", p.getOrDefault("payment_gateway", "COD"), "payment_id", p.getOrDefault("razorpay_payment_id", ""),
                "shipping_address", user.get("shipping_address"),
                "delivery_boy_id", ""));
        notify(userId, "Order #" + orderNo + " placed", "Thank you, your order #" + orderNo + " has been placed");
        return orderNo;
    }

    // ---- rows the app reads ----

    /** Items with their category's name, optionally only those whose column equals value. */
    private List<Map<String, String>> items(String column, String value) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> item : column == null ? table("item") : find("item", column, value)) {
            Map<String, String> out = new LinkedHashMap<>(item);
            Map<String, String> category = first(find("category", "category_id", item.get("category_id")));
            out.put("category_name", category == null ? "" : category.get("category_name"));
            list.add(out);
        }
        return list;
    }

    private List<Map<String, String>> cartRows(String cart, String userId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> line : find(cart, "user_id", userId)) {
            Map<String, String> out = items("item_id", line.get("item_id")).get(0);
            out.putAll(line);
            list.add(out);
        }
        return list;
    }

    /** One row per order, with its first item: of one user, or (userId null) all orders delivered or not. */
    private List<Map<String, String>> orderRows(String userId, Boolean delivered) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> order : table("order")) {
            if (userId != null ? order.get("user_id").equals(userId) : delivered == order.get("order_status").equalsIgnoreCase("Delivered")) {
                List<Map<String, String>> lines = find("order_item", "order_id", order.get("order_id"));
                Map<String, String> out = lines.isEmpty() ? new LinkedHashMap<>() : items("item_id", lines.get(0).get("item_id")).get(0);
                out.putAll(order);
                list.add(0, out);
            }
        }
        return list;
    }

    /** One row per item of the order, with its quantity and amount as total_items and total_amount. */
    private List<Map<String, String>> orderDetail(String userId, String orderId) {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> order = first(find("order", "order_id", orderId));
        if (order != null && order.get("user_id").equals(userId)) {
            for (Map<String, String> line : find("order_item", "order_id", orderId)) {
                Map<String, String> out = items("item_id", line.get("item_id")).get(0);
                out.putAll(order);
                out.put("total_items", line.get("qty"));
                out.put("total_amount", line.get("price"));
                list.add(out);
            }
        }
        return list;
    }

    /** A cart line: qty as sent (else 1), price as sent when it is a number, else unit price times qty. */
    private Map<String, String> cartRow(String userId, Map<String, String> item, Map<String, String> p) {
        String qty = p.getOrDefault("qty", "");
        qty = qty.matches("[1-9][0-9]*") ? qty : "1";
        String price = p.getOrDefault("price", "");
        if (!price.matches("[0-9]+(\\.[0-9]+)?")) {
            price = String.valueOf(number(item.get("item_price")) * Integer.parseInt(qty));
        }
        return row("user_id", userId, "item_id", item.get("item_id"), "qty", qty, "price", price);
    }

    private Map<String, String> cartLine(String cart, String userId, String itemId) {
        for (Map<String, String> line : find(cart, "user_id", userId)) {
            if (line.get("item_id").equals(itemId)) {
                return line;
            }
        }
        return null;
    }

    private Map<String, Object> userAnswer(String message, Map<String, String> user) {
        Map<String, Object> answer = row("error", false, "message", message);
        answer.put("user", publicUser(user));
        return answer;
    }

    private static Map<String, Object> errorAnswer(String message) {
        return row("error", true, "message", message);
    }

    private static Map<String, String> publicUser(Map<String, String> user) {
        Map<String, String> out = new LinkedHashMap<>(user);
        out.remove("token");
        return out;
    }

    private Map<String, String> userWith(String column, String value) {
        for (Map<String, String> user : table("user")) {
            if (value != null && !value.isEmpty() && user.get(column).equalsIgnoreCase(value.trim())) {
                return user;
            }
        }
        return null;
    }

    private void notify(String userId, String title, String message) {
        table("notification").add(row("user_id", userId, "title", title, "message", message, "photo", ""));
    }

    // ---- tables ----

    /** The live rows of one table (a test changes the data the app loads through it). */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private List<Map<String, String>> find(String table, String column, String value) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (row.get(column) != null && row.get(column).equals(value)) {
                list.add(row);
            }
        }
        return list;
    }

    private String nextId(String table, String column) {
        int max = 0;
        for (Map<String, String> row : table(table)) {
            max = Math.max(max, (int) number(row.get(column)));
        }
        return String.valueOf(max + 1);
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> row(Object... keysAndValues) {
        Map<String, V> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> result(List<?> list) {
        return row("result", list);
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- wire formats ----

    private static void form(String encoded, Map<String, String> into) {
        if (encoded == null) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** JSON of maps, lists, strings and booleans; characters outside printable ASCII are escaped. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return out.append('}').toString();
        }
        if (value instanceof List) {
            out.append('[');
            for (Object o : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(o));
            }
            return out.append(']').toString();
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }
        out.append('"');
        for (char c : ((String) value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /** A 64x64 PNG of one colour taken from the name, so different pictures look different. */
    static byte[] placeholder(String name) throws IOException {
        int hash = name.hashCode(), size = 64;
        byte[] rgb = {(byte) (80 + (hash & 0x9f)), (byte) (80 + ((hash >> 8) & 0x9f)), (byte) (80 + ((hash >> 16) & 0x9f))};
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(intBytes(data.length));
        png.write(typeBytes);
        png.write(data);
        png.write(intBytes((int) crc.getValue()));
    }

    private static byte[] intBytes(int v) {
        return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
