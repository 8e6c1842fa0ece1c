// Stand-in for the app's two servers (config server: api/getConfig; API server: /api/mobiledist/...): answers from data.json on 127.0.0.1.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class StandInServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** The data file: the app version, goods, boxes and incoming orders. */
    public static class Data {
        public Version version;
        public List<Goods> goods = new ArrayList<>();
        public List<Box> boxes = new ArrayList<>();
        public List<Order> incoming = new ArrayList<>();
    }

    public static class Version {
        public String verNo;
        public String upVerNo;
        public String downUrl;
    }

    public static class Goods {
        public String goodsCd;
        public String goodsNm;
        public String goodsPath;
    }

    public static class Box {
        public String detailId;
        public String goodsCd;
        public List<String> qrCodes = new ArrayList<>();
        public String outUserNm;
        public String inUserNm;
        public String inDt;
    }

    public static class Order {
        public String inoutId;
        public List<String> detailIds = new ArrayList<>();
    }

    /** One request as the server saw it. */
    public static class SeenRequest {
        public final String path;
        public final Map<String, String> params;
        public final String cookie;

        SeenRequest(String path, Map<String, String> params, String cookie) {
            this.path = path;
            this.params = params;
            this.cookie = cookie;
        }

        @Override
        public String toString() {
            return path + " " + params + (cookie != null ? " Cookie: " + cookie : "");
        }
    }

    /** A device registered through registerDevice. */
    public static class Device {
        public final String deviceId;
        public final String fcmId;
        public final String cookie;

        Device(String deviceId, String fcmId, String cookie) {
            this.deviceId = deviceId;
            this.fcmId = fcmId;
            this.cookie = cookie;
        }
    }

    /** The boxes of one shipment sent through release/create. */
    public static class Shipment {
        public final String goodsCd;
        public final List<String> detailIds;

        Shipment(String goodsCd, List<String> detailIds) {
            this.goodsCd = goodsCd;
            this.detailIds = detailIds;
        }
    }

    private final Data data;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final List<SeenRequest> requests = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Shipment> shipments = new ArrayList<>();

    /** Reads the data file and starts serving on 127.0.0.1:port (0 = any free port). */
    public StandInServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL both of the app's base-URL settings take, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized List<SeenRequest> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices);
    }

    public synchronized List<Shipment> shipments() {
        return new ArrayList<>(shipments);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");

        Map<String, Object> answer;
        synchronized (this) {
            requests.add(new SeenRequest(path, params, cookie));
            answer = answer(path, params, cookie);
        }

        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> params, String cookie) {
        switch (path) {
            case "/api/getConfig": {
                if (data.version == null) {
                    return failure("No config for " + params.get("appName"));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("verNo", data.version.verNo);
                row.put("upVerNo", data.version.upVerNo);
                row.put("downUrl", data.version.downUrl);
                return success(Arrays.asList(row));
            }
            case "/api/mobiledist/main/registerDevice": {
                devices.add(new Device(params.get("deviceId"), params.get("fcmId"), cookie));
                return success(null);
            }
            case "/api/mobiledist/outgoods/release/valid/qrScan": {
                Box box = boxOf(params.get("qrCd"));
                if (box == null) {
                    return failure("Unknown QR code: " + params.get("qrCd"));
                }
                if (!box.goodsCd.equals(params.get("goodsCd"))) {
                    return failure("This box is not of goods " + params.get("goodsCd"));
                }
                return success(scanned(box));
            }
            case "/api/mobiledist/outgoods/release/create": {
                String goodsCd = params.get("goodsCd");
                List<String> detailIds = Arrays.asList(String.valueOf(params.get("detailIds")).split(","));
                for (String detailId : detailIds) {
                    Box box = box(detailId);
                    if (box == null || !box.goodsCd.equals(goodsCd)) {
                        return failure("Unknown box for goods " + goodsCd + ": " + detailId);
                    }
                }
                shipments.add(new Shipment(goodsCd, detailIds));
                return success(null);
            }
            case "/api/mobiledist/ingoods/confirm/qrScan": {
                Box box = boxOf(params.get("qrCd"));
                if (box == null) {
                    return failure("Unknown QR code: " + params.get("qrCd"));
                }
                Order order = order(params.get("inoutId"));
                if (order == null || !order.detailIds.contains(box.detailId)) {
                    return failure("This box is not of incoming order " + params.get("inoutId"));
                }
                return success(scanned(box));
            }
            case "/api/mobiledist/loss/data/recover": {
                Box box = boxOf(params.get("qrCd"));
                if (box == null) {
                    return failure("Unknown QR code: " + params.get("qrCd"));
                }
                Goods goods = goods(box.goodsCd);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("goodsNm", goods.goodsNm);
                row.put("outUserNm", box.outUserNm);
                row.put("inUserNm", box.inUserNm);
                row.put("inDt", box.inDt);
                row.put("goodsPath", goods.goodsPath);
                return success(row);
            }
            default:
                return null;
        }
    }

    /** detailId, every code of the box, and their number. */
    private Map<String, Object> scanned(Box box) {
        List<Map<String, Object>> qrList = new ArrayList<>();
        for (String qrCd : box.qrCodes) {
            Map<String, Object> qr = new LinkedHashMap<>();
            qr.put("qrCd", qrCd);
            qrList.add(qr);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("detailId", box.detailId);
        row.put("qrList", qrList);
        row.put("scanGoodsCount", box.qrCodes.size());
        return row;
    }

    private Box boxOf(String qrCd) {
        return find(data.boxes, box -> box.qrCodes.contains(qrCd));
    }

    private Box box(String detailId) {
        return find(data.boxes, box -> box.detailId.equals(detailId));
    }

    private Goods goods(String goodsCd) {
        return find(data.goods, goods -> goods.goodsCd.equals(goodsCd));
    }

    private Order order(String inoutId) {
        return find(data.incoming, order -> order.inoutId.equals(inoutId));
    }

    private static <T> T find(List<T> items, Predicate<T> matches) {
        for (T item : items) {
            if (matches.test(item)) {
                return item;
            }
        }
        return null;
    }

    private static Map<String, Object> success(Object rows) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("status", "S");
        info.put("count", 1);
        info.put("message", "");
        Map<String, Object> dataset = new LinkedHashMap<>();
        dataset.put("data", rows);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("info", info);
        answer.put("dataset", dataset);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("status", "F");
        info.put("count", 0);
        info.put("message", message);
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("info", info);
        answer.put("error", error);
        return answer;
    }

    /** A form-encoded body, a=b&c=d, URL-decoded. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
