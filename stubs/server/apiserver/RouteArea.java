package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The web API stand-in's handler for routes and groups. */
final class RouteArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = routes(call);
        return reply;
    }

    /** Route search, discount, route report, groups. */
    private Reply routes(Call call) throws IOException {
        if (call.path.equals("mocha/mapdealer") && "dsr".equals(call.param("submit"))) {
            return routeSearch(call);
        }
        return null;
    }

    /** Root folder of the search archive; the route's own data and its guide data sit in ROUTE1/, ROUTE2/... */
    private static final String ROOT = "RSROUTE1/";

    /**
     * A car route search: straight segments through the start (opos1), the vias (vpos1...) and the goal (dpos1)
     * of rsp1, one route per priority asked, each with its distance by the great circle and the time and tolls of
     * its priority (data/routes.json). The answer is the zip archive that the app's online searcher reads: the
     * header and the summaries as JSON, then per route the route data and the guide data.
     */
    private static Reply routeSearch(Call call) throws IOException {
        Map<String, String> rsp = nested(call.param("rsp1", ""));
        List<long[]> points = new ArrayList<>();
        addCoord(points, rsp.get("opos1_coord"));
        for (int i = 1; rsp.containsKey("vpos" + i + "_coord"); i++) {
            addCoord(points, rsp.get("vpos" + i + "_coord"));
        }
        addCoord(points, rsp.get("dpos1_coord"));
        if (points.size() < 2) {
            return Reply.status(400);
        }
        List<String> names = new ArrayList<>();
        names.add(name(rsp.get("org_name")));
        for (int i = 1; i < points.size() - 1; i++) {
            names.add(name(rsp.get("via" + i + "_name")));
        }
        names.add(name(rsp.get("dest_name")));
        double[] legs = new double[points.size() - 1];
        double distance = 0;
        for (int i = 0; i < legs.length; i++) {
            legs[i] = greatCircle(points.get(i), points.get(i + 1));
            distance += legs[i];
        }
        long assigned = assignedTime(rsp);
        boolean byArrival = "1".equals(rsp.get("basis"));
        JsonObject data = ApiServer.data("routes.json").getAsJsonObject();
        JsonObject summaries = new JsonObject();
        Map<String, byte[]> files = new LinkedHashMap<>();
        List<String> routeIds = new ArrayList<>();
        String[] asked = rsp.getOrDefault("priority", "0").split("_");
        boolean routeCheck = "2".equals(call.param("rstype")) || "6".equals(call.param("rstype"));
        for (int n = 1; n <= asked.length; n++) {
            int priority = Integer.parseInt(asked[n - 1]);
            JsonObject kind = priorityData(data, priority);
            double speed = kind.get("kmh").getAsDouble() / 3.6 * hourlySpeed(data, assigned);
            int toll = (int) Math.round(distance / 1000 * kind.get("yenPerKm").getAsDouble() / 10) * 10;
            int time = (int) Math.round(distance / speed);
            long departure = byArrival ? assigned - time : assigned;
            String routeId = String.format(Locale.ROOT, "r%08x", (rsp.get("opos1_coord") + rsp.get("dpos1_coord") + points.size() + priority + departure).hashCode());
            routeIds.add("key" + n + "=" + routeId);

            JsonObject summary = new JsonObject();
            summary.addProperty("Priority", priority);
            summary.addProperty("Index", n - 1);
            summary.addProperty("Distance", (int) Math.round(distance));
            summary.addProperty("Time", time);
            summary.addProperty("Tolls", toll);
            summary.addProperty("Fuel", Math.round(distance / 1000 / kind.get("kmPerLitre").getAsDouble() * 10) / 10.0);
            JsonArray details = new JsonArray();
            if (toll > 0) {
                JsonObject road = new JsonObject();
                road.addProperty("Road", kind.get("road").getAsString());
                road.addProperty("Sum", toll);
                JsonArray etc = new JsonArray();
                for (JsonElement rate : data.getAsJsonArray("tollTypes")) {
                    JsonObject type = new JsonObject();
                    type.addProperty("TollType", rate.getAsJsonObject().get("type").getAsString());
                    type.addProperty("Sum", (int) Math.round(toll * rate.getAsJsonObject().get("rate").getAsDouble() / 10) * 10);
                    etc.add(type);
                }
                road.add("EtcDetail", etc);
                details.add(road);
            }
            summary.add("TollsDetail", details);
            summaries.add("ROUTE" + n, summary);
            if (routeCheck) {
                break;
            }

            // Route data: the legs between the points, each with its distance and time.
            JsonObject route = new JsonObject();
            route.addProperty("routeId", routeId);
            route.addProperty("priority", priority);
            route.addProperty("departure", departure);
            route.addProperty("arrival", departure + time);
            route.addProperty("distance", (int) Math.round(distance));
            route.addProperty("time", time);
            route.addProperty("toll", toll);
            JsonArray legList = new JsonArray();
            JsonArray guide = new JsonArray();
            double passed = 0;
            for (int i = 0; i < legs.length; i++) {
                JsonObject leg = new JsonObject();
                leg.add("from", coord(points.get(i)));
                leg.add("to", coord(points.get(i + 1)));
                leg.addProperty("length", (int) Math.round(legs[i]));
                leg.addProperty("time", (int) Math.round(legs[i] / speed));
                leg.addProperty("toll", toll > 0);
                legList.add(leg);
                // Guide data: a guide point at each via and at the goal, with its travel from the start.
                passed += legs[i];
                JsonObject point = new JsonObject();
                point.addProperty("type", i == legs.length - 1 ? 1 : 2);
                point.addProperty("subRoute", i);
                point.add("at", coord(points.get(i + 1)));
                point.addProperty("name", names.get(i + 1));
                point.addProperty("distance", (int) Math.round(legs[i]));
                point.addProperty("fromStart", (int) Math.round(passed));
                point.addProperty("time", (int) Math.round(passed / speed));
                guide.add(point);
            }
            route.add("legs", legList);
            JsonObject guideData = new JsonObject();
            guideData.addProperty("version", data.getAsJsonObject("engine").get("GPE_Version").getAsString());
            guideData.add("points", guide);
            files.put(ROOT + "ROUTE" + n + "/ROUTE", route.toString().getBytes(StandardCharsets.UTF_8));
            files.put(ROOT + "ROUTE" + n + "/GUIDE", guideData.toString().getBytes(StandardCharsets.UTF_8));
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, ROOT + "header.json", data.getAsJsonObject("engine").toString().getBytes(StandardCharsets.UTF_8));
            put(zip, ROOT + "summary.json", summaries.toString().getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                put(zip, file.getKey(), file.getValue());
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray())
                .header("x-ntj-content-route-id", String.join(",", routeIds));
    }

    /** rsp1's "key:value" entries, joined by periods. */
    private static Map<String, String> nested(String value) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String entry : value.split("\\.")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                map.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
        }
        return map;
    }

    /** "lon,lat" in milliseconds of arc. */
    private static void addCoord(List<long[]> points, String value) {
        if (value != null && value.contains(",")) {
            String[] parts = value.split(",");
            points.add(new long[] {Long.parseLong(parts[0]), Long.parseLong(parts[1])});
        }
    }

    private static JsonArray coord(long[] point) {
        JsonArray array = new JsonArray();
        array.add(point[0]);
        array.add(point[1]);
        return array;
    }

    /** A spot name as rsp1 carries it (encoded twice). */
    private static String name(String value) {
        if (value == null) {
            return "";
        }
        return URLDecoder.decode(URLDecoder.decode(value, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    /** Metres along the great circle between two points in milliseconds of arc. */
    static double greatCircle(long[] from, long[] to) {
        double lat1 = Math.toRadians(from[1] / 3600000.0);
        double lat2 = Math.toRadians(to[1] / 3600000.0);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((to[0] - from[0]) / 3600000.0);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The time asked for (a departure with basis 0, an arrival with basis 1) in seconds since the epoch, or now. */
    private static long assignedTime(Map<String, String> rsp) {
        String assigned = rsp.get("assigntime");
        if (assigned != null) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN).parse(assigned).getTime() / 1000;
            } catch (ParseException e) {
                // now
            }
        }
        return System.currentTimeMillis() / 1000;
    }

    /** The share of the free-flow speed at the hour of departure (rush hours are slower). */
    private static double hourlySpeed(JsonObject data, long departure) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(departure * 1000);
        JsonElement share = data.getAsJsonObject("rushHours").get(String.valueOf(calendar.get(java.util.Calendar.HOUR_OF_DAY)));
        return share == null ? 1 : share.getAsDouble();
    }

    private static JsonObject priorityData(JsonObject data, int priority) {
        for (JsonElement kind : data.getAsJsonArray("priorities")) {
            if (kind.getAsJsonObject().get("priority").getAsInt() == priority) {
                return kind.getAsJsonObject();
            }
        }
        return data.getAsJsonArray("priorities").get(0).getAsJsonObject();
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
