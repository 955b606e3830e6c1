// Stand-in of the vendor HTTP server: a real HTTP server on 127.0.0.1 with the app's five API
// endpoints, the firmware files, the splash image and the two web pages.
package com.veldador.ifbot.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers {"code":200,"msg":"success","data":...}, or another code with a message on failure.
 * Firmware files in the folder are named type_deviceName_version.ext, e.g.
 * washDevice_IFBOT-M_1.0.3.0.bin; a file matches a device whose name starts with deviceName.
 */
public class VendorServer {
    public static final int SUCCESS = 200;
    public static final int NO_UPDATE = 1001;
    public static final int BAD_PARAMS = 1002;

    private static final Pattern FIRMWARE = Pattern.compile("^([^_]+)_(.+)_(\\d+(?:\\.\\d+)*)(?:\\.\\w*[A-Za-z]\\w*)?$");

    private final int port;
    private HttpServer server;
    private File firmwareDir;
    private byte[] splashImage;
    private boolean showSplash = true;
    private Integer failCode;
    private String failMsg;
    private boolean notJson;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<>());

    /** One report the app sent: the endpoint path and its JSON body or form fields. */
    public static class Report {
        public final String path;
        public final JsonObject body;

        Report(String path, JsonObject body) {
            this.path = path;
            this.body = body;
        }
    }

    public VendorServer() {
        this(0);
    }

    public VendorServer(int port) {
        this.port = port;
    }

    public VendorServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/dataReporting/savaDataReporting", ex -> report(ex, form(ex)));
        server.createContext("/v1/dataReporting/saveAdditiveDataReporting", ex -> report(ex, json(ex)));
        server.createContext("/v1/operationReportingRecord/savaOperationReportingRecord", ex -> report(ex, json(ex)));
        server.createContext("/v1/splashpage/getSplashPageInfo", this::splash);
        server.createContext("/v1/otaUpdate/getOtaUpdateInfo", this::ota);
        server.createContext("/splash.png", ex -> send(ex, 200, "image/png", splashImage()));
        server.createContext("/firmware/", this::firmwareFile);
        server.createContext("/ifbot/agreement.html", ex -> send(ex, 200, "text/html; charset=utf-8", page("用户协议")));
        server.createContext("/ifbot/privacy.html", ex -> send(ex, 200, "text/html; charset=utf-8", page("隐私政策")));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL, ending in "/", e.g. http://127.0.0.1:41234/. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The folder of firmware files the OTA endpoint offers and serves. */
    public VendorServer firmware(File dir) {
        firmwareDir = dir;
        return this;
    }

    /** The image the splash endpoint points at; without one a small PNG is drawn. */
    public VendorServer splashImage(byte[] png) {
        splashImage = png;
        return this;
    }

    /** Off: the splash endpoint answers no image. */
    public VendorServer showSplash(boolean show) {
        showSplash = show;
        return this;
    }

    /** Every API endpoint answers this failure code and message; a null code ends it. */
    public VendorServer failWith(Integer code, String msg) {
        failCode = code;
        failMsg = msg;
        return this;
    }

    /** On: every API endpoint answers malformed JSON, its code not a number. */
    public VendorServer notJson(boolean on) {
        notJson = on;
        return this;
    }

    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void report(HttpExchange ex, JsonObject body) throws IOException {
        reports.add(new Report(ex.getRequestURI().getPath().substring(1), body));
        answer(ex, SUCCESS, "success", null);
    }

    private void splash(HttpExchange ex) throws IOException {
        form(ex);
        JsonObject data = null;
        if (showSplash) {
            data = new JsonObject();
            data.addProperty("startImage", url() + "splash.png");
        }
        answer(ex, SUCCESS, "success", data);
    }

    private void ota(HttpExchange ex) throws IOException {
        JsonObject params = form(ex);
        if (!params.has("type") || !params.has("deviceName") || !params.has("version")) {
            answer(ex, BAD_PARAMS, "缺少参数", null);
            return;
        }
        String type = params.get("type").getAsString();
        String deviceName = params.get("deviceName").getAsString();
        int[] current = version(params.get("version").getAsString());
        File newest = null;
        String newestVersion = null;
        File[] files = firmwareDir == null ? null : firmwareDir.listFiles();
        if (files != null) {
            for (File file : files) {
                Matcher m = FIRMWARE.matcher(file.getName());
                if (!file.isFile() || !m.matches() || !m.group(1).equals(type) || !deviceName.startsWith(m.group(2))) {
                    continue;
                }
                if (newest == null || compare(version(m.group(3)), version(newestVersion)) > 0) {
                    newest = file;
                    newestVersion = m.group(3);
                }
            }
        }
        if (newest == null) {
            answer(ex, NO_UPDATE, "没有该设备的固件", null);
        } else if (compare(version(newestVersion), current) <= 0) {
            answer(ex, NO_UPDATE, "已是最新版本", null);
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("version", newestVersion);
            data.addProperty("fileUrl", url() + "firmware/" + newest.getName());
            data.addProperty("fileName", newest.getName());
            answer(ex, SUCCESS, "success", data);
        }
    }

    private void firmwareFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/firmware/".length());
        File file = firmwareDir == null ? null : new File(firmwareDir, name);
        if (file == null || name.contains("/") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Range "bytes=a-" or "bytes=a-b", as a resumed download asks.
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        // HTTP also allows suffix ranges such as bytes=-500 and lists of several ranges, but only
        // a single bytes=a- or bytes=a-b range whose start lies inside the file gets a 206 part
        // here; any other Range header gets the whole file with 200.
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < bytes.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(bytes, from, part, 0, part.length);
            send(ex, 206, "application/octet-stream", part);
        } else {
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    private void answer(HttpExchange ex, int code, String msg, JsonObject data) throws IOException {
        if (notJson) {
            send(ex, 200, "application/json; charset=utf-8", "{\"code\":\"服务器维护中\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (failCode != null) {
            code = failCode;
            msg = failMsg;
            data = null;
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static JsonObject json(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return new JsonParser().parse(text).getAsJsonObject();
    }

    private static JsonObject form(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject fields = new JsonObject();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.addProperty(key, value);
        }
        return fields;
    }

    private static int[] version(String text) {
        if (text == null || text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
        }
        return numbers;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private byte[] splashImage() {
        if (splashImage == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    image.setRGB(x, y, Color.BLUE.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            splashImage = out.toByteArray();
        }
        return splashImage;
    }

    private static byte[] page(String title) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
