package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The web API stand-in's handler for the start and the account. */
final class StartArea implements ApiServer.Area {

    @Override
    public Reply answer(Call call) throws IOException {
        Reply reply = startup(call);
        if (reply == null) {
            reply = services(call);
        }
        return reply;
    }

    /** The start chain: terms, category tree, startup info, campaign, map data version, images, member status and pages. */
    private Reply startup(Call call) throws IOException {
        switch (call.path) {
            case "rules/termsofservice/agreementcheck":
                return agreementCheck(call.param("version", ""));
            case "rules/termsofservice":
                return termsPage(call.param("version", ""));
            case "mocha/category/tree":
                return categoryTree(call.param("serial", ""));
            case "android/kddi/gettingstarted":
                return startupInfo();
            case "campaign/kddi/android/get":
                return campaign();
            case "mocha/mapdealer":
                return "version".equals(call.param("submit")) ? mapDataVersion() : null;
            case "account/userstatuscheck":
            case "account/android/kddi/firstinduction":
                return userStatus(call.header("x-up-devcap-releaseversion"));
            case "account/kddi/extendtop/webview":
                return memberPage(call.param("flow", ""));
            case "account/android/kddi/memberinduction":
                return inductionPage(call.param("inductionType", ""));
            case "vehicleicon/register":
                return vehicleIconPage(call.param("carType", ""), call.param("carColor", ""));
            default:
                // Images that pages show; a request with parameters under the same folder is a log post, not an image.
                return call.path.startsWith("dorastorage/") && call.path.matches(".*\\.(png|gif|jpe?g)") && call.params.isEmpty()
                        ? Reply.bytes("image/png", PLAIN_PNG) : null;
        }
    }

    /** A plain 1x1 PNG: one grey pixel. */
    private static final byte[] PLAIN_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    private static JsonObject start() {
        return ApiServer.data("start.json").getAsJsonObject();
    }

    private static String termsVersion() {
        return start().getAsJsonObject("terms").get("version").getAsString();
    }

