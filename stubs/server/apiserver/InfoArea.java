package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        String title = article.get("title").getAsString();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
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
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>お知らせ</title>"
                + "</head><body><h1>お知らせ</h1><ul>");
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
        return null;
    }

    /** Help pages. */
    private Reply help(Call call) throws IOException {
        return null;
    }
}
