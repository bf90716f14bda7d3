package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /** Traffic map and road traffic, regulation, live cameras, my car. */
    private Reply traffic(Call call) throws IOException {
        return null;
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

    /**
     * The rainfall grids of one mesh as the map's rainfall loader reads them: a zip of header.json (the convert
     * time) and one grid per time of the series, in the series' order by name. A grid is its width and height
     * (two bytes each) and a level byte per cell, row by row from the north-west; the map engine draws it.
     */
    private Reply rainfallMesh(Call call) throws IOException {
        double[] box = meshBox(call.param("mesh", ""));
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

    /** The box (south, west, north, east in degrees) of a mesh code of the map's mesh system, or null. */
    private static double[] meshBox(String code) {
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
        for (JsonElement element : ApiServer.data("weather_layers.json").getAsJsonObject().getAsJsonArray("rain")) {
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

    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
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
        for (JsonElement element : ApiServer.data("weather_layers.json").getAsJsonObject().getAsJsonArray("snow")) {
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
        for (JsonElement element : ApiServer.data("weather_layers.json").getAsJsonObject().getAsJsonArray("typhoons")) {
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
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return Reply.json(answer);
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
            JsonObject alert = new JsonObject();
            alert.add("items", items);
            results.add("weather_alert", alert);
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
            JsonObject rainfall = new JsonObject();
            rainfall.add("items", items);
            results.add("weather_rainfall", rainfall);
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
        for (JsonElement element : ApiServer.data("weather_layers.json").getAsJsonObject().getAsJsonArray("areas")) {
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
