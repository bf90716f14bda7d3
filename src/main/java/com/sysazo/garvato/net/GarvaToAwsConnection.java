/*
 * Runs an access handshake with a remote service and then sends requests, uploads and downloads
 * with the credentials it gets back. requestCreateAccess or requestJoinAccess builds a create or
 * join URL and fetches access info from it. On success the service URL and API key are stored and
 * the state becomes CONNECTED. Later calls to downloadFile, sendBytes and sendRequest put that key
 * into an x-api-key header, with an Accept header that depends on the call. The request callbacks
 * write the state, key and URL, and the send methods read them. Access should therefore be granted
 * before sending, and disconnect clears all three so that access can be requested again.
 */
package com.sysazo.garvato.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sysazo.contents.data.gson.garvato.AccessRequestInfo;
import com.sysazo.contents.url.builder.GarvaToConnectionUrlBuilder;

import app.contents.FileDownloader;
import app.launch.AppUrls;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GarvaToAwsConnection {

    /**
     * Only CONNECTED blocks a new access request, so both UNCONNECTED and CONNECTION_FAILED let
     * requestAccessInfo run again.
     */
    private enum ConnectionState {
        UNCONNECTED,
        CONNECTED,
        CONNECTION_FAILED
    }

    public interface GarvaToConnectionListener {
        void onConnecting();
        void onAccessGranted(boolean canCreateGroup, int refreshInterval, int routeRefreshCount);
        void onConnectionFailed(GarvaToRequest.GarvaToRequestError error, String message);
    }

    private final Context context;
    private final String baseUrl;

    private ConnectionState connectionState = ConnectionState.UNCONNECTED;

    /**
     * apiKey and garvaToUrl are set only by a successful access reply and cleared by disconnect.
     * Until then they are null, and no key header is sent.
     */
    private String apiKey;
    private String garvaToUrl;
    /**
     * The listener may be null, and each callback checks it. The callbacks read this field when
     * they fire, so a listener set after the request starts still gets the result.
     */
    private GarvaToConnectionListener listener;

    public GarvaToAwsConnection(Context context) {
        this.context = context;
        // The base URL is computed once, at construction.
        this.baseUrl = resolveBaseUrl();
    }

    private void requestAccessInfo(final String url) {
        // When already connected this returns without firing any callback, so repeated create or
        // join calls do nothing. Call disconnect first to request access again.
        if (isConnected()) {
            return;
        }
        final GarvaToRequest<AccessRequestInfo> connection
                = GarvaToRequest.createRequest(context, url, AccessRequestInfo.class);
        connection.setCallback(new GarvaToRequest.GarvaToRequestCallback<AccessRequestInfo>() {

            @Override
            public void onSuccess(AccessRequestInfo requestInfo) {
                // The key, URL and state are stored before the listener is told, so
                // onAccessGranted can already call getGarvaToUrl or isConnected.
                garvaToUrl = requestInfo.getGarvaToUrl();
                apiKey = requestInfo.getApiKey();
                connectionState = ConnectionState.CONNECTED;
                if (listener != null) {
                    listener.onAccessGranted(
                            requestInfo.isCanCreateGroup(),
                            requestInfo.getRefreshInterval(),
                            requestInfo.getRouteRefreshCount());
                }
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                connectionState = ConnectionState.CONNECTION_FAILED;
                if (listener != null) {
                    listener.onConnectionFailed(error, message);
                }
            }

            @Override
            public void onStartRequest() {
                // A new attempt resets the state to UNCONNECTED when it starts, which clears an
                // earlier CONNECTION_FAILED while the request is in flight.
                connectionState = ConnectionState.UNCONNECTED;
                if (listener != null) {
                    listener.onConnecting();
                }
            }
        });
        connection.execute();
    }

    // Removes the path part from the app's base URL.
    private String resolveBaseUrl() {
        // replaceAll removes every occurrence of the parsed path from the full base URL. For a
        // base URL whose path is /api, that leaves the scheme and host.
        final Uri uri = Uri.parse(AppUrls.getBaseUrl(context)).buildUpon().build();
        final String baseUrl = uri.getPath();
        return AppUrls.getBaseUrl(context).replaceAll(baseUrl, "");
    }

    private Map<String, String> createBaseHeaders() {
        final Map<String, String> headers = new HashMap<>();
        // TextUtils.isEmpty covers both a null and an empty key, and in either case the header is
        // left out.
        if (!TextUtils.isEmpty(apiKey)) {
            headers.put("x-api-key", apiKey);
        }
        return headers;
    }

    private Map<String, String> createZipHeaders() {
        // Each call builds a new map, so adding Accept here never changes the headers of another
        // request.
        final Map<String, String> headers = createBaseHeaders();
        headers.put("Accept", "application/zip");
        return headers;
    }

    private Map<String, String> createJsonHeaders() {
        final Map<String, String> headers = createBaseHeaders();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * This only resets local state; it makes no network call and fires no listener callback.
     */
    public void disconnect() {
        this.garvaToUrl = null;
        this.apiKey = null;
        this.connectionState = ConnectionState.UNCONNECTED;
    }

    public void downloadFile(String url, File file, FileDownloader.DownloadListener listener) {
        // A new downloader is made for each call, and the zip Accept header and key header are
        // attached before start.
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(listener);
        downloader.setHeaders(createZipHeaders());
        downloader.start(context, url, file);
    }

    /**
     * The HTTP method and the URL come from how the request was created; createStreamRequest gives
     * POST. The body is sent as the given content type.
     */
    public void sendBytes(GarvaToRequest request, String contentType, byte[] body) {
        request.setContentType(contentType);
        request.setBody(body);
        // All settings must be in place before execute, which sets the request's listener and
        // enqueues it.
        request.setHeaders(createJsonHeaders());
        request.execute();
    }

    /**
     * Unlike sendBytes, this sets no body and no Accept header; only the key header is added.
     */
    public void sendRequest(GarvaToRequest request, String contentType) {
        request.setContentType(contentType);
        request.setHeaders(createBaseHeaders());
        request.execute();
    }

    public void requestCreateAccess() {
        final GarvaToConnectionUrlBuilder connectionUrlBuilder = new GarvaToConnectionUrlBuilder();
        // This goes through requestAccessInfo, so it has no effect while already connected.
        requestAccessInfo(connectionUrlBuilder.buildCreateUrl(context));
    }

    public void requestJoinAccess() {
        final GarvaToConnectionUrlBuilder connectionUrlBuilder = new GarvaToConnectionUrlBuilder();
        requestAccessInfo(connectionUrlBuilder.buildJoinUrl(context));
    }

    public String getGarvaToUrl() {
        return garvaToUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isConnected() {
        return this.connectionState == ConnectionState.CONNECTED;
    }

    public void setListener(GarvaToConnectionListener listener) {
        this.listener = listener;
    }
}
