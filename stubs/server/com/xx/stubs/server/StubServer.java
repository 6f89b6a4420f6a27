// Stands in for the app's server (the addresses in ApiConstants): answers the app's requests on 127.0.0.1 from state kept in memory.
package com.xx.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        PAGES.put("/page/agreement", "服务协议");
        PAGES.put("/page/privacy", "隐私政策");
        PAGES.put("/page/about", "关于我们");
        PAGES.put("/page/user-privacy", "用户隐私");
        PAGES.put("/page/coin", "我的金币");
        PAGES.put("/page/medal", "我的勋章");
        PAGES.put("/page/weather", "天气");
        PAGES.put("/page/account-cancel", "注销账号");
        PAGES.put("/page/download", "下载新版本");
    }

    interface Endpoint {
        Map<String, Object> answer(Call call);
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Accounts accounts = new Accounts();
    private final Steps steps = new Steps();
    private final Exchange exchange = new Exchange();
    private final Records records = new Records();
    private final Extras extras = new Extras();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private StubServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        endpoints.put("/api/step/report", steps::report);
        endpoints.put("/api/reward/bubble", call -> steps.reward(call, exchange));
        endpoints.put("/api/exchange/info", exchange::info);
        endpoints.put("/api/exchange/bubble", exchange::claimBubble);
        endpoints.put("/api/exchange/steps", exchange::exchangeRedPacket);
        endpoints.put("/api/step/history", records::history);
        endpoints.put("/api/medal/info", records::medals);
        endpoints.put("/api/user/coin", StubServer::coin);
        endpoints.put("/api/login/wechat", accounts::login);
        endpoints.put("/api/login/phone", accounts::phoneLogin);
        endpoints.put("/api/login/bind", accounts::bindPhone);
        endpoints.put("/api/login/code", accounts::sendCode);
        endpoints.put("/api/award/config", extras::awardConfig);
        endpoints.put("/api/award/receive", extras::receiveAward);
        endpoints.put("/api/sport/actions", extras::sportActions);
        endpoints.put("/api/app/version", extras::version);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            StubServer server = new StubServer(http, executor);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.port());
    }

    /** Sets the steps of one day (yyyyMMdd) of the user that holds this token. */
    public synchronized void addHistory(String userToken, String yyyyMMdd, int steps) {
        User user = accounts.byToken(userToken);
        if (user == null) {
            throw new IllegalArgumentException("no user has token " + userToken);
        }
        user.day(LocalDate.parse(yyyyMMdd, DAY_FORMAT)).steps = steps;
    }

    /** The SMS code last sent to this phone and still valid, or null. */
    public synchronized String lastSmsCode(String phone) {
        return accounts.lastSmsCode(phone, System.currentTimeMillis());
    }

    public synchronized void setLatestVersion(String versionName, String desc) {
        extras.setLatestVersion(versionName, desc);
    }

    static Map<String, Object> ok(Object data) {
        return Json.object("code", "0", "message", "ok", "data", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return Json.object("code", code, "message", message, "data", Json.object());
    }

    static Map<String, Object> notLoggedIn() {
        return fail("-1", "请先登录");
    }

    static String image(Call call, String name) {
        return call.base + "/img/" + name + ".png";
    }

    private static Map<String, Object> coin(Call call) {
        if (call.user == null) {
            return notLoggedIn();
        }
        return ok(Json.object("coin", call.user.coin));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", Png.forName(path));
            } else if (PAGES.containsKey(path)) {
                String title = PAGES.get(path);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                        + "</title></head><body><h1>" + title + "</h1><p>多多运动</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                Endpoint endpoint = endpoints.get(path);
                Map<String, Object> answer;
                if (endpoint == null) {
                    answer = fail("404", "没有这个接口: " + path);
                } else {
                    Map<String, String> params = new HashMap<>();
                    parseForm(exchange.getRequestURI().getRawQuery(), params);
                    parseForm(readBody(exchange.getRequestBody()), params);
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
                    synchronized (this) {
                        Call call = new Call(params, base, accounts.byToken(params.get("token")),
                                accounts.guest());
                        answer = endpoint.answer(call);
                    }
                }
                send(exchange, endpoint == null ? 404 : 200, "application/json; charset=utf-8",
                        Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    Json.write(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        return body.toString(StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
