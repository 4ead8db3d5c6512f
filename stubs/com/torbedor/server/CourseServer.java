/*
 * Stand-in for the course server behind util/UrlConstants (the real one can't be had): a small
 * HTTP server on this machine that answers the detail, program list and play address requests
 * from courses.json, and serves the programs' media (a WAV tone as long as the program) and the
 * cover images. Whether the user is VIP or has bought a course is false unless setVip/setBought
 * is called.
 */
package com.torbedor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CourseServer {

    private final JSONArray courses;
    private final String base;
    private HttpServer server;
    private boolean vip;
    private final Set<Integer> bought = new HashSet<>();

    /** base: the address clients use, e.g. http://127.0.0.1:18931 (its port is the one bound). */
    public CourseServer(String base) throws IOException {
        this.base = base;
        try (InputStream in = CourseServer.class.getResourceAsStream("courses.json")) {
            courses = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        new CourseServer(args.length > 0 ? args[0] : System.getProperty("k12.server", "http://127.0.0.1:18931")).start();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setBought(int courseId, boolean isBought) {
        if (isBought) {
            bought.add(courseId);
        } else {
            bought.remove(courseId);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            if (path.equals("/zybk/api/video/detail")) {
                body = answer(detail(course(query.get("id"))));
            } else if (path.equals("/zybk/api/video/programList")) {
                body = answer(programList(course(query.get("id")), Integer.parseInt(query.get("page")),
                        Integer.parseInt(query.get("pageSize"))));
            } else if (path.equals("/zybk/api/video/programUrl")) {
                JSONObject program = program(course(query.get("id")), query.get("programId"));
                JSONObject result = new JSONObject();
                result.put("fileUrl", base + "/media/" + program.getString("id") + ".wav");
                body = answer(result);
            } else if (path.startsWith("/media/")) {
                String id = path.substring("/media/".length()).replace(".wav", "");
                body = wav(programById(id).getIntValue("time"));
                type = "audio/wav";
            } else if (path.startsWith("/images/")) {
                body = png(Integer.parseInt(path.substring("/images/".length()).replace(".png", ""), 16));
                type = "image/png";
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (NotFound e) {
            JSONObject error = new JSONObject();
            error.put("code", e.code);
            error.put("msg", e.getMessage());
            body = error.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] answer(JSONObject body) {
        JSONObject result = new JSONObject();
        result.put("code", 0);
        result.put("body", body);
        return result.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject course(String id) {
        for (int i = 0; i < courses.size(); i++) {
            if (String.valueOf(courses.getJSONObject(i).getIntValue("id")).equals(id)) {
                return courses.getJSONObject(i);
            }
        }
        throw new NotFound(40001, "课程不存在");
    }

    private JSONObject detail(JSONObject course) {
        JSONObject detail = new JSONObject(new HashMap<>(course));
        detail.remove("programs");
        int id = course.getIntValue("id");
        JSONArray programs = course.getJSONArray("programs");
        detail.put("courseId", id);
        detail.put("programCount", programs.size());
        detail.put("latestChapter", programs.isEmpty() ? "" : programs.getJSONObject(programs.size() - 1).getString("name"));
        detail.put("isVipUser", vip ? 1 : 0);
        detail.put("assetStatus", bought.contains(id) ? 1 : 0);
        detail.put("playImg", base + "/images/" + course.getString("color") + ".png");
        detail.put("defaultImg", base + "/images/" + course.getString("color") + ".png");
        detail.put("bookImg", base + "/images/" + course.getString("color") + ".png");
        detail.put("orderUrl", course.getBooleanValue("paid") ? base + "/order?id=" + id : null);
        detail.remove("paid");
        detail.remove("color");
        return detail;
    }

    private JSONObject programList(JSONObject course, int page, int pageSize) {
        JSONArray programs = course.getJSONArray("programs");
        int total = programs.size();
        int totalPage = (total + pageSize - 1) / pageSize;
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(total, page * pageSize); i++) {
            JSONObject item = new JSONObject(new HashMap<>(programs.getJSONObject(i)));
            item.put("courseId", course.getIntValue("id"));
            item.put("isVipUser", vip ? 1 : 0);
            item.put("mIsAsset", bought.contains(course.getIntValue("id")));
            list.add(item);
        }
        JSONObject pageInfo = new JSONObject();
        pageInfo.put("totalPage", totalPage);
        pageInfo.put("currentPage", page);
        pageInfo.put("totalRecord", total);
        pageInfo.put("everyCount", pageSize);
        JSONObject result = new JSONObject();
        result.put("programList", list);
        result.put("pageInfo", pageInfo);
        return result;
    }

    private static JSONObject program(JSONObject course, String programId) {
        JSONArray programs = course.getJSONArray("programs");
        for (int i = 0; i < programs.size(); i++) {
            if (programs.getJSONObject(i).getString("id").equals(programId)) {
                return programs.getJSONObject(i);
            }
        }
        throw new NotFound(40002, "节目不存在");
    }

    private JSONObject programById(String programId) {
        for (int i = 0; i < courses.size(); i++) {
            try {
                return program(courses.getJSONObject(i), programId);
            } catch (NotFound e) {
                // next course
            }
        }
        throw new NotFound(40002, "节目不存在");
    }

    /** A mono 8 kHz 16-bit PCM WAV of a 440 Hz tone, seconds long. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        writeLittleEndian(out, 36 + samples * 2, 4);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        writeLittleEndian(out, 16, 4);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, 1, 2);
        writeLittleEndian(out, rate, 4);
        writeLittleEndian(out, rate * 2, 4);
        writeLittleEndian(out, 2, 2);
        writeLittleEndian(out, 16, 2);
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        writeLittleEndian(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeLittleEndian(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)), 2);
        }
        return out.toByteArray();
    }

    private static void writeLittleEndian(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xFF);
        }
    }

    /** A 160x90 PNG of one solid colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        int width = 160;
        int height = 90;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, p = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89); out.write('P'); out.write('N'); out.write('G');
        out.write(0x0D); out.write(0x0A); out.write(0x1A); out.write(0x0A);
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[2] = (byte) (width >> 8); header[3] = (byte) width;
        header[6] = (byte) (height >> 8); header[7] = (byte) height;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        for (int i = 3; i >= 0; i--) {
            out.write((data.length >> (8 * i)) & 0xFF);
        }
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        long value = crc.getValue();
        for (int i = 3; i >= 0; i--) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static final class NotFound extends RuntimeException {
        final int code;

        NotFound(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
