package com.zaltator.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * Replacement for the app's API server, which is not available here. It serves
 * POST /client/mobile-update on this machine's loopback address with the app's envelope:
 * {"head":{"version","sign","pid","time"},"body":Base64 of [{"r":...,"params":{...}}]}, where sign
 * is md5(pid + time + body + the secret suffix the app signs with). It answers
 * [{"code","msg","body"}]: the latest release from a JSON data file, or a non-zero code for a
 * wrong sign, an unknown "r", a missing client_version or a request it cannot read.
 *
 * Run: main([port [release file]]); the port defaults to the one of the app's "zaltator.host"
 * setting, the file to stubs/server/latest-release.json.
 */
public class ApiStubServer {

    public static final String ROUTE_UPDATE = "client/mobile-update";
    public static final String DEFAULT_RELEASE_FILE = "stubs/server/latest-release.json";
    /** The suffix BaseRequest appends before signing. */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";

    static final String CODE_BAD_SIGN = "10001";
    static final String CODE_UNKNOWN_ROUTE = "10002";
    static final String CODE_MISSING_PARAM = "10003";
    static final String CODE_BAD_REQUEST = "10004";

    private final HttpServer server;
    private final File releaseFile;

    public ApiStubServer(int port, File releaseFile) throws IOException {
        this.releaseFile = releaseFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/" + ROUTE_UPDATE, this::handle);
    }

    /**
     * A server on the port of the given base URL, e.g. "http://127.0.0.1:18090".
     */
    public static ApiStubServer forHost(String hostUrl, File releaseFile) throws IOException {
        return new ApiStubServer(URI.create(hostUrl).getPort(), releaseFile);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = new byte[0];
        } else {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(request, exchange.getRequestHeaders().getFirst("Host")).toString()
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    JsonArray answer(String request, String host) {
        JsonObject head;
        String body;
        JsonObject call;
        try {
            JsonObject envelope = JsonParser.parseString(request).getAsJsonObject();
            head = envelope.getAsJsonObject("head");
            body = envelope.get("body").getAsString();
            String sign = md5(head.get("pid").getAsString() + head.get("time").getAsString() + body + SIGN_SECRET);
            if (!sign.equals(head.get("sign").getAsString())) {
                return reply(CODE_BAD_SIGN, "sign error", null);
            }
            String calls = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
            call = JsonParser.parseString(calls).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(CODE_BAD_REQUEST, "bad request: " + e.getMessage(), null);
        }
        String route = call.has("r") ? call.get("r").getAsString() : "";
        if (!ROUTE_UPDATE.equals(route)) {
            return reply(CODE_UNKNOWN_ROUTE, "unknown r: " + route, null);
        }
        JsonObject params = call.getAsJsonObject("params");
        JsonElement clientVersion = params == null ? null : params.get("client_version");
        if (clientVersion == null || clientVersion.getAsString().isEmpty()) {
            return reply(CODE_MISSING_PARAM, "client_version is missing", null);
        }
        return reply("0", "", latestRelease(host));
    }

    /**
     * The data file's release; a download path starting with "/" is served from this host.
     */
    private JsonObject latestRelease(String host) {
        try {
            JsonObject release = JsonParser.parseString(Files.readString(releaseFile.toPath())).getAsJsonObject();
            String url = release.get("download_url").getAsString();
            if (url.startsWith("/")) {
                release.addProperty("download_url", "http://" + host + url);
            }
            return release;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + releaseFile, e);
        }
    }

    private static JsonArray reply(String code, String msg, JsonObject body) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        if (body == null) {
            result.addProperty("body", "");
        } else {
            result.add("body", body);
        }
        JsonArray array = new JsonArray();
        array.add(result);
        return array;
    }

    static String md5(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        String host = System.getProperty("zaltator.host", "http://127.0.0.1:18090");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(host).getPort();
        File release = new File(args.length > 1 ? args[1] : DEFAULT_RELEASE_FILE);
        ApiStubServer stub = new ApiStubServer(port, release);
        stub.start();
        System.out.println("API stub server on http://127.0.0.1:" + port + "/" + ROUTE_UPDATE + " serving " + release);
    }
}
