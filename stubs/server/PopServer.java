/*
 * Stand-in for the app's own backend server, which can't be had: a small HTTP server (JDK HttpServer +
 * Gson) serving the paths of PopApi and PopApiUpload (com.draravik.pop.base.di) with real state kept in
 * memory per device (the X-Device-Id header NetworkModule adds). The catalogue (photo papers, prices,
 * order prices, codes, page texts, latest version) is data/catalogue.json; the frame and sample images
 * (data/*.png, made by make_images.py) are served under v1/res/. Every answer is
 * {"code":0,"msg":"ok","data":...}; a refused request gets a non-zero code and a message.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PopServer {
  public static final String DEVICE_HEADER = "X-Device-Id";
  private static final Pattern ALBUM_PATH = Pattern.compile("/v1/albums/([^/]+)(/prices)?");
  private static final Pattern FILE_NAME = Pattern.compile("[a-z0-9_]+\\.png");

  private final Gson gson = new Gson();
  private final HttpServer http;
  private final JsonObject catalogue;
  private final Map<String, JsonObject> albums = new LinkedHashMap<>();
  private final Map<String, Device> devices = new HashMap<>();
  private final Map<String, Device> byInviteCode = new HashMap<>();
  private final Map<String, Order> orders = new HashMap<>();
  private final Set<String> usedCodes = new HashSet<>();
  private int sequence;

  private static final class Device {
    final String id;
    final String inviteCode;
    final Map<String, Integer> owned = new LinkedHashMap<>();   // photo paper id -> packs held
    final Set<String> used = new LinkedHashSet<>();             // photo papers opened
    final List<String> present = new ArrayList<>();             // presents not yet received
    String opened;
    JsonObject address;

    Device(String id, String inviteCode) {
      this.id = id;
      this.inviteCode = inviteCode;
    }
  }

  private static final class Order {
    final String id;
    final Device device;
    final int num;
    final int total;
    final JsonObject address;
    int uploaded;

    Order(String id, Device device, int num, int total, JsonObject address) {
      this.id = id;
      this.device = device;
      this.num = num;
      this.total = total;
      this.address = address;
    }
  }

  /** A request the server refuses: answered with this code and message. */
  private static final class Refusal extends RuntimeException {
    final int code;

    Refusal(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  private PopServer(int port) throws IOException {
    catalogue = JsonParser.parseReader(new InputStreamReader(resource("catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    for (JsonElement a : catalogue.getAsJsonArray("albums")) {
      albums.put(a.getAsJsonObject().get("id").getAsString(), a.getAsJsonObject());
    }
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public static PopServer start(int port) throws IOException {
    return new PopServer(port);
  }

  public void stop() {
    http.stop(0);
  }

  private static InputStream resource(String name) {
    return PopServer.class.getResourceAsStream("/server/" + name);
  }

  private synchronized void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/v1/res/")) {
        String name = path.substring("/v1/res/".length());
        InputStream in = FILE_NAME.matcher(name).matches() ? resource(name) : null;
        if (in == null) {
          send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
          send(ex, 200, "image/png", readAll(in));
        }
        return;
      }
      String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
      JsonObject answer = new JsonObject();
      try {
        String deviceId = ex.getRequestHeaders().getFirst(DEVICE_HEADER);
        if (deviceId == null || deviceId.isEmpty()) throw new Refusal(401, "missing device id");
        JsonElement data = route(ex.getRequestMethod() + " " + path, device(deviceId), ex, base);
        if (data == null) {
          answer.addProperty("code", 404);
          answer.addProperty("msg", "no such path: " + path);
          send(ex, 404, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
          return;
        }
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
      } catch (Refusal r) {
        answer.addProperty("code", r.code);
        answer.addProperty("msg", r.getMessage());
      }
      send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    }
  }

  /** The answer's data for one call, or null for a path this server does not serve. */
  private JsonElement route(String call, Device d, HttpExchange ex, String base) throws IOException {
    Matcher m = ALBUM_PATH.matcher(call.substring(call.indexOf(' ') + 1));
    if (call.startsWith("GET ") && m.matches()) {
      JsonObject album = albumFor(d, m.group(1), base);
      return m.group(2) == null ? album : album.get("prices");
    }
    switch (call) {
      case "GET /v1/user/info": {
        JsonObject info = new JsonObject();
        info.addProperty("id", d.id);
        info.addProperty("inviteCode", d.inviteCode);
        return info;
      }
      case "GET /v1/albums": {
        JsonArray list = new JsonArray();
        for (String id : albums.keySet()) list.add(albumFor(d, id, base));
        return list;
      }
      case "GET /v1/user/albums":
        return userAlbums(d, base);
      case "POST /v1/user/albums/receive":
        return receive(d, JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)), base);
      case "POST /v1/albums/open":
        return open(d, form(ex).get("id"), base);
      case "POST /v1/pay/charge":
        return charge(d, form(ex));
      case "POST /v1/pay/google/verify":
        return verifyGoogleOrder(form(ex));
      case "GET /v1/exchange/resource": {
        JsonObject res = catalogue.getAsJsonObject("exchange").deepCopy();
        res.addProperty("image", base + "v1/res/" + res.get("image").getAsString());
        return res;
      }
      case "POST /v1/exchange":
        return exchange(d, form(ex).get("inviteCode"), base);
      case "POST /v1/user/address":
        return address(d, form(ex));
      case "GET /v1/orders/info":
        return orderInfo(d, query(ex).get("num"));
      case "POST /v1/photos/upload":
        return upload(d, ex);
      case "GET /v1/share/resource": {
        JsonObject share = catalogue.getAsJsonObject("share");
        JsonObject res = new JsonObject();
        res.addProperty("title", share.get("title").getAsString());
        res.addProperty("content", share.get("content").getAsString());
        res.addProperty("url", base + "v1/invite/" + d.inviteCode);
        res.addProperty("image", base + "v1/res/" + share.get("image").getAsString());
        return res;
      }
      case "GET /v1/app/version":
        return catalogue.get("version");
      default:
        return null;
    }
  }

  private Device device(String id) {
    Device d = devices.get(id);
    if (d == null) {
      d = new Device(id, "POP" + (1000 + devices.size()));
      for (JsonElement a : catalogue.getAsJsonObject("present").getAsJsonArray("albums")) d.present.add(a.getAsString());
      devices.put(id, d);
      byInviteCode.put(d.inviteCode, d);
    }
    return d;
  }

  private JsonObject album(String id) {
    JsonObject album = id == null ? null : albums.get(id);
    if (album == null) throw new Refusal(404, "unknown photo paper: " + id);
    return album;
  }

  private static boolean isFree(JsonObject album) {
    return album.get("status").getAsInt() == 1 && album.getAsJsonArray("prices").size() == 0;
  }

  /** A photo paper as this device sees it: image urls on this server, packs held, used or not. */
  private JsonObject albumFor(Device d, String id, String base) {
    JsonObject a = album(id).deepCopy();
    String res = base + "v1/res/";
    a.addProperty("coverImage", res + a.get("coverImage").getAsString());
    a.addProperty("heroImage", res + a.get("heroImage").getAsString());
    JsonArray samples = new JsonArray();
    for (JsonElement s : a.getAsJsonArray("samples")) samples.add(res + s.getAsString());
    a.add("samples", samples);
    for (JsonElement p : a.getAsJsonArray("papers")) {
      JsonObject paper = p.getAsJsonObject();
      paper.addProperty("frame", res + paper.get("frame").getAsString());
      paper.addProperty("sample", res + paper.get("sample").getAsString());
    }
    a.addProperty("num", d.owned.getOrDefault(id, 0));
    a.addProperty("used", d.used.contains(id));
    return a;
  }

  private JsonObject userAlbums(Device d, String base) {
    JsonObject data = new JsonObject();
    if (!d.present.isEmpty()) {
      JsonObject present = catalogue.getAsJsonObject("present").deepCopy();
      JsonArray list = new JsonArray();
      for (String id : d.present) list.add(albumFor(d, id, base));
      present.add("albums", list);
      data.add("presentPhotoPaper", present);
    }
    JsonArray mine = new JsonArray();
    JsonArray free = new JsonArray();
    JsonArray used = new JsonArray();
    for (String id : albums.keySet()) {
      int num = d.owned.getOrDefault(id, 0);
      if (isFree(albums.get(id))) { // a free paper can always be opened: at least one pack to use
        JsonObject album = albumFor(d, id, base);
        album.addProperty("num", Math.max(1, num));
        free.add(album);
      }
      else if (num > 0) mine.add(albumFor(d, id, base));
      else if (d.used.contains(id)) used.add(albumFor(d, id, base));
    }
    data.add("minePhotoPaper", mine);
    data.add("freePhotoPaper", free);
    data.add("usedPhotoPaper", used);
    return data;
  }

  /** Receives the given present photo papers: one pack of each. */
  private JsonArray receive(Device d, JsonElement body, String base) {
    JsonElement ids = body.isJsonObject() ? body.getAsJsonObject().get("ids") : null;
    if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Refusal(1, "no photo paper to receive");
    for (JsonElement id : ids.getAsJsonArray()) {
      if (!d.present.contains(id.getAsString())) throw new Refusal(3, "not a present for you: " + id.getAsString());
    }
    JsonArray received = new JsonArray();
    for (JsonElement id : ids.getAsJsonArray()) {
      d.present.remove(id.getAsString());
      d.owned.merge(id.getAsString(), 1, Integer::sum);
      received.add(albumFor(d, id.getAsString(), base));
    }
    return received;
  }

  /** Opens a photo paper in the camera: a free one, or one pack of those held. */
  private JsonObject open(Device d, String id, String base) {
    JsonObject album = album(id);
    if (!isFree(album)) {
      int num = d.owned.getOrDefault(id, 0);
      if (num <= 0) throw new Refusal(2, "no pack of " + album.get("name").getAsString() + " left");
      d.owned.put(id, num - 1);
    }
    d.used.add(id);
    d.opened = id;
    return albumFor(d, id, base);
  }

  /** A Ping++-like charge for a pack of a photo paper (albumId, num) or for a print order (orderId). */
  private JsonObject charge(Device d, Map<String, String> form) {
    String channel = form.get("channel");
    if (channel == null || channel.isEmpty()) throw new Refusal(1, "missing pay channel");
    int amount;
    String orderNo;
    String subject;
    if (form.containsKey("orderId")) {
      Order order = orders.get(form.get("orderId"));
      if (order == null || order.device != d) throw new Refusal(404, "unknown order: " + form.get("orderId"));
      if (order.address == null) throw new Refusal(4, "order " + order.id + " has no delivery address");
      amount = order.total;
      orderNo = order.id;
      subject = "Print " + order.num + " photos";
    } else {
      JsonObject album = album(form.get("albumId"));
      if (album.get("status").getAsInt() != 1) throw new Refusal(5, album.get("name").getAsString() + " is not on sale");
      JsonObject price = null;
      for (JsonElement p : album.getAsJsonArray("prices")) {
        JsonObject o = p.getAsJsonObject();
        if (o.get("price").getAsInt() > 0 && o.get("num").getAsString().equals(form.get("num"))) price = o;
      }
      if (price == null) throw new Refusal(6, "no pack of " + form.get("num") + " for " + album.get("name").getAsString());
      amount = price.get("price").getAsInt();
      orderNo = "A" + (100000 + ++sequence);
      subject = album.get("name").getAsString() + " x" + price.get("num").getAsInt();
    }
    JsonObject charge = new JsonObject();
    charge.addProperty("id", "ch_" + orderNo + "_" + channel);
    charge.addProperty("object", "charge");
    charge.addProperty("livemode", false);
    charge.addProperty("paid", false);
    charge.addProperty("channel", channel);
    charge.addProperty("order_no", orderNo);
    charge.addProperty("amount", amount);
    charge.addProperty("currency", "cny");
    charge.addProperty("subject", subject);
    // The credential stays empty, so no payment channel can be opened with this charge, whereas a
    // charge created by Ping++ carries the chosen channel's payment parameters in its credential.
    charge.add("credential", new JsonObject());
    return charge;
  }

  /** Google Play orders are never verified here: a known product answers unpaid. */
  private JsonElement verifyGoogleOrder(Map<String, String> form) {
    String data = form.get("purchaseData");
    if (data == null || data.isEmpty()) throw new Refusal(1, "missing purchase data");
    JsonElement purchase = JsonParser.parseString(data);
    String sku = purchase.isJsonObject() && purchase.getAsJsonObject().has("productId")
        ? purchase.getAsJsonObject().get("productId").getAsString() : null;
    for (JsonObject album : albums.values()) {
      for (JsonElement p : album.getAsJsonArray("prices")) {
        if (p.getAsJsonObject().get("id").getAsString().equals(sku)) throw new Refusal(8, "purchase of " + sku + " is unpaid");
      }
    }
    throw new Refusal(7, "unknown product: " + sku);
  }

  /** Redeems a gift code of the catalogue or another device's invite code, each once. */
  private JsonObject exchange(Device d, String code, String base) {
    if (code == null || code.trim().isEmpty()) throw new Refusal(1, "enter a code");
    code = code.trim().toUpperCase();
    if (usedCodes.contains(code)) throw new Refusal(9, "code " + code + " has already been used");
    String albumId;
    JsonObject gifts = catalogue.getAsJsonObject("exchangeCodes");
    if (gifts.has(code)) {
      albumId = gifts.get(code).getAsString();
    } else if (byInviteCode.containsKey(code)) {
      if (byInviteCode.get(code) == d) throw new Refusal(10, "you cannot redeem your own invite code");
      albumId = catalogue.get("inviteAlbum").getAsString();
    } else {
      throw new Refusal(11, "unknown code: " + code);
    }
    usedCodes.add(code);
    d.owned.merge(albumId, 1, Integer::sum);
    return albumFor(d, albumId, base);
  }

  private JsonObject address(Device d, Map<String, String> form) {
    JsonObject address = new JsonObject();
    for (String field : new String[] {"name", "tel", "street", "provinceCity", "postCode", "provinceCityCode"}) {
      String value = form.get(field);
      boolean required = !field.equals("postCode") && !field.equals("provinceCityCode");
      if (required && (value == null || value.trim().isEmpty())) throw new Refusal(12, "missing " + field);
      address.addProperty(field, value);
    }
    d.address = address;
    return address;
  }

  /** A new print order of num photos: single price each, delivery free from the threshold on. */
  private JsonObject orderInfo(Device d, String numText) {
    int num;
    try {
      num = Integer.parseInt(numText);
    } catch (NumberFormatException e) {
      throw new Refusal(1, "bad number of photos: " + numText);
    }
    if (num < 1) throw new Refusal(13, "no photos to print");
    JsonObject prices = catalogue.getAsJsonObject("order");
    int single = prices.get("singlePrice").getAsInt();
    int transport = prices.get("transportPrice").getAsInt();
    int threshold = prices.get("freeTransportNum").getAsInt();
    int sale = num >= threshold ? transport : 0;
    Order order = new Order("PO" + (100000 + ++sequence), d, num, single * num + transport - sale,
        d.address == null ? null : d.address.deepCopy());
    orders.put(order.id, order);
    JsonObject info = new JsonObject();
    info.add("address", order.address);
    info.addProperty("orderId", order.id);
    info.addProperty("transportSaleNum", threshold);
    info.add("transportTime", prices.get("transportTime"));
    info.add("customerPhone", prices.get("customerPhone"));
    info.addProperty("transportSale", sale);
    info.addProperty("singlePrice", single);
    info.addProperty("transportPrice", transport);
    info.addProperty("totalPrice", order.total);
    return info;
  }

  /** Multipart upload (orderId, then frameCodes and photos per picture), counted against the order. */
  private JsonObject upload(Device d, HttpExchange ex) throws IOException {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
      throw new Refusal(1, "expected a multipart body");
    }
    byte[] body = readAll(ex.getRequestBody());
    byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
    String orderId = null;
    int photos = 0;
    JsonArray codes = new JsonArray();
    int at = indexOf(body, delimiter, 0);
    while (at >= 0) {
      int start = at + delimiter.length + 2;                       // past the delimiter's CRLF (or "--")
      int next = indexOf(body, delimiter, start);
      if (next < 0) break;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
      int contentStart = headersEnd + 4;
      int contentLength = next - 2 - contentStart;                 // the content ends with CRLF
      String value = new String(body, contentStart, contentLength, StandardCharsets.UTF_8);
      String name = headerParam(headers, "name");
      if ("orderId".equals(name)) orderId = value;
      else if ("frameCodes".equals(name)) codes.add(value);
      else if ("photos".equals(name) && contentLength > 0) photos++;
      at = next;
    }
    Order order = orders.get(orderId);
    if (order == null || order.device != d) throw new Refusal(404, "unknown order: " + orderId);
    if (photos == 0) throw new Refusal(14, "no photos uploaded");
    if (order.uploaded + photos > order.num) {
      throw new Refusal(15, "order " + order.id + " takes " + order.num + " photos, " + (order.uploaded + photos) + " sent");
    }
    order.uploaded += photos;
    JsonObject result = new JsonObject();
    result.addProperty("orderId", order.id);
    result.addProperty("uploaded", order.uploaded);
    result.addProperty("num", order.num);
    result.add("frameCodes", codes);
    return result;
  }

  private static String headerParam(String headers, String param) {
    Matcher m = Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
    return m.find() ? m.group(1) : null;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  private static Map<String, String> form(HttpExchange ex) throws IOException {
    return decode(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
  }

  private static Map<String, String> query(HttpExchange ex) throws IOException {
    String q = ex.getRequestURI().getRawQuery();
    return decode(q == null ? "" : q);
  }

  private static Map<String, String> decode(String text) throws IOException {
    Map<String, String> values = new HashMap<>();
    for (String pair : text.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return values;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
