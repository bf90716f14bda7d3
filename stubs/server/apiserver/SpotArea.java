package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.CRC32;

/**
 * The web API stand-in's handler for spots and user data. Its answers are computed from the request and
 * data/spots.json (spots, speed cameras and police traps, stations, addresses, gas prices and weather around Tokyo and
 * Osaka, their coordinates in milliseconds of the Tokyo datum that the app reads), in the keys that the app's readers
 * take: Gson's reader of the contents API names multi-word fields with underscores, the user data reader (org.json)
 * takes the names that the app posts.
 */
final class SpotArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = spots(call);
        return reply;
    }

    /** Spot, address, station, gas, parking, gourmet and weather searches; user data posts and reads. */
    private Reply spots(Call call) throws IOException {
        switch (call.path) {
            case "mocha/spot/autocomplete":
                return Reply.json(items(filter(SPOTS, s -> matches(s, call.param("word"),
                        "prefix".equals(call.param("word-match")))), call, 10, false));
            case "mocha/poi/type/estimate":
                return Reply.json(estimate(call.param("word")));
            case "mocha/spot/list":
                return Reply.json(spotList(call, null));
            case "mocha/gasstation/list":
                return Reply.json(spotList(call, "0801001"));
            case "mocha/parking/list":
                return Reply.json(spotList(call, "0805001"));
            case "mocha/gourmet/list":
                return Reply.json(spotList(call, "03"));
            case "mocha/spot":
                List<String> codes = Arrays.asList(call.param("code", "").split("\\."));
                return Reply.json(items(filter(SPOTS, s -> codes.contains(text(s, "code"))), call, 100, true));
            case "mocha/transport/node/list":
                List<JsonObject> nodes = filter(STATIONS, n -> matches(n, call.param("word"), false)
                        && inside(n, call) && anyOf(call.param("type"), text(n.getAsJsonArray("types").get(0))));
                return Reply.json(items(byDistance(nodes, call), call, 20, true));
            case "mocha/address/list":
                return Reply.json(items(addressList(call), call, 100, true));
            case "address/multi/search":
                return Reply.json(addressMulti(call));
            case "mocha/address":
                return Reply.json(items(addressAt(call), call, 1, true));
            case "mocha/address/autocomplete":
                String parent = call.param("address", "");
                return Reply.json(items(filter(ADDRESSES, a -> text(a, "code").startsWith(parent)
                        && matches(a, call.param("word"), false)), call, 10, false));
            case "mocha/drive/gasprice":
                return Reply.json(gasPrices(call.param("address", "")));
            case "mocha/weather":
                return Reply.json(weather(call));
            case "mocha/map/spot/list":
                return Reply.json(mapSpots(call));
            case "url/shorturl/create":
                return Reply.json(shortUrl(call));
            case "mydata/mydataedit/merge":
                return Reply.json(merge(call));
            case "mydata/mydatasearch":
                return Reply.json(myData());
            default:
                return null;
        }
    }

    private static final JsonObject DATA = ApiServer.data("spots.json").getAsJsonObject();
    private static final List<JsonObject> SPOTS = list(DATA.getAsJsonArray("spots"));
    private static final List<JsonObject> ROAD_SPOTS = list(DATA.getAsJsonArray("roadSpots"));
    private static final List<JsonObject> STATIONS = list(DATA.getAsJsonArray("stations"));
    private static final List<JsonObject> ADDRESSES = addresses(DATA.getAsJsonArray("addresses"));
    private static final String[] KANA_ROWS = {"あいうえお", "かきくけこ", "さしすせそ", "たちつてと", "なにぬねの",
            "はひふへほ", "まみむめも", "やゆよ", "らりるれろ", "わをん"};

    /** The user data that was posted: kind to rows by key (each start begins empty). */
    private final Map<String, Map<String, JsonObject>> posted = new LinkedHashMap<>();
    private int nextKey;

    @Override
    public void reset() {
        posted.clear();
        nextKey = 1;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static String text(JsonElement e) {
        return e.getAsString();
    }

    private static List<JsonObject> filter(List<JsonObject> from, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : from) {
            if (keep.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Each word (split at blanks) is in the name or the reading (as a prefix where asked); a blank word matches all. */
    private static boolean matches(JsonObject o, String word, boolean prefix) {
        if (word == null || word.trim().isEmpty()) {
            return true;
        }
        String name = text(o, "name").toLowerCase(Locale.ROOT);
        String ruby = text(o, "ruby");
        for (String w : word.toLowerCase(Locale.ROOT).trim().split("[\\s\u3000]+")) {
            boolean found = prefix ? name.startsWith(w) || ruby.startsWith(w) : name.contains(w) || ruby.contains(w);
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Whether a dot-separated list (absent: anything) holds a value that starts the given code. */
    private static boolean anyOf(String list, String code) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (String value : list.split("\\.")) {
            if (code.startsWith(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyCategory(JsonObject spot, String list) {
        for (JsonElement c : spot.getAsJsonArray("categories")) {
            if (anyOf(list, text(c.getAsJsonObject(), "code"))) {
                return true;
            }
        }
        return false;
    }

    /** The request's "coord" as {lat, lon}, or null. */
    private static int[] coord(Call call) {
        String coord = call.param("coord");
        if (coord == null || !coord.contains(",")) {
            return null;
        }
        String[] parts = coord.split(",");
        return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    private static int distance(JsonObject o, int[] from) {
        JsonObject c = o.getAsJsonObject("coord");
        return (int) Math.round(ApiServer.metres(from[0], from[1], c.get("lat").getAsInt(), c.get("lon").getAsInt()));
    }

    /** Inside the request's radius around its coordinate (no coordinate or radius: anywhere). */
    private static boolean inside(JsonObject o, Call call) {
        int[] from = coord(call);
        String radius = call.param("radius");
        return from == null || radius == null || distance(o, from) <= Integer.parseInt(radius);
    }

    /** Nearest first, each with its distance, where the request names a coordinate. */
    private static List<JsonObject> byDistance(List<JsonObject> list, Call call) {
        int[] from = coord(call);
        if (from == null) {
            return list;
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject o : list) {
            JsonObject copy = o.deepCopy();
            copy.addProperty("distance", distance(o, from));
            sorted.add(copy);
        }
        sorted.sort(Comparator.comparingInt(o -> o.get("distance").getAsInt()));
        return sorted;
    }

    /** {items, count} of one page (offset and limit of the request); the count only where the reader takes it. */
    private static JsonObject items(List<JsonObject> all, Call call, int limit, boolean count) {
        int offset = Math.max(0, Integer.parseInt(call.param("offset", "0")));
        int max = Math.max(0, Integer.parseInt(call.param("limit", String.valueOf(limit))));
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && page.size() < max; i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("items", page);
        if (count) {
            JsonObject c = new JsonObject();
            c.addProperty("total", all.size());
            c.addProperty("limit", max);
            c.addProperty("offset", offset);
            result.add("count", c);
        }
        return result;
    }

    /**
     * Spots by phone (digits alone), or by words, categories, addresses, types and options, within the radius
     * (a word search that weighs distance only sorts by it), nearest first.
     */
    private static JsonObject spotList(Call call, String kind) {
        String phone = call.param("phone");
        boolean weighDistance = "true".equals(call.param("consider-distance-score"));
        List<String> options = Arrays.asList(call.param("option", "").split("[+ ]"));
        List<JsonObject> found = filter(SPOTS, s -> {
            if (phone != null) {
                return text(s, "phone").replaceAll("\\D", "").equals(phone.replaceAll("\\D", ""));
            }
            return (kind == null || anyCategory(s, kind)) && anyCategory(s, call.param("category"))
                    && anyOf(call.param("address"), text(s, "address_code"))
                    && matches(s, call.param("word"), false)
                    && (call.param("type") == null || s.has("types") && anyOf(call.param("type"), text(s.getAsJsonArray("types").get(0))))
                    && (options.get(0).isEmpty() || options.stream().allMatch(option -> hasOption(s, option)))
                    && (weighDistance || inside(s, call));
        });
        return items(byDistance(found, call), call, 20, true);
    }

    /** Ten or more lots and vacancy information follow the spot's parking; the other options are listed. */
    private static boolean hasOption(JsonObject spot, String option) {
        JsonObject detail = detail(spot);
        switch (option) {
            case "ten_more_lots":
                return detail.has("parking") && detail.getAsJsonObject("parking").get("lot_count").getAsInt() >= 10;
            case "status_info":
                return detail.has("parking_status");
            default:
                return spot.has("options") && spot.getAsJsonArray("options").contains(new JsonPrimitive(option));
        }
    }

    /** The spot's first detail (none: empty). */
    private static JsonObject detail(JsonObject spot) {
        return spot.has("details") ? spot.getAsJsonArray("details").get(0).getAsJsonObject() : new JsonObject();
    }

    /**
     * The spots and road spots (speed cameras, police traps) in each asked mesh whose category or kind starts with
     * an asked tag, as the map's icon reader takes them: the mesh, the tags they match, the codes that open the
     * spot, the coordinate in milliseconds, and the details that the icons show.
     */
    private static JsonObject mapSpots(Call call) {
        List<String> tags = Arrays.asList(call.param("tag", "").split("\\."));
        List<JsonObject> all = new ArrayList<>(SPOTS);
        all.addAll(ROAD_SPOTS);
        JsonArray items = new JsonArray();
        for (String mesh : call.param("mesh", "").split("\\.")) {
            for (JsonObject spot : filter(all, s -> inMesh(s, mesh))) {
                JsonArray matched = new JsonArray();
                tags.stream().filter(t -> !t.isEmpty() && anyCategory(spot, t)).forEach(matched::add);
                if (matched.isEmpty()) {
                    continue;
                }
                String[] code = text(spot, "code").split("-", 2);
                JsonObject item = new JsonObject();
                item.addProperty("mesh", mesh);
                item.add("tags", matched);
                item.addProperty("name", text(spot, "name"));
                item.addProperty("prov_id", code[0]);
                item.addProperty("spot_id", code.length > 1 ? code[1] : "");
                item.add("disp_coord", spot.get("coord"));
                for (String part : new String[] {"floor", "speed_camera", "police_trap"}) {
                    if (spot.has(part)) {
                        item.add(part, spot.get(part));
                    }
                }
                JsonObject detail = detail(spot);
                if (detail.has("fuel_price")) {
                    JsonObject fuel = detail.getAsJsonObject("fuel_price");
                    JsonObject price = new JsonObject();
                    price.add("regular", fuel.get("regular"));
                    price.add("premium", fuel.get("high_octane"));
                    price.add("diesel", fuel.get("diesel"));
                    item.add("gas_price", price);
                }
                if (detail.has("parking_status")) {
                    item.add("real_time_info", detail.getAsJsonObject("parking_status").get("code"));
                }
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    /** Whether the spot lies in the mesh (a code of the app's mesh system). */
    private static boolean inMesh(JsonObject spot, String mesh) {
        double[] box = ApiServer.meshBox(mesh);
        JsonObject c = spot.getAsJsonObject("coord");
        double lat = c.get("lat").getAsLong() / 3_600_000d;
        double lon = c.get("lon").getAsLong() / 3_600_000d;
        return box != null && lat >= box[0] && lon >= box[1] && lat < box[2] && lon < box[3];
    }

    /** A short address made from the asked one: the base URL and a code of the asked spot and coordinate. */
    private static JsonObject shortUrl(Call call) {
        CRC32 crc = new CRC32();
        crc.update(call.params.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject url = new JsonObject();
        url.addProperty("status", "success");
        url.addProperty("shortUrl", ApiServer.base().resolve("s/" + Long.toString(crc.getValue(), 36)).toString());
        JsonObject result = new JsonObject();
        result.add("items", url);
        return result;
    }

    /** The tab that the word finds most in: spots, stations or addresses. */
    private static JsonObject estimate(String word) {
        int spots = filter(SPOTS, s -> matches(s, word, false)).size();
        int nodes = filter(STATIONS, n -> matches(n, word, false)).size();
        int addresses = filter(ADDRESSES, a -> matches(a, word, false)).size();
        List<String> tabs = new ArrayList<>(Arrays.asList("spot", "node", "address"));
        int[] counts = {spots, nodes, addresses};
        tabs.sort(Comparator.comparingInt(t -> -counts[Arrays.asList("spot", "node", "address").indexOf(t)]));
        JsonArray items = new JsonArray();
        for (String tab : tabs) {
            JsonObject item = new JsonObject();
            item.addProperty("name", tab);
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    /** Level of an address code: prefecture 1 (2 digits), city 2 (5), town 3 (8), block 4 (11). */
    private static int level(String code) {
        return code.length() <= 2 ? 1 : (code.length() - 2) / 3 + 1;
    }

    /** The data's addresses as the reader takes them: full name and the chain of levels above. */
    private static List<JsonObject> addresses(JsonArray data) {
        Map<String, JsonObject> byCode = new LinkedHashMap<>();
        data.forEach(e -> byCode.put(text(e.getAsJsonObject(), "code"), e.getAsJsonObject()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : byCode.values()) {
            String code = text(a, "code");
            JsonArray chain = new JsonArray();
            StringBuilder name = new StringBuilder();
            StringBuilder ruby = new StringBuilder();
            for (int length = 2; length <= code.length(); length += 3) {
                JsonObject upper = byCode.get(code.substring(0, length));
                JsonObject step = new JsonObject();
                step.addProperty("code", text(upper, "code"));
                step.addProperty("name", text(upper, "name"));
                step.addProperty("ruby", text(upper, "ruby"));
                step.addProperty("level", String.valueOf(level(text(upper, "code"))));
                chain.add(step);
                name.append(text(upper, "name"));
                ruby.append(text(upper, "ruby"));
            }
            JsonObject address = new JsonObject();
            address.addProperty("code", code);
            address.addProperty("name", name.toString());
            address.addProperty("ruby", ruby.toString());
            address.add("coord", a.get("coord"));
            address.addProperty("postal_code", text(a, "postal_code"));
            address.addProperty("old", false);
            address.add("address", chain);
            list.add(address);
        }
        return list;
    }

    /** The addresses one level below the given code (none: prefectures), or by words within a filter, by reading. */
    private static List<JsonObject> addressList(Call call) {
        String parent = call.param("address");
        String within = call.param("address-filter", "");
        List<JsonObject> found = filter(ADDRESSES, a -> {
            String code = text(a, "code");
            if (parent != null) {
                return code.startsWith(parent) && level(code) == level(parent) + 1;
            }
            return code.startsWith(within) && matches(a, call.param("word"), false);
        });
        found.sort(Comparator.comparing(a -> text(a, "ruby")));
        return found;
    }

    /** The children of a prefecture or city, by the row of the kana table that their reading begins with. */
    private static JsonObject addressMulti(Call call) {
        String parent = call.param("address");
        List<JsonObject> children = filter(ADDRESSES, a -> parent == null
                ? level(text(a, "code")) == 1
                : text(a, "code").startsWith(parent) && level(text(a, "code")) == level(parent) + 1);
        JsonObject rows = new JsonObject();
        for (int row = 0; row < KANA_ROWS.length; row++) {
            String kana = KANA_ROWS[row];
            List<JsonObject> inRow = filter(children, a -> {
                String last = Normalizer.normalize(lastRuby(a), Normalizer.Form.NFD);
                return !last.isEmpty() && kana.indexOf(last.charAt(0)) >= 0;
            });
            inRow.sort(Comparator.comparing(SpotArea::lastRuby));
            if (!inRow.isEmpty()) {
                rows.add(String.valueOf("akstnhmyrw".charAt(row)), items(inRow, call, 100, true));
            }
        }
        JsonObject result = new JsonObject();
        result.add("addresses", rows);
        return result;
    }

    private static String lastRuby(JsonObject address) {
        JsonArray chain = address.getAsJsonArray("address");
        return text(chain.get(chain.size() - 1).getAsJsonObject(), "ruby");
    }

    /** The address of a code, or the nearest town or block to a coordinate. */
    private static List<JsonObject> addressAt(Call call) {
        String code = call.param("code");
        if (code != null) {
            return filter(ADDRESSES, a -> text(a, "code").equals(code));
        }
        int[] from = coord(call);
        if (from == null) {
            return new ArrayList<>();
        }
        return List.of(nearestTown(from));
    }

    /** The town or block nearest to a point (the first of the data where two are as near). */
    private static JsonObject nearestTown(int[] from) {
        List<JsonObject> towns = filter(ADDRESSES, a -> level(text(a, "code")) >= 3);
        towns.sort(Comparator.comparingInt(a -> distance(a, from)));
        return towns.get(0);
    }

    /** The average prices of the prefecture that each requested area code lies in. */
    private static JsonObject gasPrices(String areas) {
        JsonArray items = new JsonArray();
        for (String area : areas.split("\\.")) {
            for (JsonElement price : DATA.getAsJsonArray("gasPrices")) {
                if (!area.isEmpty() && area.startsWith(text(price.getAsJsonObject(), "address_code"))) {
                    items.add(price);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    /**
     * The forecast of the observatory nearest to the coordinate: by the hour from the start time (or now) for
     * the term (24 hours where none is asked), or by the day for a week; each day's weather, highest and lowest
     * temperature and chance of rain come from the data, the hours between run from the lowest at 5 o'clock to
     * the highest at 14 o'clock.
     */
    private static JsonObject weather(Call call) throws IOException {
        int[] at = coord(call);
        if (at == null) {
            return items(new ArrayList<>(), call, 1, false);
        }
        JsonObject observatory = null;
        for (JsonElement e : DATA.getAsJsonArray("weather")) {
            if (observatory == null || distance(e.getAsJsonObject(), at) < distance(observatory, at)) {
                observatory = e.getAsJsonObject();
            }
        }
        JsonArray days = observatory.getAsJsonArray("days");
        Calendar start = Calendar.getInstance();
        try {
            if (call.param("start-time") != null) {
                start.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(call.param("start-time")));
            }
        } catch (java.text.ParseException e) {
            throw new IOException(e);
        }
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar today = (Calendar) start.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        boolean weekly = "weekly".equals(call.param("forecast"));
        int term = weekly ? days.size() : Integer.parseInt(call.param("term-hour", "24"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < term; i++) {
            Calendar time = (Calendar) (weekly ? today : start).clone();
            time.add(weekly ? Calendar.DATE : Calendar.HOUR_OF_DAY, i);
            long dayIndex = (time.getTimeInMillis() - today.getTimeInMillis()) / 86400000L;
            JsonArray day = days.get((int) Math.min(dayIndex, days.size() - 1)).getAsJsonArray();
            int high = day.get(1).getAsInt();
            int low = day.get(2).getAsInt();
            int rain = day.get(3).getAsInt();
            JsonObject forecast = new JsonObject();
            forecast.addProperty("date", iso.format(time.getTime()));
            forecast.addProperty("code", day.get(0).getAsString());
            forecast.addProperty("precipitation_percentage", String.valueOf(rain));
            if (weekly) {
                forecast.addProperty("highest_temperature", high + ".0");
                forecast.addProperty("lowest_temperature", low + ".0");
            } else {
                int hour = time.get(Calendar.HOUR_OF_DAY);
                int fromPeak = Math.abs(hour - 14);
                int fromLow = Math.min(Math.abs(hour - 5), 24 - Math.abs(hour - 5));
                double temperature = low + (high - low) * (double) fromLow / (fromLow + fromPeak);
                forecast.addProperty("temperature", String.format(Locale.ROOT, "%.1f", temperature));
                forecast.addProperty("precipitation_amount", rain >= 50 ? "1.5" : "0.0");
            }
            forecasts.add(forecast);
        }
        JsonObject station = new JsonObject();
        station.addProperty("name", text(observatory, "name"));
        station.add("coord", observatory.get("coord"));
        JsonObject item = new JsonObject();
        JsonObject place = new JsonObject();
        place.addProperty("lat", at[0]);
        place.addProperty("lon", at[1]);
        item.add("coord", place);
        item.add("observatory", station);
        item.add("forecasts", forecasts);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject result = new JsonObject();
        result.add("items", items);
        return result;
    }

    /**
     * Stores the posted user data: edited rows under their key (a new key for a new row), deleted keys
     * removed, home and office replaced or deleted; answers each kind with the keys it took.
     */
    private synchronized JsonObject merge(Call call) {
        JsonObject result = new JsonObject();
        String[][] kinds = {
                {"mySpotList", "editMySpotList", "editMySpotResultList", "deleteMySpotList", "deleteMySpotResultList", "key"},
                {"myFolderList", "editMyFolderList", "editMyFolderResultList", "deleteMyFolderList", "deleteMyFolderResultList", "folderId"},
                {"myRouteList", "editMyRouteList", "editMyRouteResultList", "deleteMyRouteList", "deleteMyRouteResultList", "key"},
                {"spotHistoryList", "editSpotHistoryList", "editSpotHistoryResultList", "deleteSpotHistoryList", "deleteSpotHistoryResultList", "key"}};
        for (String[] kind : kinds) {
            Map<String, JsonObject> rows = posted.computeIfAbsent(kind[0], k -> new LinkedHashMap<>());
            if (call.param(kind[3]) != null) {
                JsonArray done = new JsonArray();
                for (JsonElement e : JsonParser.parseString(call.param(kind[3])).getAsJsonArray()) {
                    rows.remove(text(e.getAsJsonObject(), kind[5]));
                    done.add(e);
                }
                result.add(kind[4], done);
            }
            if (call.param(kind[1]) != null) {
                JsonArray done = new JsonArray();
                for (JsonElement e : JsonParser.parseString(call.param(kind[1])).getAsJsonArray()) {
                    JsonObject row = e.getAsJsonObject();
                    if (text(row, kind[5]).isEmpty()) {
                        row.addProperty(kind[5], "K" + nextKey++);
                    }
                    rows.put(text(row, kind[5]), row);
                    JsonObject key = new JsonObject();
                    key.addProperty(kind[5], text(row, kind[5]));
                    done.add(key);
                }
                result.add(kind[2], done);
            }
        }
        String[][] areas = {{"myHome", "editMyHome", "editMyHomeResult", "isDeleteMyHome"},
                {"myOffice", "editMyOffice", "editMyOfficeResult", "isDeleteMyOffice"}};
        for (String[] area : areas) {
            if ("true".equals(call.param(area[3]))) {
                posted.remove(area[0]);
            }
            if (call.param(area[1]) != null) {
                JsonObject row = JsonParser.parseString(call.param(area[1])).getAsJsonObject();
                JsonObject nearest = nearestTown(new int[] {row.get("areaLat").getAsInt(), row.get("areaLon").getAsInt()});
                row.addProperty("areaCode", text(nearest, "code"));
                if (text(row, "zipCode").isEmpty()) {
                    row.addProperty("zipCode", text(nearest, "postal_code"));
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                row.addProperty("registerTime", now);
                row.addProperty("updateTime", now);
                Map<String, JsonObject> one = new LinkedHashMap<>();
                one.put("", row);
                posted.put(area[0], one);
                result.add(area[2], row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /** Everything stored, as the full read takes it: lists by kind, home and office as single objects. */
    private synchronized JsonObject myData() {
        JsonObject result = new JsonObject();
        posted.forEach((kind, rows) -> {
            if (kind.equals("myHome") || kind.equals("myOffice")) {
                rows.values().forEach(row -> result.add(kind, row));
            } else {
                JsonArray list = new JsonArray();
                rows.values().forEach(list::add);
                result.add(kind, list);
            }
        });
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }
}