    /** Pending while the given version ("yyyyMMdd_n") is older than the stand-in's terms version. */
    private static Reply agreementCheck(String version) {
        String latest = termsVersion();
        boolean pending = compareTermsVersions(version, latest) < 0;
        JsonObject result = new JsonObject();
        result.addProperty("checkstatus", pending ? 1 : 0);
        result.addProperty("type", "termsofservice");
        result.addProperty("url", pending ? ApiServer.base().resolve("rules/termsofservice?version=" + latest).toString() : "");
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "AgreementCheck");
        answer.add("result", result);
        return Reply.json(answer);
    }

    /** Orders "yyyyMMdd_n" versions by date, then by number; a version that doesn't read so is the oldest. */
    private static int compareTermsVersions(String a, String b) {
        long[] x = termsVersionParts(a);
        long[] y = termsVersionParts(b);
        return x[0] != y[0] ? Long.compare(x[0], y[0]) : Long.compare(x[1], y[1]);
    }

    private static long[] termsVersionParts(String version) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{8})(?:_(\\d+))?").matcher(version);
        if (!m.matches()) {
            return new long[] {-1, -1};
        }
        return new long[] {Long.parseLong(m.group(1)), m.group(2) != null ? Long.parseLong(m.group(2)) : 0};
    }

    /** The terms page: the terms articles, and the agree link that the app's terms page handles. */
    private static Reply termsPage(String version) {
        JsonObject terms = start().getAsJsonObject("terms");
        StringBuilder html = new StringBuilder(Reply.pageHead(terms.get("title").getAsString()));
        for (JsonElement id : terms.getAsJsonArray("articles")) {
            JsonObject article = InfoArea.article(id.getAsString());
            html.append("<h2>").append(article.get("title").getAsString()).append("</h2>");
            for (JsonElement line : article.getAsJsonArray("text")) {
                html.append("<p>").append(line.getAsString()).append("</p>");
            }
        }
        String agreed = version.isEmpty() ? terms.get("version").getAsString() : version;
        html.append("<p><a href=\"device:termsofservice?version=").append(agreed).append("\">同意して利用を開始する</a></p>");
        html.append("<p><a href=\"device:agreementversioncheck\">最新の規約を確認する</a></p>");
        return Reply.html(html.append("</body></html>").toString());
    }

    /** The whole tree where the device's serial differs from the data's version; just the version where it is the same. */
    private static Reply categoryTree(String serial) {
        JsonObject tree = ApiServer.data("categories.json").getAsJsonObject();
        JsonObject result = new JsonObject();
        result.add("version", tree.get("version"));
        if (!serial.equals(tree.get("version").getAsString())) {
            result.add("items", tree.get("items"));
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Reply.json(answer);
    }

    /** The copyright, and the notice version: the date of the newest news item. */
    private static Reply startupInfo() {
        JsonObject info = new JsonObject();
        info.add("copyright", start().get("copyright"));
        info.addProperty("version", InfoArea.newsVersion());
        return Reply.json(info);
    }

    /** The campaign running now, or one that is not valid where none runs. */
    private static Reply campaign() {
        JsonObject information = new JsonObject();
        information.addProperty("isValid", false);
        OffsetDateTime now = OffsetDateTime.now();
        for (JsonElement element : start().getAsJsonArray("campaigns")) {
            JsonObject campaign = element.getAsJsonObject();
            if (!now.isBefore(OffsetDateTime.parse(campaign.get("start").getAsString()))
                    && !now.isAfter(OffsetDateTime.parse(campaign.get("end").getAsString()))) {
                information.addProperty("isValid", true);
                information.add("campaignId", campaign.get("campaignId"));
                information.add("endTime", campaign.get("end"));
                information.addProperty("webviewUrl", ApiServer.base().resolve(campaign.get("page").getAsString()).toString());
                break;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("campaignInformation", information);
        return Reply.json(answer);
    }

    /** The map data version, zipped as the map data server hands it: a first entry VERSION_T holding its JSON. */
    private static Reply mapDataVersion() throws IOException {
        JsonObject version = new JsonObject();
        version.add("M-Format_Version", start().get("mapDataVersion"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("VERSION_T"));
            zip.write(version.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.bytes("application/zip", bytes.toByteArray());
    }

    /**
     * The user's status: never a member; the member type and service type go back as the app's cookies. The drawer's
     * promotion messages come from the data, the version-up message only where the app sends its version
     * (x-up-devcap-releaseversion) and it is older than the current one.
     */
    private static Reply userStatus(String appVersion) {
        JsonObject data = start();
        JsonObject account = data.getAsJsonObject("account");
        JsonObject information = new JsonObject();
        information.add("courseName", account.get("courseName"));
        information.addProperty("hasLoginMailAddress", false);
        JsonObject answer = new JsonObject();
        answer.addProperty("registDate", "");
        answer.addProperty("cancelDate", "");
        answer.addProperty("isBeneMember", false);
        answer.add("accountInformation", information);
        JsonObject promotion = data.getAsJsonObject("promotion").deepCopy();
        JsonObject latest = data.getAsJsonObject("appVersion");
        if (appVersion != null && !appVersion.isEmpty()
                && compareAppVersions(appVersion, latest.get("current").getAsString()) < 0) {
            promotion.add("versionUpMsg", latest.get("versionUpMsg"));
        }
        answer.add("promotionInformation", promotion);
        return Reply.json(answer)
                .header("Set-NTCookie-info", "info=" + account.get("memberType").getAsString() + "; path=/")
                .header("Set-NTCookie-serviceType", "serviceType=" + account.get("serviceType").getAsString() + "; path=/");
    }

    /** Orders dotted versions ("6.32.1") part by part as numbers; a missing part or one that is not a number is 0. */
    private static int compareAppVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
    }

    /** The my-location icon choice: a link for each icon (device:mylocationicon, which the app's pages handle), the current one marked, and back. */
    private static Reply vehicleIconPage(String carType, String carColor) {
        StringBuilder html = new StringBuilder(Reply.pageHead("自車アイコン設定")).append("<ul>");
        for (JsonElement element : start().getAsJsonArray("vehicleIcons")) {
            JsonObject icon = element.getAsJsonObject();
            String type = icon.get("type").getAsString();
            String color = icon.get("color").getAsString();
            html.append("<li><a href=\"device:mylocationicon?type=").append(type).append("&amp;color=").append(color)
                    .append("&amp;isClose=true\">").append(icon.get("name").getAsString())
                    .append(type.equals(carType) && color.equals(carColor) ? "（選択中）" : "").append("</a></li>");
        }
        return Reply.html(html.append("</ul><p><a href=\"device:backpage\">戻る</a></p></body></html>").toString());
    }

    /** The member page: the plans with the billing links, restore, the au ID login and back, as the app's pages give them. */
    private static Reply memberPage(String flow) {
        JsonObject data = start();
        StringBuilder html = new StringBuilder(Reply.pageHead("会員情報"));
        html.append("<p>").append(data.getAsJsonObject("account").get("courseName").getAsString()).append("</p><ul>");
        for (JsonElement element : data.getAsJsonArray("plans")) {
            JsonObject plan = element.getAsJsonObject();
            html.append("<li><a href=\"device:billing?type=").append(plan.get("type").getAsString())
                    .append("&amp;purchaseId=").append(plan.get("purchaseId").getAsString())
                    .append("&amp;from=").append(flow).append("\">").append(plan.get("name").getAsString())
                    .append(" ").append(plan.get("price").getAsString()).append("</a></li>");
        }
        html.append("</ul><p><a href=\"device:billing?type=restore\">購入情報を復元する</a></p>")
                .append("<p><a href=\"device:auidlogin\">au IDでログイン</a></p>")
                .append("<p><a href=\"device:backpage\">戻る</a></p>");
        return Reply.html(html.append("</body></html>").toString());
    }

    /** The member induction of one type: its text, the way to the member page and the close link. */
    private static Reply inductionPage(String inductionType) {
        JsonObject texts = start().getAsJsonObject("inductions");
        JsonElement text = texts.has(inductionType) ? texts.get(inductionType) : texts.get("default");
        String memberPage = ApiServer.base().resolve("account/kddi/extendtop/webview?tab=member&flow=member_info"
                + "&inductionType=" + inductionType).toString();
        String html = Reply.pageHead("会員のご案内") + "<p>" + text.getAsString() + "</p>"
                + "<p><a href=\"device:newwebview?url=" + URLEncoder.encode(memberPage, StandardCharsets.UTF_8)
                + "\">会員について見る</a></p><p><a href=\"device:backscreen\">閉じる</a></p></body></html>";
        return Reply.html(html);
    }

    /** The device services' server side: push token registration, purchase acknowledgement, au ID login and logout. */
    private Reply services(Call call) throws IOException {
        switch (call.path) {
            case "account/manage/notification":
                return registerNotificationToken(call);
            case "account/google/subscription/playbilling/payment":
                return acknowledgePurchases(call);
            case "account/kddi/google/astacore/login":
                return auIdLogin(call);
            case "account/kddi/google/astacore/logout":
                return Reply.json(serviceStatus("OK", "au ID logged out"));
            default:
                return null;
        }
    }

    /** A push token's registration, answered with the token (NotificationTokenUrlBuilder sends it URL-encoded once more). */
    private Reply registerNotificationToken(Call call) {
        String sent = call.param("notificationToken", "");
        String token = URLDecoder.decode(sent, StandardCharsets.UTF_8);
        if (token.isEmpty()) {
            return serviceError("400", "no notification token");
        }
        JsonObject json = serviceStatus("OK", "registered");
        json.addProperty("notificationToken", token);
        return Reply.json(json);
    }

    /**
     * The receipts of a purchase or a restore (BillingHelper: purchaseDataList, signatures, operationType), read
     * as ContentsPurchaseData. A receipt is confirmed with Google Play, which can't be reached from here, so none
     * is and the user stays a non-member ("NO_RECEIPT"); an unreadable list is a "BAD_REQUEST".
     */
    private Reply acknowledgePurchases(Call call) {
        JsonArray receipts;
        try {
            receipts = JsonParser.parseString(call.param("purchaseDataList", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.json(serviceStatus("BAD_REQUEST", "unreadable receipts"));
        }
        return Reply.json(serviceStatus("NO_RECEIPT", receipts.size() == 0
                ? "no receipt was sent" : "the receipts could not be confirmed with Google Play"));
    }

    /**
     * Links the signed-in au ID (the token headers that com.sysazo.net.AuHeaders adds). A token pair whose OIDC ID
     * token has expired or can't be read asks the app to refresh it and retry (RetryError: "retry", "url");
     * without a token pair the login fails. Membership is not changed.
     */
    private Reply auIdLogin(Call call) {
        String oneToken = call.header("x-up-auone-token");
        String idToken = call.header("x-up-au-oidc-id-token");
        if (oneToken == null || oneToken.isEmpty() || idToken == null || idToken.isEmpty()) {
            return serviceError("401", "au ID is not signed in");
        }
        String subject = validSubject(idToken);
        if (subject == null) {
            JsonObject retry = new JsonObject();
            retry.addProperty("retry", "true");
            retry.addProperty("url", call.path);
            return Reply.json(retry);
        }
        JsonObject json = serviceStatus("OK", "au ID linked");
        json.addProperty("sub", subject);
        return Reply.json(json);
    }

    /** The account of an unexpired OIDC ID token, or null. */
    private static String validSubject(String idToken) {
        String[] parts = idToken.split("\\.");
        try {
            JsonObject claims = JsonParser.parseString(new String(
                    Base64.getUrlDecoder().decode(parts.length > 1 ? parts[1] : ""),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            boolean fresh = claims.has("exp") && claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000;
            return fresh && claims.has("sub") ? claims.get("sub").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject serviceStatus(String status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        return json;
    }

    /** An error that the app's ContentsError reads ("error": code, title, message). */
    private static Reply serviceError(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("title", "Error");
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return Reply.json(json);
    }
}
