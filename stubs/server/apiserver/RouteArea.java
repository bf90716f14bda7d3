package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The web API stand-in's handler for routes and groups. */
final class RouteArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = routes(call);
        if (reply == null) {
            reply = groups(call);
        }
        return reply;
    }

    @Override
    public void reset() {
        reports.clear();
        groups.clear();
    }

    /** Route search, discount, route report. */
    private Reply routes(Call call) throws IOException {
        if (call.path.equals("mocha/mapdealer") && "dsr".equals(call.param("submit"))) {
            return routeSearch(call);
        }
        if (call.path.equals("route/discount")) {
            return discounts();
        }
        if (call.path.equals("mocha/drive/custom/metadata")) {
            JsonObject version = new JsonObject();
            version.addProperty("self_version", ApiServer.data("routes.json").getAsJsonObject().get("roadsVersion").getAsString());
            return Reply.json(version);
        }
        if (call.path.equals("mocha/drive/custom/road/shape")) {
            return candidateRoads();
        }
        if (call.path.equals("report/sendreport/route") && call.method.equals("POST")) {
            return routeReport(call);
        }
        return null;
    }

    /** The route reports posted, in order: their parameters and the archive of logs sent with them. */
    final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();

    /** A route report: what is wrong with the route, where, and the archive of the route and logs. */
    private Reply routeReport(Call call) {
        if (call.param("point", "").isEmpty() || call.param("comment", "").isEmpty()) {
            return Reply.json("{\"result\":\"failed\",\"message\":\"point and comment are needed\"}");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        for (String name : new String[] {"asp", "route", "name", "point", "comment"}) {
            report.put(name, call.param(name, ""));
        }
        report.put("archive", call.body);
        reports.add(report);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "success");
        answer.addProperty("report_id", reports.size());
        return Reply.json(answer);
    }

    /**
     * The roads that a custom search can use or leave out, as the custom page reads them: one GeoJSON file a road
     * in the folder geojson/ of a zip, its line in degrees (Tokyo datum) and its id and names as properties.
     */
    private static Reply candidateRoads() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement element : ApiServer.data("routes.json").getAsJsonObject().getAsJsonArray("roads")) {
                JsonObject road = element.getAsJsonObject();
                JsonObject properties = new JsonObject();
                properties.addProperty("roadId", road.get("id").getAsInt());
                properties.addProperty("roadName", road.get("name").getAsString());
                properties.addProperty("shortName", road.get("shortName").getAsString());
                JsonArray coordinates = new JsonArray();
                for (JsonElement point : road.getAsJsonArray("line")) {
                    JsonArray degrees = new JsonArray();
                    degrees.add(point.getAsJsonArray().get(0).getAsLong() / 3600000.0);
                    degrees.add(point.getAsJsonArray().get(1).getAsLong() / 3600000.0);
                    coordinates.add(degrees);
                }
                JsonObject geometry = new JsonObject();
                geometry.addProperty("type", "LineString");
                geometry.add("coordinates", coordinates);
                JsonObject feature = new JsonObject();
                feature.addProperty("type", "Feature");
                feature.add("properties", properties);
                feature.add("geometry", geometry);
                JsonArray features = new JsonArray();
                features.add(feature);
                JsonObject collection = new JsonObject();
                collection.addProperty("type", "FeatureCollection");
                collection.add("features", features);
                put(zip, "geojson/" + road.get("id").getAsInt() + ".json", collection.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    /** The ETC discount plans, one for each toll type that route summaries name (data/routes.json). */
    private static Reply discounts() {
        JsonArray items = new JsonArray();
        for (JsonElement type : ApiServer.data("routes.json").getAsJsonObject().getAsJsonArray("tollTypes")) {
            JsonObject plan = type.getAsJsonObject().getAsJsonObject("plan");
            if (plan != null) {
                JsonObject item = plan.deepCopy();
                item.addProperty("toll_type", type.getAsJsonObject().get("type").getAsString());
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return Reply.json(answer);
    }

    /** The groups of group drive, by id. */
    final Map<String, Group> groups = new ConcurrentHashMap<>();

    /**
     * Group drive: access to the group service (its URL is this stand-in's own "garvato/service/"), then groups
     * created, joined, updated, left and deleted, the members' statuses and routes posted and read back.
     */
    private Reply groups(Call call) throws IOException {
        if (call.path.equals("garvato/create") || call.path.equals("garvato/join")) {
            JsonObject access = new JsonObject();
            access.addProperty("apiKey", "key-" + Integer.toHexString(call.path.hashCode()));
            access.addProperty("garvaToUrl", ApiServer.base() + SERVICE);
            access.addProperty("canCreateGroup", true);
            access.addProperty("refreshInterval", 30);
            access.addProperty("routeRefreshCount", 5);
            return Reply.json(access);
        }
        if (!call.path.startsWith(SERVICE)) {
            return null;
        }
        String action = call.path.substring(SERVICE.length());
        JsonObject body = call.method.equals("POST") && call.bodyText().startsWith("{")
                ? JsonParser.parseString(call.bodyText()).getAsJsonObject() : new JsonObject();
        Group group = groups.get(call.param("groupId", text(body, "groupId")));
        switch (action) {
            case "group/create": {
                group = new Group(String.format(Locale.ROOT, "%08d", 31415926 + groups.size() * 7919), text(body, "groupKey"));
                group.leader = text(body, "uuid");
                group.update(body);
                group.join(text(body, "uuid"), text(body, "name"));
                groups.put(group.id, group);
                return Reply.json(group.json());
            }
            case "group/join":
                if (group == null || !group.key.equals(text(body, "groupKey"))) {
                    return failed("E012", "グループIDまたはパスワードが違います");
                }
                group.join(text(body, "uuid"), text(body, "name"));
                return Reply.json(group.json());
            case "group/update":
                if (group == null || !group.key.equals(text(body, "groupKey"))) {
                    return failed("E012", "グループIDまたはパスワードが違います");
                }
                group.update(body);
                return Reply.json(group.json());
            case "group/leave":
                if (group != null) {
                    group.members.remove(call.param("uuid", ""));
                    group.routes.remove(call.param("uuid", ""));
                }
                return Reply.json("{}");
            case "group/delete":
                if (group != null) {
                    groups.remove(group.id);
                }
                return Reply.json("{}");
            case "share/updatestatus": {
                Map<String, String> member = group == null ? null : group.members.get(call.param("uuid", ""));
                if (member == null) {
                    return failed("E014", "グループに参加していません");
                }
                member.put("name", call.param("name", member.get("name")));
                for (String[] names : new String[][] {{"lat", "latitude"}, {"lon", "longitude"}, {"angle", "angle"},
                        {"routeStatus", "route_status"}, {"arrivalTime", "arrival_time"}}) {
                    if (call.param(names[0]) != null) {
                        member.put(names[1], call.param(names[0]));
                    }
                }
                member.put("update_time", now(0));
                return Reply.json("{}");
            }
            case "share/getstatus":
                return group == null ? failed("E015", "グループがありません") : Reply.json(group.json());
            case "share/updateroute":
                if (group == null || !group.members.containsKey(call.param("uuid", ""))) {
                    return failed("E014", "グループに参加していません");
                }
                group.routes.put(call.param("uuid"), call.body);
                group.members.get(call.param("uuid")).put("route_update_time", now(0));
                return Reply.json("{}");
            case "share/getroute": {
                byte[] archive = group == null ? null : group.routeArchive();
                return archive == null ? Reply.status(404) : Reply.bytes("application/zip", archive);
            }
            default:
                return Reply.status(404);
        }
    }

    /** Where the group service answers, under the base URL. */
    private static final String SERVICE = "garvato/service/";

    private static Reply failed(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "failed");
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return Reply.json(answer);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    /** The time the given hours from now, as the group service writes times. */
    private static String now(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
                .format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    /** One group: its goal, its members (by uuid, the fields of their status) and their uploaded routes. */
    static final class Group {
        final String id;
        final String key;
        final String registered = now(0);
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Map<String, String>> members = new LinkedHashMap<>();
        final Map<String, byte[]> routes = new LinkedHashMap<>();
        String leader;

        Group(String id, String key) {
            this.id = id;
            this.key = key;
        }

        /** Name, explanation and goal from a create or update body; the period starts again. */
        void update(JsonObject body) {
            JsonObject data = ApiServer.data("routes.json").getAsJsonObject().getAsJsonObject("groupDrive");
            fields.put("group_name", text(body, "groupName"));
            fields.put("explanation", text(body, "explanation"));
            fields.put("spot_name", text(body, "spotName"));
            fields.put("spot_code", text(body, "spotCode"));
            fields.put("latitude", text(body, "lat"));
            fields.put("longitude", text(body, "lon"));
            fields.put("dest_set_time", now(0));
            fields.put("period_time", now(data.get("periodHours").getAsInt()));
            fields.put("invite_message", data.get("invite").getAsString()
                    .replace("{name}", text(body, "groupName"))
                    .replace("{link}", "auonenavi://navidrive/joingroup?groupid=" + id + "&groupkey=" + key));
        }

        void join(String uuid, String name) {
            JsonArray colors = ApiServer.data("routes.json").getAsJsonObject().getAsJsonObject("groupDrive").getAsJsonArray("colors");
            Map<String, String> member = members.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
            member.put("name", name);
            // A joiner takes the table's first colour that no member has; by count once every one is taken.
            for (JsonElement color : colors) {
                if (members.values().stream().noneMatch(other -> color.getAsString().equals(other.get("icon_color")))) {
                    member.putIfAbsent("icon_color", color.getAsString());
                    break;
                }
            }
            member.putIfAbsent("icon_color", colors.get((members.size() - 1) % colors.size()).getAsString());
            member.putIfAbsent("register_time", now(0));
            member.put("update_time", now(0));
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("group_id", id);
            fields.forEach(json::addProperty);
            json.addProperty("service_type", "DRIVE");
            json.addProperty("status", "active");
            json.addProperty("register_time", registered);
            json.addProperty("update_time", now(0));
            json.addProperty("leader", leader);
            JsonArray list = new JsonArray();
            members.forEach((uuid, status) -> {
                JsonObject member = new JsonObject();
                member.addProperty("group_id", id);
                member.addProperty("member_id", uuid);
                status.forEach(member::addProperty);
                member.addProperty("service_type", "DRIVE");
                list.add(member);
            });
            json.add("member", list);
            return json;
        }

        /** Every member's uploaded route archive, as one entry each in one archive (null: none uploaded). */
        byte[] routeArchive() throws IOException {
            if (routes.isEmpty()) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> upload : routes.entrySet()) {
                    put(zip, upload.getKey() + ".zip", upload.getValue());
                }
            }
            return bytes.toByteArray();
        }
    }

    /** Root folder of the search archive; the route's own data and its guide data sit in ROUTE1/, ROUTE2/... */
    private static final String ROOT = "RSROUTE1/";

    /**
     * A car route search: straight segments through the start (opos1), the vias (vpos1...) and the goal (dpos1)
     * of rsp1, one route per priority asked, each with its distance by the great circle and the time and tolls of
     * its priority, the tolls for the toll class asked (segmenttoll, an ordinary car when none; data/routes.json).
     * The answer is the zip archive that the app's online searcher reads: the header and the summaries as JSON, then
     * per route the route data and the guide data.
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
        JsonObject data = ApiServer.data("routes.json").getAsJsonObject();
        // Each leg runs straight from one target to the next, but around the roads that a custom search leaves out
        // and by the roads that it asks for.
        List<List<long[]>> shapes = new ArrayList<>();
        for (int i = 0; i < points.size() - 1; i++) {
            shapes.add(new ArrayList<>(List.of(points.get(i), points.get(i + 1))));
        }
        Map<Integer, List<long[]>> roads = roads(data);
        List<Integer> unused = ids(rsp.get("unuseroad"));
        for (List<long[]> shape : shapes) {
            for (int id : unused) {
                if (roads.containsKey(id) && passed(shape, roads.get(id)) > 0) {
                    detour(shape, roads.get(id));
                }
            }
        }
        for (int id : unused.isEmpty() ? ids(rsp.get("useroad")) : List.<Integer>of()) {
            if (roads.containsKey(id) && shapes.stream().noneMatch(shape -> passed(shape, roads.get(id)) > 0)) {
                List<long[]> line = roads.get(id);
                shapes.get(0).add(1, line.get(line.size() / 2));
            }
        }
        double[] legs = new double[shapes.size()];
        double distance = 0;
        for (int i = 0; i < legs.length; i++) {
            for (int k = 0; k < shapes.get(i).size() - 1; k++) {
                legs[i] += greatCircle(shapes.get(i).get(k), shapes.get(i).get(k + 1));
            }
            distance += legs[i];
        }
        long assigned = assignedTime(rsp);
        boolean byArrival = "1".equals(rsp.get("basis"));
        JsonObject summaries = new JsonObject();
        Map<String, byte[]> files = new LinkedHashMap<>();
        List<String> routeIds = new ArrayList<>();
        String[] asked = rsp.getOrDefault("priority", "0").split("_");
        boolean routeCheck = "2".equals(call.param("rstype")) || "6".equals(call.param("rstype"));
        JsonElement tollClass = data.getAsJsonObject("tollClasses").get(rsp.getOrDefault("segmenttoll", "2"));
        for (int n = 1; n <= asked.length; n++) {
            int priority = Integer.parseInt(asked[n - 1]);
            JsonObject kind = priorityData(data, priority);
            double speed = kind.get("kmh").getAsDouble() / 3.6 * hourlySpeed(data, assigned);
            double yenPerKm = kind.get("yenPerKm").getAsDouble() * (tollClass == null ? 1 : tollClass.getAsDouble());
            int toll = (int) Math.round(distance / 1000 * yenPerKm / 10) * 10;
            int time = (int) Math.round(distance / speed);
            long departure = byArrival ? assigned - time : assigned;
            String routeId = String.format(Locale.ROOT, "r%08x", (call.param("rsp1") + priority + departure).hashCode());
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
            route.addProperty("departure", departure);
            route.addProperty("arrival", departure + time);
            route.addProperty("distance", (int) Math.round(distance));
            route.addProperty("time", time);
            JsonArray legList = new JsonArray();
            JsonArray guide = new JsonArray();
            double passed = 0;
            for (int i = 0; i < legs.length; i++) {
                JsonObject leg = new JsonObject();
                JsonArray shape = new JsonArray();
                JsonArray links = new JsonArray();
                List<long[]> bends = shapes.get(i);
                for (int k = 0; k < bends.size(); k++) {
                    shape.add(coord(bends.get(k)));
                    if (k > 0) {
                        links.add((int) Math.round(greatCircle(bends.get(k - 1), bends.get(k))));
                    }
                }
                leg.add("shape", shape);
                leg.add("links", links);
                leg.addProperty("length", (int) Math.round(legs[i]));
                leg.addProperty("time", (int) Math.round(legs[i] / speed));
                leg.addProperty("toll", toll > 0);
                JsonArray passedRoads = new JsonArray();
                for (Map.Entry<Integer, List<long[]>> road : roads.entrySet()) {
                    int metres = passed(bends, road.getValue());
                    if (metres > 0) {
                        JsonObject onRoad = new JsonObject();
                        onRoad.addProperty("id", road.getKey());
                        onRoad.addProperty("distance", metres);
                        passedRoads.add(onRoad);
                    }
                }
                leg.add("roads", passedRoads);
                legList.add(leg);
                // Guide data: a guide point at each via and at the goal, with its travel from the start.
                passed += legs[i];
                JsonObject point = new JsonObject();
                point.addProperty("type", i == legs.length - 1 ? 1 : 2);
                point.addProperty("subRoute", i);
                point.add("at", coord(points.get(i + 1)));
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

    /** The roads of data/routes.json by id, each a line of [lon, lat] in milliseconds of arc. */
    private static Map<Integer, List<long[]>> roads(JsonObject data) {
        Map<Integer, List<long[]>> roads = new LinkedHashMap<>();
        for (JsonElement road : data.getAsJsonArray("roads")) {
            List<long[]> line = new ArrayList<>();
            for (JsonElement point : road.getAsJsonObject().getAsJsonArray("line")) {
                line.add(new long[] {point.getAsJsonArray().get(0).getAsLong(), point.getAsJsonArray().get(1).getAsLong()});
            }
            roads.put(road.getAsJsonObject().get("id").getAsInt(), line);
        }
        return roads;
    }

    /** Road ids as rsp1 lists them ("12_34"). */
    private static List<Integer> ids(String value) {
        List<Integer> ids = new ArrayList<>();
        for (String id : value == null ? new String[0] : value.split("_")) {
            if (!id.isEmpty()) {
                ids.add(Integer.parseInt(id));
            }
        }
        return ids;
    }

    /** Metres between samples along a leg, how near a road a sample lies to be on it, and how many in a row run along it. */
    private static final int SAMPLE = 100;
    private static final int ON_ROAD = 150;
    private static final int ALONG = 5;
    /** How far a leg bends out to leave a road out. */
    private static final int DETOUR = 1200;

    /**
     * Metres that the leg runs along the road: samples every 100 m, counted where five or more in a row lie
     * within 150 m of the road (0: the leg only crosses or misses it).
     */
    private static int passed(List<long[]> shape, List<long[]> road) {
        int run = 0;
        int metres = 0;
        for (int k = 0; k < shape.size() - 1; k++) {
            double length = greatCircle(shape.get(k), shape.get(k + 1));
            for (double at = 0; at < length; at += SAMPLE) {
                long[] sample = between(shape.get(k), shape.get(k + 1), at / length);
                if (distanceToLine(sample, road) <= ON_ROAD) {
                    run++;
                } else {
                    metres += run >= ALONG ? run * SAMPLE : 0;
                    run = 0;
                }
            }
        }
        return metres + (run >= ALONG ? run * SAMPLE : 0);
    }

    /** Bends the leg out at its middle, to the side away from the road. */
    private static void detour(List<long[]> shape, List<long[]> road) {
        long[] from = shape.get(0);
        long[] to = shape.get(shape.size() - 1);
        long[] middle = between(from, to, 0.5);
        double cos = Math.cos(Math.toRadians(middle[1] / 3600000.0));
        double dx = (to[0] - from[0]) * cos;
        double dy = to[1] - from[1];
        double norm = Math.hypot(dx, dy);
        double metresPerMs = 6371000 * Math.toRadians(1 / 3600000.0);
        long[] best = null;
        for (int side : new int[] {1, -1}) {
            long[] out = {Math.round(middle[0] - side * dy / norm * DETOUR / metresPerMs / cos),
                    Math.round(middle[1] + side * dx / norm * DETOUR / metresPerMs)};
            if (best == null || distanceToLine(out, road) > distanceToLine(best, road)) {
                best = out;
            }
        }
        shape.add(shape.size() - 1, best);
    }

    private static long[] between(long[] from, long[] to, double share) {
        return new long[] {Math.round(from[0] + (to[0] - from[0]) * share), Math.round(from[1] + (to[1] - from[1]) * share)};
    }

    /** Metres from a point to the nearest point of a line. */
    private static double distanceToLine(long[] point, List<long[]> line) {
        double best = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(point[1] / 3600000.0));
        for (int k = 0; k < line.size() - 1; k++) {
            long[] a = line.get(k);
            long[] b = line.get(k + 1);
            double dx = (b[0] - a[0]) * cos;
            double dy = b[1] - a[1];
            double px = (point[0] - a[0]) * cos;
            double py = point[1] - a[1];
            double square = dx * dx + dy * dy;
            double share = square == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / square));
            best = Math.min(best, greatCircle(point, between(a, b, share)));
        }
        return best;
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

    /** Metres along the great circle between two points in milliseconds of arc. */
    static double greatCircle(long[] from, long[] to) {
        return ApiServer.metres(from[1], from[0], to[1], to[0]);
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
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(departure * 1000);
        JsonElement share = data.getAsJsonObject("rushHours").get(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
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
