package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
        return null;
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

    /** The push tokens registered (NotificationTokenUrlBuilder sends the token URL-encoded once more). */
    private final Set<String> notificationTokens = ConcurrentHashMap.newKeySet();

    @Override
    public void reset() {
        notificationTokens.clear();
    }

    private Reply registerNotificationToken(Call call) {
        String sent = call.param("notificationToken", "");
        String token = URLDecoder.decode(sent, StandardCharsets.UTF_8);
        if (token.isEmpty()) {
            return serviceError("400", "no notification token");
        }
        notificationTokens.add(token);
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
