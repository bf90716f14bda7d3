package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** The web API stand-in's handler for diagnosis, help and news. */
final class InfoArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = news(call);
        if (reply == null) {
            reply = diagnosis(call);
        }
        if (reply == null) {
            reply = help(call);
        }
        return reply;
    }

    /** Articles (news, terms, NG words) and the opinion form. */
    private Reply news(Call call) throws IOException {
        switch (call.path) {
            case "article/article": {
                JsonObject article = article(call.param("articleId", ""));
                if (article == null) {
                    return Reply.status(404);
                }
                return "ngwords".equals(article.get("kind").getAsString())
                        ? Reply.json("{\"check\":" + article.get("check") + "}") : Reply.html(articlePage(article));
            }
            case "info/ntj":
                return "news".equals(call.param("infoType")) ? Reply.html(newsList()) : null;
            case "user/sendopinion":
                return sendOpinion(call.param("opinion", ""));
            default:
                return null;
        }
    }

    /** The longest opinion that the form takes. */
    private static final int OPINION_MAX_LENGTH = 200;

    /** Takes a text of 1 to 200 characters ("success" "1"); anything else is refused ("0"). */
    private static Reply sendOpinion(String opinion) {
        boolean taken = !opinion.trim().isEmpty() && opinion.length() <= OPINION_MAX_LENGTH;
        return Reply.json("{\"success\":\"" + (taken ? 1 : 0) + "\"}");
    }

    /** An article of the data, or null. */
    static JsonObject article(String id) {
        for (JsonElement element : ApiServer.data("articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The notice version that the start-up info hands out: the date of the newest news item. */
    static String newsVersion() {
        String newest = "";
        for (JsonElement element : ApiServer.data("articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if ("news".equals(article.get("kind").getAsString())) {
                for (JsonElement item : article.getAsJsonArray("items")) {
                    String date = item.getAsJsonObject().get("date").getAsString();
                    newest = date.compareTo(newest) > 0 ? date : newest;
                }
            }
        }
        return newest;
    }

    /** An article as a plain page: news items newest first, or the paragraphs of a text; back as the app's pages go back. */
    private static String articlePage(JsonObject article) {
        StringBuilder html = new StringBuilder(Reply.pageHead(article.get("title").getAsString()));
        if (article.has("items")) {
            List<JsonObject> items = new ArrayList<>();
            article.getAsJsonArray("items").forEach(item -> items.add(item.getAsJsonObject()));
            items.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
            for (JsonObject item : items) {
                html.append("<h2>").append(item.get("date").getAsString()).append(" ")
                        .append(item.get("title").getAsString()).append("</h2><p>")
                        .append(item.get("text").getAsString()).append("</p>");
            }
            html.append("<p><a href=\"device:nativecontents?page=opinion\">ご意見・ご要望</a></p>");
        } else {
            for (JsonElement line : article.getAsJsonArray("text")) {
                html.append("<p>").append(line.getAsString()).append("</p>");
            }
        }
        return html.append("<p><a href=\"device:backpage\">戻る</a></p></body></html>").toString();
    }

    /** The news list: a link to each news article. */
    private static String newsList() {
        StringBuilder html = new StringBuilder(Reply.pageHead("お知らせ")).append("<ul>");
        for (JsonElement element : ApiServer.data("articles.json").getAsJsonObject().getAsJsonArray("articles")) {
            JsonObject article = element.getAsJsonObject();
            if ("news".equals(article.get("kind").getAsString())) {
                html.append("<li><a href=\"").append(ApiServer.base().resolve("article/article?articleId="
                        + article.get("id").getAsString())).append("\">").append(article.get("title").getAsString())
                        .append("</a></li>");
            }
        }
        return html.append("</ul><p><a href=\"device:backpage\">戻る</a></p></body></html>").toString();
    }

    /** Driving diagnosis: top, list, problems, drive log, session and analyze-log posts. */
    private Reply diagnosis(Call call) throws IOException {
        switch (call.path) {
            case "driveanalyze/top":
                return page(call.path);
            case "driveanalyze/list":
                return Reply.json(diagnosisList(call));
            case "driveanalyze/detail/problems/get": {
                String start = call.param("route_start_datetime");
                if (start == null) {
                    return Reply.status(400);
                }
                JsonObject trip = trip(trips(), start);
                JsonObject answer = new JsonObject();
                answer.add("drivingProblems", trip == null ? new JsonArray() : problems(trip));
                return Reply.json(answer);
            }
            case "driveanalyze/detail/drivelog/get": {
                JsonObject trip = trip(trips(), call.param("route_start_datetime", ""));
                if (trip == null) {
                    return contentsError("404", "走行ログがありません");
                }
                return Reply.bytes("application/octet-stream", gzip(driveLog(trip).toString()));
            }
            case "driveanalyze/complete": {
                String start = call.param("route_start_datetime");
                String end = call.param("route_end_datetime");
                if (start == null || end == null || parse(start) == null || parse(end) == null
                        || !parse(start).isBefore(parse(end))) {
                    return Reply.status(400);
                }
                JsonObject session = new JsonObject();
                session.addProperty("routeStartDatetime", start);
                session.addProperty("routeEndDatetime", end);
                session.addProperty("serviceType", call.cookie("serviceType"));
                synchronized (sessions) {
                    sessions.removeIf(s -> start.equals(s.get("routeStartDatetime").getAsString()));
                    sessions.add(session);
                }
                return Reply.json(session);
            }
            case "dorastorage/kddi/common/img/null.png":
                return Reply.bytes("image/png", PIXEL);
            default:
                return null;
        }
    }

    /** Diagnosis sessions posted as complete, newest last; they are listed as still being diagnosed. */
    private final List<JsonObject> sessions = new ArrayList<>();
    /** A 1x1 transparent PNG, the answer to an analyze log. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    @Override
    public void reset() {
        synchronized (sessions) {
            sessions.clear();
        }
    }

    private static LocalDateTime parse(String time) {
        try {
            return LocalDateTime.parse(time, APP_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray trips() {
        return ApiServer.data("diagnosis.json").getAsJsonObject().getAsJsonArray("trips");
    }

    /** The trip of the data that started at that time, or null. */
    private static JsonObject trip(JsonArray trips, String start) {
        for (JsonElement trip : trips) {
            if (trip.getAsJsonObject().get("start").getAsString().equals(start)) {
                return trip.getAsJsonObject();
            }
        }
        return null;
    }

    /** The member's diagnoses: the posted sessions being diagnosed, then the diagnosed trips, newest first. */
    private JsonObject diagnosisList(Call call) {
        JsonObject data = ApiServer.data("diagnosis.json").getAsJsonObject();
        JsonArray trips = data.getAsJsonArray("trips");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (sessions) {
            for (JsonObject session : sessions) {
                if (trip(trips, session.get("routeStartDatetime").getAsString()) == null) {
                    JsonObject row = session.deepCopy();
                    row.addProperty("status", 0);
                    rows.add(row);
                }
            }
        }
        for (JsonElement element : trips) {
            JsonObject trip = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("analysisId", "A" + trip.get("start").getAsString().replaceAll("\\D", ""));
            row.addProperty("status", 1);
            row.addProperty("routeStartDatetime", trip.get("start").getAsString());
            row.addProperty("routeEndDatetime", trip.get("end").getAsString());
            row.addProperty("distance", Math.round(length(trip.getAsJsonArray("track"))));
            row.addProperty("numberOfProblems", trip.getAsJsonArray("problems").size());
            row.addProperty("serviceType", call.cookie("serviceType"));
            int sum = 0;
            for (String item : new String[] {"starting", "braking", "cornering", "speedStability", "overspeeding"}) {
                row.addProperty(item, trip.get(item).getAsInt());
                sum += trip.get(item).getAsInt();
            }
            row.addProperty("totalScore", Math.round(sum / 5f));
            row.addProperty("comment", trip.get("comment").getAsString());
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> row.get("routeStartDatetime").getAsString()).reversed());
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.addProperty("isAvailableAnalyze", true);
        answer.add("userInfo", data.get("user"));
        answer.add("analyzeList", list);
        return answer;
    }

    /** The trip's problem points, each at its point of the track (coordinates in milliseconds of arc). */
    private static JsonArray problems(JsonObject trip) {
        JsonArray track = trip.getAsJsonArray("track");
        JsonArray problems = new JsonArray();
        for (JsonElement element : trip.getAsJsonArray("problems")) {
            JsonObject problem = element.getAsJsonObject();
            JsonArray at = track.get(problem.get("at").getAsInt()).getAsJsonArray();
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("lat", Math.round(at.get(0).getAsDouble() * 3600000));
            coordinate.addProperty("lon", Math.round(at.get(1).getAsDouble() * 3600000));
            JsonObject point = new JsonObject();
            point.addProperty("time", problem.get("time").getAsString());
            point.addProperty("category", problem.get("category").getAsInt());
            point.add("coordinate", coordinate);
            problems.add(point);
        }
        return problems;
    }

    /** The trip's route as GeoJSON: one line a stretch with its speed, the bounds, and where and when it began and ended. */
    private static JsonObject driveLog(JsonObject trip) {
        JsonArray track = trip.getAsJsonArray("track");
        JsonArray features = new JsonArray();
        double south = 90, west = 180, north = -90, east = -180;
        for (int i = 0; i < track.size(); i++) {
            JsonArray point = track.get(i).getAsJsonArray();
            south = Math.min(south, point.get(0).getAsDouble());
            north = Math.max(north, point.get(0).getAsDouble());
            west = Math.min(west, point.get(1).getAsDouble());
            east = Math.max(east, point.get(1).getAsDouble());
            if (i == 0) {
                continue;
            }
            JsonArray line = new JsonArray();
            line.add(position(track.get(i - 1).getAsJsonArray()));
            line.add(position(point));
            JsonObject geometry = new JsonObject();
            geometry.addProperty("type", "LineString");
            geometry.add("coordinates", line);
            JsonObject properties = new JsonObject();
            properties.addProperty("velocity", point.get(2).getAsDouble());
            properties.addProperty("is_link", true);
            JsonObject feature = new JsonObject();
            feature.addProperty("type", "Feature");
            feature.add("geometry", geometry);
            feature.add("properties", properties);
            features.add(feature);
        }
        JsonArray bbox = new JsonArray();
        bbox.add(west);
        bbox.add(south);
        bbox.add(east);
        bbox.add(north);
        JsonObject properties = new JsonObject();
        properties.addProperty("start_time", logTime(trip.get("start").getAsString()));
        properties.add("start_coordinate", position(track.get(0).getAsJsonArray()));
        properties.addProperty("end_time", logTime(trip.get("end").getAsString()));
        properties.add("end_coordinate", position(track.get(track.size() - 1).getAsJsonArray()));
        JsonObject root = new JsonObject();
        root.addProperty("type", "FeatureCollection");
        root.add("bbox", bbox);
        root.add("properties", properties);
        root.add("features", features);
        return root;
    }

    /** A GeoJSON position, [longitude, latitude], of a track point [latitude, longitude, speed]. */
    private static JsonArray position(JsonArray point) {
        JsonArray position = new JsonArray();
        position.add(point.get(1).getAsDouble());
        position.add(point.get(0).getAsDouble());
        return position;
    }

    private static String logTime(String time) {
        return parse(time).atZone(ZoneId.systemDefault()).format(LOG_TIME);
    }

    /** The length of a track in metres, along great circles. */
    private static double length(JsonArray track) {
        double metres = 0;
        for (int i = 1; i < track.size(); i++) {
            JsonArray a = track.get(i - 1).getAsJsonArray();
            JsonArray b = track.get(i).getAsJsonArray();
            metres += ApiServer.metres(a.get(0).getAsDouble() * 3600000, a.get(1).getAsDouble() * 3600000,
                    b.get(0).getAsDouble() * 3600000, b.get(1).getAsDouble() * 3600000);
        }
        return metres;
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** The error JSON that the app's requests read as a contents error. */
    private static Reply contentsError(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return Reply.json(answer);
    }

    /** Help pages. */
    private Reply help(Call call) throws IOException {
        if (call.path.startsWith("dorastorage/") && call.path.endsWith(".html") || call.path.equals("support/mail")) {
            return page(call.path);
        }
        return null;
    }

    /** A plain HTML page of the help data, with its links as the app's pages give them; null where there is none. */
    private static Reply page(String path) {
        JsonElement element = ApiServer.data("help.json").getAsJsonObject().get(path);
        if (element == null) {
            return null;
        }
        JsonObject page = element.getAsJsonObject();
        StringBuilder html = new StringBuilder(Reply.pageHead(page.get("title").getAsString()));
        for (JsonElement text : page.getAsJsonArray("text")) {
            html.append("<p>").append(text.getAsString()).append("</p>");
        }
        html.append("<ul>");
        for (JsonElement link : page.getAsJsonArray("links")) {
            String href = link.getAsJsonObject().get("href").getAsString();
            if (!href.contains(":")) {
                href = ApiServer.base().resolve(href).toString();
            }
            html.append("<li><a href=\"").append(href.replace("&", "&amp;")).append("\">")
                    .append(link.getAsJsonObject().get("label").getAsString()).append("</a></li>");
        }
        return Reply.html(html.append("</ul></body></html>").toString());
    }
}
