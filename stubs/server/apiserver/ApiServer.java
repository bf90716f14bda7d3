package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysazo.property.url.AppUrlDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web API, which can't be had here. It serves where the app's production URL set points
 * (read from {@link AppUrlDefinition#PRO}) and hands each request to the handler of its area; each answer is
 * computed from the request and the plain JSON data beside this file. Run alone with its {@link #main}, or
 * started in the same process before the app ({@link #start}).
 */
public final class ApiServer {

    /** The areas, each in its own file; the first that answers a request takes it. */
    private static final List<Area> AREAS = List.of(
            new StartArea(), new SpotArea(), new RouteArea(), new TrafficArea(), new InfoArea());

    private static HttpServer running;

    private ApiServer() {
    }

    /** The base URL of the production URL set, "http://localhost:8080/drive/". */
    public static URI base() {
        return URI.create(AppUrlDefinition.PRO.getAppUrls().getBaseUrl());
    }

    /**
     * Starts the stand-in unless something already listens at the base URL's port. Stored posts start empty.
     *
     * @return true where this call started it
     */
    public static synchronized boolean start() throws IOException {
        URI base = base();
        try (Socket probe = new Socket(base.getHost(), base.getPort())) {
            return false;
        } catch (IOException nothingListens) {
            // start it
        }
        for (Area area : AREAS) {
            area.reset();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        running = server;
        return true;
    }

    /** Stops the stand-in where {@link #start} started it. */
    public static synchronized void stop() {
        if (running != null) {
            running.stop(0);
            running = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = Call.of(exchange, base().getPath());
            reply = null;
            for (int i = 0; i < AREAS.size() && reply == null; i++) {
                reply = AREAS.get(i).answer(call);
            }
            if (reply == null) {
                reply = Reply.status(404);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        exchange.getResponseHeaders().putAll(reply.headers);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length > 0 ? reply.body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A file of the stand-in's data folder, parsed. */
    public static JsonElement data(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("no data file " + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Metres along the great circle between two points given in milliseconds of arc. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1 / 3600000d);
        double p2 = Math.toRadians(lat2 / 3600000d);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 3600000d);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The box (south, west, north, east in degrees) of a mesh code of the map's mesh system, or null. */
    static double[] meshBox(String code) {
        if (!code.matches("\\d{6}(\\d\\d(\\d\\d)?)?")) {
            return null;
        }
        double south = Integer.parseInt(code.substring(0, 3)) / 1.5 - 90;
        double west = Integer.parseInt(code.substring(3, 6));
        double height = 1 / 1.5;
        double width = 1;
        if (code.length() >= 8) {
            height /= 8;
            width /= 8;
            south += (code.charAt(6) - '0') * height;
            west += (code.charAt(7) - '0') * width;
        }
        if (code.length() == 10) {
            height /= 10;
            width /= 10;
            south += (code.charAt(8) - '0') * height;
            west += (code.charAt(9) - '0') * width;
        }
        if (west >= 180) {
            west -= 360;
        }
        return new double[] {south, west, south + height, west + width};
    }

    /** Runs the stand-in alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        if (!start()) {
            System.out.println("[api] something already listens at " + base());
            return;
        }
        System.out.println("[api] web API stand-in at " + base());
        Thread.currentThread().join();
    }

    /** The requests of one area. */
    interface Area {
        /** The answer, or null where the request is not this area's. */
        Reply answer(Call call) throws IOException;

        /** Forgets what was posted (each start begins empty). */
        default void reset() {
        }
    }
}
