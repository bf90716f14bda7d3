/*
 * Converts route summaries to and from JSON with Gson. The transport code picks both the concrete
 * summary class and the concrete identifier class; walk, bicycle and public transport have their
 * own, and every other type uses the car classes. Because a summary only declares the base
 * identifier type, IdentifierAdapter is registered for that type so Gson reads and writes the
 * concrete identifier. RouteResultStore uses toJson to write header.json.
 */
package com.sysazo.components.routesearch.route;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.sysazo.components.routesearch.search.NTTransportType;

import app.util.NTLog;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Json変換処理。
 */
public class RouteSummaryJson {

    private static final String TAG = "d";

    /**
     * Jsonオブジェクトから{@link NTRouteSummary}生成する。
     *
     * @param summaryJsonObject 生成元となるJsonオブジェクト
     * @return {@link NTRouteSummary}
     */
    public static NTRouteSummary createRouteSummary(@NonNull JsonObject summaryJsonObject, int transport, @Nullable NTRouteSummary.CreateFrom createFrom, @Nullable String source) throws JSONException {
        // JSON syntax errors are turned into JSONException for the caller; any other failure is
        // logged and gives null.
        NTRouteSummary routeSummary;
        NTTransportType transportType = NTTransportType.getName(transport);
        try {
            routeSummary = parseRouteSummary(summaryJsonObject, transportType);
        } catch (JsonSyntaxException endEx) {
            throw new JSONException(endEx.getMessage());
        } catch (Exception e) {
            NTLog.exception(TAG, e);
            return null;
        }

        // Transport is always set from the argument. createFrom and the route id are set only when
        // given, so a null or empty value keeps what the JSON held.
        routeSummary.setTransport(transport);
        if (createFrom != null) {
            routeSummary.setCreaterType(createFrom);
        }
        if (!TextUtils.isEmpty(source)) {
            routeSummary.setRouteId(source);
        }
        return routeSummary;
    }

    private static NTRouteSummary parseRouteSummary(@NonNull JsonObject jsonObject, @NonNull NTTransportType transportType) {
        Class<? extends NTRouteSummary> summaryClass = getSummaryClass(transportType);
        Class<? extends NTRouteSummary.RouteSearchIdentifier> identifierClazz = getIdentifierClass(transportType);
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The adapter is registered for the base identifier class only, so a summary's identifier
        // field is read as the class chosen for this transport.
        gsonBuilder.registerTypeAdapter(NTRouteSummary.RouteSearchIdentifier.class, new IdentifierAdapter(identifierClazz));
        return gsonBuilder.create().fromJson(jsonObject, summaryClass);
    }

    @NonNull
    private static Class<? extends NTRouteSummary.RouteSearchIdentifier> getIdentifierClass(NTTransportType transportType) {
        // Example: a transport code that maps to neither WALK, BICYCLE nor PUBLIC_TRANSPORT gives
        // the car identifier.
        switch (transportType) {
            case WALK:
                return NTWalkRouteSummary.WalkRouteIdentifier.class;

            case BICYCLE:
                return NTBicycleRouteSummary.BicycleSearchIdentifier.class;

            case PUBLIC_TRANSPORT:
                return NTPublicTransRouteSummary.PublicTransIdentifier.class;

            default:
                return NTCarRouteSummary.CarSearchIdentifier.class;
        }
    }

    private static Class<? extends NTRouteSummary> getSummaryClass(NTTransportType transportType) {
        switch (transportType) {
            case WALK:
                return NTWalkRouteSummary.class;

            case BICYCLE:
                return NTBicycleRouteSummary.class;

            case PUBLIC_TRANSPORT:
                return NTPublicTransRouteSummary.class;

            default:
                return NTCarRouteSummary.class;
        }
    }

    public static String toJson(@Nullable NTRouteSummary routeSummary, int transport) {
        if (routeSummary == null) {
            // An empty string for a null summary; callers treat it as nothing to write.
            return "";
        }
        NTTransportType transportType = NTTransportType.getName(transport);
        Class<? extends NTRouteSummary.RouteSearchIdentifier> identifierClazz = getIdentifierClass(transportType);
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(NTRouteSummary.RouteSearchIdentifier.class, new IdentifierAdapter(identifierClazz));
        // The same adapter as in parsing is used, so an identifier is written with the fields of
        // the concrete class for this transport.
        return gsonBuilder.setPrettyPrinting().create().toJson(routeSummary);
    }

    /**
     * {@link NTRouteSummary.RouteSearchIdentifier}のアダプタークラス。
     * {@link NTRouteSummary}から中身を読み込む時に直接指定することができないため使用する。
     * 読みこむ{@link NTRouteSummary.RouteSearchIdentifier}を指定した状態でGsonにRegisterする。
     */
    private static class IdentifierAdapter implements JsonDeserializer<NTRouteSummary.RouteSearchIdentifier>,
            JsonSerializer<NTRouteSummary.RouteSearchIdentifier> {
        final Class<? extends NTRouteSummary.RouteSearchIdentifier> identifierClass;

        IdentifierAdapter(@NonNull Class<? extends NTRouteSummary.RouteSearchIdentifier> clazz) {
            identifierClass = clazz;
        }

        @Override
        public NTRouteSummary.RouteSearchIdentifier deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Delegating to the concrete class does not come back to this adapter, because it is
            // registered for the base class only.
            return context.deserialize(json, identifierClass);
        }

        @Override
        public JsonElement serialize(NTRouteSummary.RouteSearchIdentifier src, Type typeOfSrc, JsonSerializationContext context) {
            return context.serialize(src, identifierClass);
        }
    }
}
