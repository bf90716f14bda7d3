/*
 * Answers the app's calls from JSON data files read through ApiServer.data. It covers car
 * registration, road traffic, regulations, live cameras, the traffic map and weather layers.
 * answer tries the traffic paths first, then the weather layers, and gives null for any other
 * path. Only the registered car and the notification settings are kept between calls, and reset
 * clears both. Times, rain areas, typhoon positions and link states are worked out from the clock
 * and the fixed data; none of them are measured.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The web API stand-in's handler for traffic, regulation, cameras and cars. */
final class TrafficArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = traffic(call);
        if (reply == null) {
            reply = layers(call);
        }
        return reply;
    }

    @Override
    public void reset() {
        resetTraffic();
    }

    /** Traffic map and road traffic, regulation, live cameras, my car. */
    private Reply traffic(Call call) throws IOException {
        switch (call.path) {
            case "mycar/maker/get":
                return Reply.json(items(cars().getAsJsonArray("makers")));
            case "mycar/type/get":
                return Reply.json(items(carTypes(call.param("makerId", ""))));
            case "mycar/spec/get":
                return Reply.json(items(carSpecs(call.param("carNameId", ""))));
            case "mycar/user/update":
                return Reply.json(registerCar(call));
            case "mycar/user/get":
                return Reply.json(myCarInfo());
            case "mocha/traffic/area/tree":
                return Reply.json(items(traffic().getAsJsonObject("areas").getAsJsonArray(call.param("road-type", "local"))));
            case "mocha/traffic/count/road":
                return Reply.json(items(roadCounts(call)));
            case "mocha/traffic/list":
                return Reply.json(roadEvents(call));
            case "mocha/map/traffic/jam":
                return Reply.bytes("application/zip", mapLayer(call, "congestion"));
            case "mocha/map/traffic/regulation":
                return Reply.bytes("application/zip", mapLayer(call, "regulation"));
            case "mocha/traffic/patrol/list":
                return Reply.json(regulations(call));
            case "traffic/regulation/notification/search":
                return Reply.json(notificationSettings(call.param("token", "")));
            case "traffic/regulation/notification/regist":
            case "traffic/regulation/notification/update":
                return Reply.json(changeNotificationSetting(call));
            case "mocha/traffic/livecam/count/area":
                return Reply.json(items(cameraAreaCounts(call)));
            case "mocha/traffic/livecam/list":
                return Reply.json(cameraList(call));
            case "mocha/traffic/livecam":
                return Reply.json(camera(call.param("id", "")));
            case "mocha/traffic/livecam/image":
                // The image is a plain picture of one colour, taken from the hash of id plus time,
                // not a camera picture. Only its size follows the size parameter: 160×120 for
                // "thumbnail", 320×240 for anything else.
                return Reply.bytes("image/png", png(call.param("size", "").equals("thumbnail") ? 160 : 320,
                        call.param("size", "").equals("thumbnail") ? 120 : 240, shade(call.param("id", "") + call.param("time", ""))));
            case "mocha/map/deformation/traffic/area":
                return Reply.json(trafficMapArea(call));
            case "mocha/map/deformation/image":
                return Reply.bytes("application/zip", trafficMapPackage());
            case "mocha/map/deformation/traffic/state":
                return Reply.json(trafficMapState(call));
            case "mocha/drive/sapa":
                return Reply.json(items(sapaInfo(call.param("id", ""))));
            default:
                return null;
        }
    }

    /** The password of the traffic map's data package, as the app's TrafficMapInitializeService opens it. */
    private static final String PACKAGE_PASSWORD = "ntjno1atw";

    /** The registered car (null: none), and the regulation notification setting of each push token under its address code. */
    private JsonObject registeredCar;
    private final Map<String, Map<String, JsonObject>> notificationSettings = new HashMap<>();

    private void resetTraffic() {
        registeredCar = null;
        notificationSettings.clear();
    }

    private static JsonObject cars() {
        return ApiServer.data("cars.json").getAsJsonObject();
    }

    private static JsonObject traffic() {
        return ApiServer.data("traffic.json").getAsJsonObject();
    }

    private static JsonObject items(JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray carTypes(String makerId) {
        JsonArray types = new JsonArray();
        for (JsonElement type : cars().getAsJsonArray("types")) {
            if (text(type.getAsJsonObject(), "makerId").equals(makerId)) {
                types.add(type);
            }
        }
        return types;
    }

    /** The specs of one car name, each with its maker and car name as the app registers them. */
    private static JsonArray carSpecs(String carNameId) {
        JsonObject data = cars();
        JsonArray specs = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("specs")) {
            JsonObject spec = element.getAsJsonObject();
            if (text(spec, "carNameId").equals(carNameId)) {
                specs.add(withNames(data, spec.deepCopy()));
            }
        }
        return specs;
    }

    private static JsonObject withNames(JsonObject data, JsonObject spec) {
        for (JsonElement type : data.getAsJsonArray("types")) {
            if (text(type.getAsJsonObject(), "carNameId").equals(text(spec, "carNameId"))) {
                spec.addProperty("carName", text(type.getAsJsonObject(), "carName"));
                spec.addProperty("makerId", text(type.getAsJsonObject(), "makerId"));
            }
        }
        for (JsonElement maker : data.getAsJsonArray("makers")) {
            if (text(maker.getAsJsonObject(), "makerId").equals(text(spec, "makerId"))) {
                spec.addProperty("makerName", text(maker.getAsJsonObject(), "makerName"));
            }
        }
        String charge = String.valueOf(spec.get("chargeDivision").getAsInt());
        spec.addProperty("chargeDivisionName", text(data.getAsJsonObject("chargeDivisions"), charge));
        return spec;
    }

    /** Registers the spec named by its hoyuId with the sizes, fuel and charge division that the app sends (named as sent). */
    private JsonObject registerCar(Call call) {
        JsonObject data = cars();
        for (JsonElement element : data.getAsJsonArray("specs")) {
            JsonObject spec = element.getAsJsonObject();
            if (text(spec, "hoyuId").equals(call.param("hoyuId", ""))) {
                JsonObject car = spec.deepCopy();
                for (String name : Arrays.asList("chargeDivision", "carHeight", "carWidth", "carFuel")) {
                    String value = call.param(name);
                    if (value != null && !value.isEmpty()) {
                        car.add(name, new JsonPrimitive(Double.parseDouble(value)));
                    }
                }
                withNames(data, car);
                car.addProperty("mycarId", 1);
                car.addProperty("userCarId", 1);
                synchronized (this) {
                    registeredCar = car;
                }
                return myCarInfo();
            }
        }
        return new JsonObject();
    }

    private synchronized JsonObject myCarInfo() {
        JsonObject info = new JsonObject();
        if (registeredCar != null) {
            info.add("newItem", registeredCar.deepCopy());
        }
        return info;
    }

    /** The roads of a road type in an area with the number of their events that the app's minimum jam length lets in. */
    private static JsonArray roadCounts(Call call) {
        List<JsonObject> roads = roads(call.param("road-type", ""), call.param("area", ""), null);
        roads.sort(Comparator.comparing(road -> text(road, "name")));
        JsonArray counts = new JsonArray();
        for (JsonObject road : roads) {
            JsonObject count = new JsonObject();
            count.addProperty("name", text(road, "name"));
            count.addProperty("count", events(road, call).size());
            counts.add(count);
        }
        return counts;
    }

    private static List<JsonObject> roads(String roadType, String area, String roadName) {
        List<JsonObject> roads = new ArrayList<>();
        for (JsonElement element : traffic().getAsJsonArray("roads")) {
            JsonObject road = element.getAsJsonObject();
            if ((roadType.isEmpty() || text(road, "type").equals(roadType))
                    && (area.isEmpty() || road.getAsJsonArray("areas").contains(new JsonPrimitive(area)))
                    && (roadName == null || text(road, "name").equals(roadName))) {
                roads.add(road);
            }
        }
        return roads;
    }

    /** A road's events that are a regulation or a jam at least min-jam metres long. */
    private static List<JsonObject> events(JsonObject road, Call call) {
        int minJam = Integer.parseInt(call.param("min-jam", "0"));
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement element : road.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if (event.has("regulation") || event.get("distance").getAsInt() >= minJam) {
                events.add(event);
            }
        }
        return events;
    }

    /** The events of the named roads in an area, longest first, one page of them. */
    private static JsonObject roadEvents(Call call) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject road : roads(call.param("road-type", ""), call.param("area", ""), call.param("road-name"))) {
            for (JsonObject event : events(road, call)) {
                JsonObject item = new JsonObject();
                item.addProperty("road_name", text(road, "name"));
                item.add("from", point(event.getAsJsonObject("from")));
                if (event.has("to")) {
                    item.add("to", point(event.getAsJsonObject("to")));
                }
                for (String name : Arrays.asList("congestion", "regulation", "cause")) {
                    if (event.has(name)) {
                        item.add(name, event.get(name));
                    }
                }
                item.addProperty("direction", text(event, "direction"));
                item.addProperty("distance", event.get("distance").getAsInt());
                item.addProperty("time", event.get("time").getAsInt());
                events.add(item);
            }
        }
        events.sort(Comparator.comparingInt((JsonObject event) -> event.get("distance").getAsInt()).reversed());
        return page(events, call);
    }

    private static JsonObject point(JsonObject place) {
        JsonObject point = new JsonObject();
        point.addProperty("name", text(place, "name"));
        point.addProperty("suffix", text(place, "suffix"));
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", place.get("lat").getAsInt());
        coord.addProperty("lon", place.get("lon").getAsInt());
        point.add("coord", coord);
        return point;
    }

    /** The page of the list that limit and offset name, with its count block. */
    private static JsonObject page(List<JsonObject> all, Call call) {
        int limit = Integer.parseInt(call.param("limit", "100"));
        int offset = Integer.parseInt(call.param("offset", "0"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject count = new JsonObject();
        count.addProperty("total", all.size());
        count.addProperty("offset", offset);
        count.addProperty("limit", limit);
        JsonObject answer = new JsonObject();
        answer.add("count", count);
        answer.add("items", items);
        return answer;
    }

    /**
     * The map's layer of jams ("congestion") or of traffic regulations ("regulation") in the asked meshes, as the map's
     * traffic loaders read it: a zip with a GeoJSON feature collection per mesh, "mesh_vics.json", of the roads'
     * events that start in the mesh (and an empty "mesh_probe.json" where the probe source is asked: there is no
     * probe data). A jam is the line from its start to its end; a regulation is its icon at its start.
     */
    private static byte[] mapLayer(Call call, String kind) throws IOException {
        JsonObject data = traffic();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String mesh : call.param("mesh", "").split("\\.")) {
                double[] box = ApiServer.meshBox(mesh);
                if (box == null) {
                    continue;
                }
                JsonArray features = new JsonArray();
                for (JsonElement roadElement : data.getAsJsonArray("roads")) {
                    JsonObject road = roadElement.getAsJsonObject();
                    for (JsonElement element : road.getAsJsonArray("events")) {
                        JsonObject event = element.getAsJsonObject();
                        JsonObject from = event.getAsJsonObject("from");
                        double lat = from.get("lat").getAsInt() / 3_600_000d;
                        double lon = from.get("lon").getAsInt() / 3_600_000d;
                        if (event.has(kind) && (event.has("to") || !kind.equals("congestion"))
                                && lat >= box[0] && lon >= box[1] && lat < box[2] && lon < box[3]) {
                            features.add(layerFeature(data, road, event, kind));
                        }
                    }
                }
                zip.putNextEntry(new ZipEntry(mesh + "_vics.json"));
                zip.write(featureCollection(features).toString().getBytes(StandardCharsets.UTF_8));
                if (call.param("source", "").contains("probe")) {
                    zip.putNextEntry(new ZipEntry(mesh + "_probe.json"));
                    zip.write(featureCollection(new JsonArray()).toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return bytes.toByteArray();
    }

    private static JsonObject layerFeature(JsonObject data, JsonObject road, JsonObject event, String kind) {
        JsonObject properties = new JsonObject();
        properties.addProperty("road_type", text(road, "type").equals("highway") ? 1 : 2);
        properties.addProperty("road_name", text(road, "name"));
        properties.addProperty("from_name", text(event.getAsJsonObject("from"), "name") + text(event.getAsJsonObject("from"), "suffix"));
        if (event.has("to")) {
            properties.addProperty("to_name", text(event.getAsJsonObject("to"), "name") + text(event.getAsJsonObject("to"), "suffix"));
        }
        JsonArray points = new JsonArray();
        points.add(lonLat(event.getAsJsonObject("from")));
        JsonObject geometry = new JsonObject();
        if (kind.equals("congestion")) {
            // Congestion codes: 2 busy, 3 jammed; the map's jam types: 1 busy, 2 jammed.
            properties.addProperty("jam_type", event.getAsJsonObject("congestion").get("code").getAsInt() - 1);
            properties.addProperty("length", event.get("distance").getAsInt());
            properties.addProperty("travel_time", event.get("time").getAsInt() * 60);
            points.add(lonLat(event.getAsJsonObject("to")));
            JsonArray lines = new JsonArray();
            lines.add(points);
            geometry.addProperty("type", "MultiLineString");
            geometry.add("coordinates", lines);
        } else {
            JsonObject regulation = event.getAsJsonObject("regulation");
            properties.addProperty("icon_name", text(data.getAsJsonObject("regulation_icons"), text(regulation, "code")));
            properties.addProperty("regulation", text(regulation, "name"));
            if (event.has("cause")) {
                properties.addProperty("cause", text(event.getAsJsonObject("cause"), "name"));
            }
            properties.addProperty("length", String.valueOf(event.get("distance").getAsInt()));
            // Any direction other than the two named ones is sent as code 0.
            properties.addProperty("direction_code", text(event, "direction").equals("上り") ? 1 : text(event, "direction").equals("下り") ? 2 : 0);
            geometry.addProperty("type", "MultiPoint");
            geometry.add("coordinates", points);
        }
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        return feature;
    }

    /** A place of the data as a GeoJSON position: [longitude, latitude] in milliseconds of arc. */
    private static JsonArray lonLat(JsonObject place) {
        JsonArray position = new JsonArray();
        position.add(place.get("lon").getAsInt());
        position.add(place.get("lat").getAsInt());
        return position;
    }

    private static JsonObject featureCollection(JsonArray features) {
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return collection;
    }

    /**
     * The regulations of a prefecture (address code, or the prefecture nearest to the coordinate) on a date: those
     * whose weekdays hold that date's weekday.
     */
    private static JsonObject regulations(Call call) {
        JsonObject data = ApiServer.data("regulation.json").getAsJsonObject();
        String prefecture = call.param("address", "");
        JsonObject answer = new JsonObject();
        if (prefecture.isEmpty() && call.param("coord") != null) {
            String[] coord = call.param("coord").split(",");
            double best = Double.MAX_VALUE;
            for (JsonElement element : data.getAsJsonArray("prefectures")) {
                JsonObject candidate = element.getAsJsonObject();
                double distance = ApiServer.metres(Integer.parseInt(coord[0]), Integer.parseInt(coord[1]),
                        candidate.get("lat").getAsInt(), candidate.get("lon").getAsInt());
                if (distance < best) {
                    best = distance;
                    prefecture = text(candidate, "code");
                }
            }
            JsonObject address = new JsonObject();
            address.addProperty("code", prefecture);
            JsonObject item = new JsonObject();
            item.add("address", new JsonArray());
            item.getAsJsonArray("address").add(address);
            answer.add("address", new JsonObject());
            answer.getAsJsonObject("address").add("items", new JsonArray());
            answer.getAsJsonObject("address").getAsJsonArray("items").add(item);
        }
        String prefectureCode = prefecture.length() > 2 ? prefecture.substring(0, 2) : prefecture;
        LocalDate date = LocalDate.parse(call.param("date", LocalDate.now().toString()));
        JsonObject prefectureItem = new JsonObject();
        for (JsonElement element : data.getAsJsonArray("prefectures")) {
            if (text(element.getAsJsonObject(), "code").equals(prefectureCode)) {
                prefectureItem.addProperty("code", prefectureCode);
                prefectureItem.addProperty("name", text(element.getAsJsonObject(), "name"));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("regulations")) {
            JsonObject regulation = element.getAsJsonObject();
            JsonObject address = regulation.getAsJsonObject("address");
            if (!text(address, "code").startsWith(prefectureCode)
                    || !regulation.getAsJsonArray("days").contains(new JsonPrimitive(date.getDayOfWeek().getValue()))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("date", date.toString());
            item.addProperty("hours", text(regulation, "hours"));
            item.addProperty("note", text(regulation, "note"));
            item.add("prefecture", prefectureItem);
            item.add("road_names", regulation.get("roads"));
            item.add("addresses", new JsonArray());
            item.getAsJsonArray("addresses").add(address);
            JsonArray types = new JsonArray();
            for (JsonElement code : regulation.getAsJsonArray("types")) {
                JsonObject type = new JsonObject();
                type.addProperty("code", code.getAsInt());
                type.addProperty("name", text(data.getAsJsonObject("types"), code.getAsString()));
                types.add(type);
            }
            item.add("types", types);
            items.add(item);
        }
        answer.add("items", items);
        return answer;
    }

    /** The regulation notification settings registered for a push token (no list where there is none). */
    private synchronized JsonObject notificationSettings(String token) {
        Map<String, JsonObject> settings = notificationSettings.get(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("isRegistered", settings != null && !settings.isEmpty());
        if (settings != null && !settings.isEmpty()) {
            JsonArray list = new JsonArray();
            settings.values().forEach(setting -> list.add(setting.deepCopy()));
            answer.add("setting", list);
        }
        return answer;
    }

    /** A regist replaces the token's setting; an update changes it, and fails for an address code not registered. */
    private synchronized JsonObject changeNotificationSetting(Call call) {
        String token = call.param("token", "");
        String addressCode = call.param("addressCode", "");
        JsonObject answer = new JsonObject();
        Map<String, JsonObject> settings = notificationSettings.computeIfAbsent(token, key -> new LinkedHashMap<>());
        JsonObject setting = settings.get(addressCode);
        if (token.isEmpty() || addressCode.isEmpty() || (setting == null && call.path.endsWith("update"))) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "400");
            error.addProperty("message", "no setting for this token and address");
            answer.addProperty("result", false);
            answer.add("error", error);
            return answer;
        }
        if (call.path.endsWith("regist")) {
            settings.clear();
            setting = new JsonObject();
            setting.addProperty("addressCode", addressCode);
            settings.put(addressCode, setting);
        }
        for (String name : Arrays.asList("pushDay", "sendFrom", "targetDay", "status")) {
            if (call.param(name) != null) {
                setting.addProperty(name, call.param(name));
            }
        }
        answer.addProperty("result", true);
        return answer;
    }

    private static JsonObject livecams() {
        return ApiServer.data("livecams.json").getAsJsonObject();
    }

    /** The areas of a level with the number of cameras of the road type in each, those under min-count left out. */
    private static JsonArray cameraAreaCounts(Call call) {
        JsonObject data = livecams();
        String level = call.param("level", "prefectural");
        String roadType = call.param("road-type", "");
        int minCount = Integer.parseInt(call.param("min-count", "1"));
        JsonArray counts = new JsonArray();
        for (JsonElement element : data.getAsJsonObject("areas").getAsJsonArray(level)) {
            JsonObject area = element.getAsJsonObject().deepCopy();
            area.addProperty("level", level);
            int count = 0;
            for (JsonElement camera : data.getAsJsonArray("cameras")) {
                if (inArea(camera.getAsJsonObject(), level, text(area, "code")) && text(camera.getAsJsonObject(), "road_type").equals(roadType)) {
                    count++;
                }
            }
            if (count >= minCount) {
                JsonObject item = new JsonObject();
                item.add("area", area);
                item.addProperty("count", count);
                counts.add(item);
            }
        }
        return counts;
    }

    private static boolean inArea(JsonObject camera, String level, String code) {
        return text(camera, level.equals("regions") ? "region" : "pref").equals(code);
    }

    /** The cameras of an area (regions or prefectures by code) or within a radius of a coordinate, sorted by road name. */
    private static JsonObject cameraList(Call call) {
        String area = call.param("area", "");
        String roadType = call.param("road-type", "");
        int term = Integer.parseInt(call.param("term", "60"));
        List<JsonObject> cameras = new ArrayList<>();
        for (JsonElement element : livecams().getAsJsonArray("cameras")) {
            JsonObject camera = element.getAsJsonObject();
            boolean inPlace;
            if (!area.isEmpty()) {
                inPlace = inArea(camera, "regions", area) || inArea(camera, "prefectural", area);
            } else if (call.param("coord") != null) {
                String[] coord = call.param("coord").split(",");
                inPlace = ApiServer.metres(Integer.parseInt(coord[0]), Integer.parseInt(coord[1]), camera.get("lat").getAsInt(),
                        camera.get("lon").getAsInt()) <= Integer.parseInt(call.param("radius", "5000"));
            } else {
                inPlace = true;
            }
            if (inPlace && (roadType.isEmpty() || text(camera, "road_type").equals(roadType))) {
                cameras.add(spot(camera, term));
            }
        }
        if ("road_name".equals(call.param("sort"))) {
            cameras.sort(Comparator.comparing((JsonObject camera) -> text(camera, "road")).thenComparing(camera -> text(camera, "name")));
        }
        JsonObject answer = page(cameras, call);
        answer.add("unit", cameraUnit());
        return answer;
    }

    private static JsonObject cameraUnit() {
        JsonObject unit = new JsonObject();
        unit.addProperty("coord", "millisec");
        unit.addProperty("datum", "tokyo");
        unit.addProperty("time", "minute");
        return unit;
    }

    /** One camera's spot with its images: one every ten minutes over the last term minutes, the newest last. */
    private static JsonObject spot(JsonObject camera, int term) {
        JsonObject spot = new JsonObject();
        for (String name : Arrays.asList("id", "name", "office", "location", "road", "road_type")) {
            spot.addProperty(name, text(camera, name));
        }
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", camera.get("lat").getAsInt());
        coord.addProperty("lon", camera.get("lon").getAsInt());
        spot.add("coord", coord);
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        LocalDateTime newest = now.withMinute(now.getMinute() / 10 * 10);
        JsonArray images = new JsonArray();
        for (int minutes = Math.max(0, term / 10 - 1) * 10; minutes >= 0; minutes -= 10) {
            LocalDateTime time = newest.minusMinutes(minutes);
            String stamp = time.format(DateTimeFormatter.ofPattern("HHmm"));
            String image = ApiServer.base() + "mocha/traffic/livecam/image?id=" + text(camera, "id") + "&time=" + stamp;
            JsonObject item = new JsonObject();
            item.addProperty("time", time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            item.addProperty("standard_path", image + "&size=standard");
            item.addProperty("thumbnail_path", image + "&size=thumbnail");
            images.add(item);
        }
        spot.add("images", images);
        return spot;
    }

    private static JsonObject camera(String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : livecams().getAsJsonArray("cameras")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                found.add(spot(element.getAsJsonObject(), 60));
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("total", found.size());
        count.addProperty("offset", 0);
        count.addProperty("limit", 1);
        JsonObject answer = new JsonObject();
        answer.add("count", count);
        answer.add("items", new JsonArray());
        found.forEach(answer.getAsJsonArray("items")::add);
        answer.add("unit", cameraUnit());
        return answer;
    }

    /** A colour of its own for each name, so that each camera and each time gives another picture. */
    private static Color shade(String name) {
        return new Color(0x40_40_40 | (name.hashCode() & 0xBF_BF_BF));
    }

    /** A plain picture of one colour, as a PNG. */
    private static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonObject trafficMap() {
        return traffic().getAsJsonObject("map");
    }

    /** The traffic map area nearest to the position. */
    private static JsonObject trafficMapArea(Call call) {
        String nearest = "";
        double best = Double.MAX_VALUE;
        for (JsonElement element : trafficMap().getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            double distance = ApiServer.metres(Integer.parseInt(call.param("lat", "0")), Integer.parseInt(call.param("lon", "0")),
                    area.get("lat").getAsInt(), area.get("lon").getAsInt());
            if (distance < best) {
                best = distance;
                nearest = text(area, "area_code");
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("area", nearest);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * The traffic map's data package, built from the data: VERSION, config.json (one 256-pixel tile per area at scale
     * 0), color.json, and per area its tile image and its shape file (links as lines, SA/PA as circles) under its tag, in a zip
     * encrypted with the password that the app opens it with.
     */
    private static byte[] trafficMapPackage() throws IOException {
        JsonObject map = trafficMap();
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("VERSION", text(map, "version").getBytes(StandardCharsets.UTF_8));
        JsonArray config = new JsonArray();
        for (JsonElement element : map.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String name : Arrays.asList("area_code", "area_tag", "area_id", "area_name")) {
                entry.add(name, area.get(name));
            }
            entry.addProperty("data_path", text(area, "area_tag") + ".json");
            entry.addProperty("image_path", "tile_%scale%_%row%_%col%.png");
            entry.addProperty("row", 1);
            entry.addProperty("col", 1);
            entry.addProperty("base_x", 128);
            entry.addProperty("base_y", 128);
            entry.addProperty("scale_min", 0);
            entry.addProperty("scale_max", 0);
            entry.addProperty("bg_color", text(area, "background"));
            JsonObject rect = new JsonObject();
            rect.addProperty("x1", 0);
            rect.addProperty("y1", 0);
            rect.addProperty("x2", 256);
            rect.addProperty("y2", 256);
            entry.add("base_area", rect);
            entry.add("move_area", new JsonArray());
            entry.getAsJsonArray("move_area").add(area.get("move_area"));
            config.add(entry);
            String tag = text(area, "area_tag");
            files.put(tag + "/tile_0_0_0.png", png(256, 256, Color.decode(text(area, "background"))));
            files.put(tag + "/" + tag + ".json", shapes(area).toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject configFile = new JsonObject();
        configFile.add("config", config);
        files.put("config.json", configFile.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject colors = new JsonObject();
        colors.add("color", map.get("colors"));
        files.put("color.json", colors.toString().getBytes(StandardCharsets.UTF_8));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (net.lingala.zip4j.io.outputstream.ZipOutputStream zip
                     = new net.lingala.zip4j.io.outputstream.ZipOutputStream(bytes, PACKAGE_PASSWORD.toCharArray())) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                ZipParameters parameters = new ZipParameters();
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                parameters.setFileNameInZip(file.getKey());
                zip.putNextEntry(parameters);
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static JsonObject shapes(JsonObject area) {
        JsonObject shapes = new JsonObject();
        JsonArray lines = new JsonArray();
        for (JsonElement element : area.getAsJsonArray("links")) {
            JsonObject link = element.getAsJsonObject();
            JsonObject line = new JsonObject();
            for (String name : Arrays.asList("id", "x1", "y1", "x2", "y2")) {
                line.addProperty(name, text(link, name));
            }
            lines.add(line);
        }
        JsonObject lineAttr = new JsonObject();
        lineAttr.addProperty("stroke", "#9e9e9e");
        lineAttr.addProperty("stroke_width", "4");
        shapes.add("line", lines);
        shapes.add("line_attr", lineAttr);
        JsonArray circles = new JsonArray();
        for (JsonElement element : area.getAsJsonArray("sapas")) {
            JsonObject sapa = element.getAsJsonObject();
            JsonObject circle = new JsonObject();
            for (String name : Arrays.asList("id", "cx", "cy")) {
                circle.addProperty(name, text(sapa, name));
            }
            circle.add("type", new JsonArray());
            circle.getAsJsonArray("type").add("3");
            JsonObject info = new JsonObject();
            info.addProperty("sapa_id", text(sapa, "sapa_id"));
            info.addProperty("direction", text(sapa, "direction"));
            circle.add("sapa_info", new JsonArray());
            circle.getAsJsonArray("sapa_info").add(info);
            circles.add(circle);
        }
        JsonObject circleAttr = new JsonObject();
        circleAttr.addProperty("r", "6");
        circleAttr.addProperty("fill", "#1565c0");
        shapes.add("circle", circles);
        shapes.add("circle_attr", circleAttr);
        return shapes;
    }

    /**
     * The state of each link of the named areas at the predicted time (now without one): jammed in its jam hours,
     * busy in its busy hours, smooth otherwise; with the package's serial.
     */
    private static JsonObject trafficMapState(Call call) {
        JsonObject map = trafficMap();
        LocalDateTime time = call.param("predicted-time") != null
                ? LocalDateTime.parse(call.param("predicted-time")) : LocalDateTime.now();
        List<String> areas = Arrays.asList(call.param("area", "").split("\\."));
        Map<String, JsonArray> linksByState = new LinkedHashMap<>();
        for (JsonElement element : map.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            if (!areas.contains(text(area, "area_code"))) {
                continue;
            }
            for (JsonElement linkElement : area.getAsJsonArray("links")) {
                JsonObject link = linkElement.getAsJsonObject();
                JsonPrimitive hour = new JsonPrimitive(time.getHour());
                String state = link.getAsJsonArray("jam_hours").contains(hour) ? "3"
                        : link.getAsJsonArray("busy_hours").contains(hour) ? "2" : "1";
                linksByState.computeIfAbsent(state, key -> new JsonArray()).add(text(link, "id"));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : map.getAsJsonArray("states")) {
            JsonObject status = element.getAsJsonObject();
            JsonArray links = linksByState.get(text(status, "code"));
            if (links != null) {
                JsonObject item = new JsonObject();
                item.add("status", status);
                item.add("path_codes", links);
                items.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("serial", text(map, "version"));
        answer.addProperty("predicted_time", time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        answer.add("items", items);
        return answer;
    }

    /** The SA/PA named by their ids (joined with dots): name, parking state, gas station and facilities. */
    private static JsonArray sapaInfo(String ids) {
        List<String> wanted = Arrays.asList(ids.split("\\."));
        JsonArray items = new JsonArray();
        for (JsonElement areaElement : trafficMap().getAsJsonArray("areas")) {
            for (JsonElement element : areaElement.getAsJsonObject().getAsJsonArray("sapas")) {
                JsonObject sapa = element.getAsJsonObject();
                if (!wanted.contains(text(sapa, "sapa_id"))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", text(sapa, "sapa_id"));
                item.addProperty("name", text(sapa, "name"));
                JsonObject parking = new JsonObject();
                parking.addProperty("code", text(sapa, "parking"));
                item.add("parking_status", parking);
                // The gas station comes only from a true/false flag in the data. It is always
                // answered with the same single category code and name.
                if (sapa.get("gas").getAsBoolean()) {
                    JsonObject category = new JsonObject();
                    category.addProperty("code", "0801001009");
                    category.addProperty("name", "ガソリンスタンド");
                    JsonObject gas = new JsonObject();
                    gas.add("category", category);
                    item.add("gas_station", gas);
                }
                item.add("facilities", sapa.get("facilities"));
                items.add(item);
            }
        }
        return items;
    }

    /** The map's weather layers: rainfall, snow cover, typhoon, weather guide. */
    private Reply layers(Call call) throws IOException {
        switch (call.path) {
            case "mocha/map/rainfall":
                return rainfallMesh(call);
            case "mocha/map/snow":
                return snowCover();
            case "mocha/map/typhoon":
                return typhoons();
            case "mocha/weather/rainfall":
                return rainfallAtPoints(call);
            case "weather/android/info":
                return weatherGuide(call);
            default:
                return null;
        }
    }

    private static final ZoneId JST = ZoneId.of("Asia/Tokyo");
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    /** The rainfall time series of a mesh, in minutes from its convert time (the app's NTRainfallTime). */
    private static final int[] RAIN_STEPS = {-60, -50, -40, -30, -20, -10, 0, 10, 20, 30, 40, 50, 60, 120, 180, 240, 300, 360};
    /** Upper bounds (mm/h) of the rainfall levels 1..8, and of the detail levels 1..12. */
    private static final double[] RAIN_LEVELS = {1, 5, 10, 20, 30, 50, 80, Double.MAX_VALUE};
    private static final double[] RAIN_DETAIL_LEVELS = {0.5, 1, 2, 5, 10, 15, 20, 30, 40, 50, 80, Double.MAX_VALUE};
    /** Cells per side of a mesh's rainfall grid. */
    private static final int GRID = 16;
    private static final int TYPHOON_STEP_HOURS = 6;
    /** The layers' data, read once: a rainfall grid asks it for each of its cells, in each of its times. */
    private static final JsonObject WEATHER = ApiServer.data("weather_layers.json").getAsJsonObject();

    /**
     * The rainfall grids of one mesh as the map's rainfall loader reads them: a zip of header.json (the convert
     * time) and one grid per time of the series, in the series' order by name. A grid is its width and height
     * (two bytes each) and a level byte per cell, row by row from the north-west; the map engine draws it.
     */
    private Reply rainfallMesh(Call call) throws IOException {
        double[] box = ApiServer.meshBox(call.param("mesh", ""));
        if (box == null) {
            return Reply.status(400);
        }
        ZonedDateTime convert = latestTenMinutes();
        String asked = call.param("convert-time");
        if (asked != null && !asked.isEmpty()) {
            try {
                convert = LocalDateTime.parse(asked, MINUTES).atZone(JST);
            } catch (DateTimeParseException e) {
                return Reply.status(400);
            }
        }
        boolean detail = Boolean.parseBoolean(call.param("detail", "false"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonObject header = new JsonObject();
            header.addProperty("convert_time", convert.format(MINUTES));
            zip.putNextEntry(new ZipEntry("header.json"));
            zip.write(header.toString().getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < RAIN_STEPS.length; i++) {
                zip.putNextEntry(new ZipEntry(String.format("rain%02d.bin", i)));
                zip.write(rainGrid(box, RAIN_STEPS[i], detail));
            }
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    private static byte[] rainGrid(double[] box, int minutes, boolean detail) {
        byte[] grid = new byte[4 + GRID * GRID];
        grid[1] = GRID;
        grid[3] = GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                double lat = box[2] - (row + 0.5) * (box[2] - box[0]) / GRID;
                double lon = box[1] + (col + 0.5) * (box[3] - box[1]) / GRID;
                grid[4 + row * GRID + col] = (byte) rainLevel(rainAt(lat, lon, minutes), detail ? RAIN_DETAIL_LEVELS : RAIN_LEVELS);
            }
        }
        return grid;
    }

    /** Rainfall (mm/h) at a point, minutes after the convert time: the rain areas of the data, moving on. */
    private static double rainAt(double lat, double lon, int minutes) {
        double rain = 0;
        for (JsonElement element : WEATHER.getAsJsonArray("rain")) {
            JsonObject area = element.getAsJsonObject();
            JsonArray move = area.getAsJsonArray("move_kmh");
            double hours = minutes / 60d;
            double centreLat = area.get("lat").getAsDouble() + move.get(1).getAsDouble() * hours / KM_PER_DEGREE;
            double centreLon = area.get("lon").getAsDouble()
                    + move.get(0).getAsDouble() * hours / (KM_PER_DEGREE * Math.cos(Math.toRadians(centreLat)));
            double distance = kilometres(lat, lon, centreLat, centreLon);
            double radius = area.get("radius_km").getAsDouble();
            if (distance < radius) {
                rain = Math.max(rain, area.get("mm_per_hour").getAsDouble() * (1 - distance / radius));
            }
        }
        return rain;
    }

    /** 0 for no rain, else the 1-based level whose upper bound the rainfall doesn't exceed. */
    private static int rainLevel(double mmPerHour, double[] bounds) {
        if (mmPerHour <= 0) {
            return 0;
        }
        int level = 0;
        while (mmPerHour > bounds[level]) {
            level++;
        }
        return level + 1;
    }

    private static final double KM_PER_DEGREE = 111.32;

    /** Distance in kilometres between two points given in degrees. */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        return ApiServer.metres(lat1 * 3_600_000, lon1 * 3_600_000, lat2 * 3_600_000, lon2 * 3_600_000) / 1000;
    }

    /** The radar's latest time: now, down to ten minutes. */
    private static ZonedDateTime latestTenMinutes() {
        ZonedDateTime now = ZonedDateTime.now(JST).truncatedTo(ChronoUnit.MINUTES);
        return now.minusMinutes(now.getMinute() % 10);
    }

    /** Snow cover as the map's snow cover loader reads it: the observation points of the data at the last hour. */
    private static Reply snowCover() {
        JsonObject answer = new JsonObject();
        answer.addProperty("observed_time", ZonedDateTime.now(JST).truncatedTo(ChronoUnit.HOURS).format(MINUTES));
        JsonArray observations = new JsonArray();
        for (JsonElement element : WEATHER.getAsJsonArray("snow")) {
            JsonObject point = element.getAsJsonObject();
            JsonObject observation = new JsonObject();
            observation.add("lat", point.get("lat"));
            observation.add("lon", point.get("lon"));
            observation.add("cover", point.get("cover"));
            observations.add(observation);
        }
        answer.add("observations", observations);
        return Reply.json(answer);
    }

    /**
     * The typhoons as the map's typhoon loader reads them (coordinates [lon, lat] in ms, radii in m): each moves
     * along its track of the data, six hours a point, round and round; the centre, the path so far and the
     * forecast circles 24, 48 and 72 hours ahead follow from the time of the request.
     */
    private static Reply typhoons() {
        double hours = System.currentTimeMillis() / 3_600_000d;
        JsonArray list = new JsonArray();
        for (JsonElement element : WEATHER.getAsJsonArray("typhoons")) {
            JsonObject data = element.getAsJsonObject();
            JsonArray track = data.getAsJsonArray("track");
            double span = (track.size() - 1) * TYPHOON_STEP_HOURS;
            double now = hours % span;
            JsonObject typhoon = new JsonObject();
            typhoon.add("name", data.get("name"));
            typhoon.add("class", data.get("class"));
            typhoon.add("center", trackPoint(track, now));
            int gale = data.get("gale_km").getAsInt() * 1000;
            int storm = data.get("storm_km").getAsInt() * 1000;
            if (gale > 0) {
                typhoon.add("gale_area", area(trackPoint(track, now), gale));
            }
            if (storm > 0) {
                typhoon.add("storm_area", area(trackPoint(track, now), storm));
            }
            JsonArray path = new JsonArray();
            for (int i = 0; i * TYPHOON_STEP_HOURS < now; i++) {
                path.add(trackPoint(track, i * TYPHOON_STEP_HOURS));
            }
            path.add(trackPoint(track, now));
            typhoon.add("swept_path", path);
            JsonArray forecasts = new JsonArray();
            for (int ahead = 24; ahead <= 72; ahead += 24) {
                JsonObject forecast = new JsonObject();
                forecast.addProperty("hours", ahead);
                forecast.add("center_area", area(trackPoint(track, now + ahead), ahead * 2_500));
                if (storm > 0) {
                    forecast.add("storm_area", area(trackPoint(track, now + ahead), storm + ahead * 2_500));
                }
                forecasts.add(forecast);
            }
            typhoon.add("forecasts", forecasts);
            list.add(typhoon);
        }
        JsonObject answer = new JsonObject();
        answer.add("typhoons", list);
        return Reply.json(answer);
    }

    /** The point of a track (of [lat, lon] in degrees, six hours apart) at a time, as [lon, lat] in ms; past its end it goes on along the last leg. */
    private static JsonArray trackPoint(JsonArray track, double hours) {
        int leg = Math.min((int) (hours / TYPHOON_STEP_HOURS), track.size() - 2);
        double along = hours / TYPHOON_STEP_HOURS - leg;
        JsonArray from = track.get(leg).getAsJsonArray();
        JsonArray to = track.get(leg + 1).getAsJsonArray();
        double lat = from.get(0).getAsDouble() + (to.get(0).getAsDouble() - from.get(0).getAsDouble()) * along;
        double lon = from.get(1).getAsDouble() + (to.get(1).getAsDouble() - from.get(1).getAsDouble()) * along;
        JsonArray point = new JsonArray();
        point.add(Math.round(lon * 3_600_000));
        point.add(Math.round(lat * 3_600_000));
        return point;
    }

    private static JsonObject area(JsonArray center, int radiusMetres) {
        JsonObject area = new JsonObject();
        area.add("center", center);
        area.addProperty("radius", radiusMetres);
        return area;
    }

    /**
     * Rainfall at points as the app's rainfall reader (RainfallInfoList) reads it: per point of "coords"
     * ([[lat, lon]] in ms), its intensity ("lv1".."lv6", "lv0" for none) every ten minutes from "start-time"
     * (the radar's latest time by default), "term" steps (one by default).
     */
    private static Reply rainfallAtPoints(Call call) {
        ZonedDateTime start = latestTenMinutes();
        String startTime = call.param("start-time");
        if (startTime != null && !startTime.isEmpty()) {
            try {
                start = ZonedDateTime.parse(startTime).withZoneSameInstant(JST);
            } catch (DateTimeParseException e) {
                return Reply.status(400);
            }
        }
        int term = Integer.parseInt(call.param("term", "1"));
        JsonArray items = new JsonArray();
        for (JsonElement element : JsonParser.parseString(call.param("coords", "[]")).getAsJsonArray()) {
            JsonArray coord = element.getAsJsonArray();
            double lat = coord.get(0).getAsDouble() / 3_600_000;
            double lon = coord.get(1).getAsDouble() / 3_600_000;
            JsonObject item = new JsonObject();
            JsonObject position = new JsonObject();
            position.add("lat", coord.get(0));
            position.add("lon", coord.get(1));
            item.add("coord", position);
            JsonArray precipitations = new JsonArray();
            for (int step = 0; step < term; step++) {
                JsonObject precipitation = new JsonObject();
                double rain = rainAt(lat, lon, minutesFromRadar(start.plusMinutes(step * 10L)));
                precipitation.addProperty("intensity", "lv" + Math.min(6, rainLevel(rain, RAIN_LEVELS)));
                precipitation.addProperty("time", start.plusMinutes(step * 10L).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                precipitation.addProperty("type", rain > 0 ? "rain" : "none");
                precipitations.add(precipitation);
            }
            item.add("precipitations", precipitations);
            items.add(item);
        }
        return Reply.json(items(items));
    }

    private static final DateTimeFormatter GUIDE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'+09:00'");
    private static final double AREA_KM = 30;

    /**
     * The weather along a route as the guidance's weather loader reads it: for each part asked ON, per point,
     * hourly forecasts from its start time for its hours (weather-daily), a week of daily forecasts
     * (weather-weekly), the warnings of the areas the points lie in, one item an area (alert), and rainfall
     * every ten minutes for its minutes (rainfall). Points lie in the nearest area of the data within 30 km.
     */
    private static Reply weatherGuide(Call call) {
        JsonObject results = new JsonObject();
        if ("ON".equals(call.param("weather-daily"))) {
            ZonedDateTime start = guideStart(call.param("weather-daily-start-time"));
            int hours = Integer.parseInt(call.param("weather-daily-term-hour", "1"));
            JsonArray items = new JsonArray();
            for (double[] point : guidePoints(call.param("weather-daily-coords", "[]"))) {
                JsonObject area = areaAt(point);
                if (area == null) {
                    continue;
                }
                JsonArray forecasts = new JsonArray();
                for (int hour = 0; hour < hours; hour++) {
                    ZonedDateTime time = start.plusHours(hour);
                    JsonObject forecast = forecast(area, time);
                    int rain = (int) Math.round(rainAt(point[0], point[1], minutesFromRadar(time)));
                    forecast.addProperty("precipitation_amount", rain);
                    // Every hour of a point gets its area's one fixed temperature. Only
                    // precipitation_amount changes over the hours, following the moving rain areas
                    // of the data.
                    forecast.addProperty("temperature", area.getAsJsonObject("weather").get("temperature").getAsInt());
                    forecasts.add(forecast);
                }
                items.add(guideItem(point, "forecasts", forecasts));
            }
            results.add("weather_daily", guideList(items));
        }
        if ("ON".equals(call.param("weather-weekly"))) {
            JsonArray items = new JsonArray();
            for (double[] point : guidePoints("[[" + call.param("weather-weekly-coord", "") + "]]")) {
                JsonObject area = areaAt(point);
                if (area == null) {
                    continue;
                }
                JsonArray forecasts = new JsonArray();
                ZonedDateTime today = ZonedDateTime.now(JST).truncatedTo(ChronoUnit.DAYS);
                int temperature = area.getAsJsonObject("weather").get("temperature").getAsInt();
                for (int day = 0; day < 7; day++) {
                    JsonObject forecast = forecast(area, today.plusDays(day));
                    // The weekly highs and lows are fixed offsets (+4 and −5) of the area's one
                    // temperature. All seven days repeat the same weather code, name,
                    // precipitation percentage and wind speed.
                    forecast.addProperty("highest_temperature", temperature + 4);
                    forecast.addProperty("lowest_temperature", temperature - 5);
                    forecasts.add(forecast);
                }
                items.add(guideItem(point, "forecasts", forecasts));
            }
            results.add("weather_weekly", guideList(items));
        }
        if ("ON".equals(call.param("alert"))) {
            JsonArray items = new JsonArray();
            List<JsonObject> areas = new ArrayList<>();
            for (double[] point : guidePoints(call.param("alert-coords", "[]"))) {
                JsonObject area = areaAt(point);
                if (area != null && !areas.contains(area)) {
                    areas.add(area);
                    JsonObject item = new JsonObject();
                    item.add("address_code", area.get("code"));
                    item.add("address_name", area.get("name"));
                    item.addProperty("time", ZonedDateTime.now(JST).truncatedTo(ChronoUnit.HOURS).format(GUIDE_TIME));
                    for (String level : new String[] {"emergency_warning", "warning", "advisory"}) {
                        if (area.has(level)) {
                            item.add(level, area.get(level));
                        }
                    }
                    items.add(item);
                }
            }
            results.add("weather_alert", items(items));
        }
        if ("ON".equals(call.param("rainfall"))) {
            ZonedDateTime start = guideStart(call.param("rainfall-start-time"));
            int minutes = Integer.parseInt(call.param("rainfall-term", "60"));
            JsonArray items = new JsonArray();
            for (double[] point : guidePoints(call.param("rainfall-coords", "[]"))) {
                JsonArray precipitations = new JsonArray();
                for (int step = 0; step <= minutes; step += 10) {
                    ZonedDateTime time = start.plusMinutes(step);
                    JsonObject precipitation = new JsonObject();
                    precipitation.addProperty("time", time.format(GUIDE_TIME));
                    precipitation.addProperty("intensity",
                            "lv" + rainLevel(rainAt(point[0], point[1], minutesFromRadar(time)), RAIN_LEVELS));
                    precipitations.add(precipitation);
                }
                items.add(guideItem(point, "precipitations", precipitations));
            }
            results.add("weather_rainfall", items(items));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        return Reply.json(answer);
    }

    /** A start time as the loader sends it (local time, minutes), taken as Japan time; now if absent. */
    private static ZonedDateTime guideStart(String value) {
        if (value == null || value.isEmpty()) {
            return ZonedDateTime.now(JST).truncatedTo(ChronoUnit.MINUTES);
        }
        return LocalDateTime.parse(value).atZone(JST);
    }

    /** Points of "[[lat, lon], ...]" in ms, as degrees. */
    private static List<double[]> guidePoints(String coords) {
        List<double[]> points = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(coords).getAsJsonArray()) {
            JsonArray coord = element.getAsJsonArray();
            points.add(new double[] {coord.get(0).getAsDouble() / 3_600_000, coord.get(1).getAsDouble() / 3_600_000});
        }
        return points;
    }

    /** The nearest area of the data within AREA_KM of a point, or null. */
    private static JsonObject areaAt(double[] point) {
        JsonObject nearest = null;
        double best = AREA_KM;
        for (JsonElement element : WEATHER.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            double distance = kilometres(point[0], point[1], area.get("lat").getAsDouble(), area.get("lon").getAsDouble());
            if (distance < best) {
                best = distance;
                nearest = area;
            }
        }
        return nearest;
    }

    private static JsonObject forecast(JsonObject area, ZonedDateTime time) {
        JsonObject weather = area.getAsJsonObject("weather");
        JsonObject forecast = new JsonObject();
        forecast.addProperty("date", time.format(GUIDE_TIME));
        forecast.add("code", weather.get("code"));
        forecast.add("name", weather.get("name"));
        forecast.add("precipitation_percentage", weather.get("precipitation_percentage"));
        forecast.add("wind_speed", weather.get("wind_speed"));
        return forecast;
    }

    /** An item of a point: its coord in degrees, and its list. */
    private static JsonObject guideItem(double[] point, String name, JsonArray list) {
        JsonObject coord = new JsonObject();
        coord.addProperty("lat", point[0]);
        coord.addProperty("lon", point[1]);
        JsonObject item = new JsonObject();
        item.add("coord", coord);
        item.add(name, list);
        return item;
    }

    private static JsonObject guideList(JsonArray items) {
        JsonObject unit = new JsonObject();
        unit.addProperty("coord", "degree");
        JsonObject list = new JsonObject();
        list.add("unit", unit);
        list.add("items", items);
        return list;
    }

    private static int minutesFromRadar(ZonedDateTime time) {
        return (int) ChronoUnit.MINUTES.between(latestTenMinutes(), time);
    }
}
