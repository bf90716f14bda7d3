/*
 * Runs a periodic group-sync loop on a daemon Timer: each tick either sends the user's own
 * position or polls the group's status, and a completed poll may start one route upload or
 * download. The steps chain through callbacks: sendLocation ends by calling fetchGroupInfo,
 * fetchGroupInfo ends by calling runQueuedRequests, and uploadRoute always ends in downloadRoute.
 * The boolean flags and tickCount are shared between the request methods, the timer task and the
 * request callbacks. Results go to the single Listener. Nothing is scheduled until start is
 * called, and stop clears the loop state.
 */
package app.garvato;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.render.layer.route.LocationsRoute;
import com.sysazo.contents.data.gson.garvato.GroupInfo;
import com.sysazo.contents.data.gson.garvato.MemberInfo;
import com.sysazo.contents.url.builder.GroupTermRoutePathUrlBuilder;
import com.sysazo.contents.url.builder.GroupTermStatusPathUrlBuilder;
import com.sysazo.contents.url.builder.GroupTermUpdateRouteUrlBuilder;
import com.sysazo.contents.url.builder.GroupTermUpdateStatusUrlBuilder;
import com.sysazo.garvato.net.GarvaToAwsConnection;
import com.sysazo.garvato.net.GarvaToRequest;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;

import app.contents.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * グループ同期の同期ループを管理する.
 * 位置・ルートアップロードと状態ポーリングのタイミング制御を担当する。
 */
public class GarvaToSync {

    /**
     * Receives poll results, loaded routes and errors; each call is skipped while no listener is
     * set.
     */
    interface Listener {
        void onGroupInfo(GroupInfo info);
        void onRouteLoaded(ArrayList<LocationsRoute> routes);
        void onInfoError(GarvaToRequest.GarvaToRequestError error, String message);
        void onRequestError(GarvaToRequest.GarvaToRequestError error, String message);
    }

    private final Context context;
    private final GarvaToManager state;
    private final GarvaToAwsConnection connection;
    private final GroupRouteStore storage;
    private Timer timer;
    private Listener listener;

    /**
     * True after a tick sent the position while the icon was visible, so that one more send
     * happens on the first tick after it hides.
     */
    private boolean sentLocation = false;
    /**
     * Read by runQueuedRequests: the pending flags run on the next completed poll, while the
     * on-tick flags run only once tickCount reaches the limit count.
     */
    private boolean uploadPending = false;
    private boolean uploadOnTick = false;
    private boolean downloadOnTick = false;
    private boolean downloadPending = false;
    /**
     * Ticks since the last on-tick check; TickTask increments it, and runQueuedRequests or stop
     * resets it to 0.
     */
    private int tickCount = 0;
    /** 位置情報更新に失敗した場合、再送するURL. */
    private String pendingLocationUrl = null;

    GarvaToSync(Context context, GarvaToManager state, GarvaToAwsConnection connection, GroupRouteStore storage) {
        this.context = context;
        this.state = state;
        this.connection = connection;
        this.storage = storage;
    }

    /**
     * 同期ループを開始する.
     * ダウンロードを予約し、指定間隔でtickを繰り返す。
     */
    synchronized void start() {
        // Cancels any running timer first, so two loops never tick at once.
        stop();
        // The access answer gives the interval in seconds (AccessRequestInfo.getRefreshInterval).
        long period = TimeUnit.SECONDS.toMillis(state.getRemainingCount());
        // Queues the first download for the first poll that reaches the limit count.
        downloadOnTick = true;
        timer = new Timer(true);
        // Example: a value of 5 gives a period of 5000 ms, so the first tick fires 5 s after start
        // and then every 5 s; a daemon Timer thread does not keep the process alive.
        timer.schedule(new TickTask(), period, period);
    }

    synchronized void stop() {
        // When the loop is not running there is nothing to reset.
        if (timer == null) {
            return;
        }
        timer.cancel();
        sentLocation = false;
        uploadPending = false;
        uploadOnTick = false;
        downloadOnTick = false;
        tickCount = 0;
        pendingLocationUrl = null;
        timer = null;
    }

    /** 次のtickでのダウンロードを要求する. */
    void requestDownload() {
        downloadPending = true;
    }

    /** 次のtickでのダウンロードを要求する(上限カウント後). */
    void requestDownloadOnTick() {
        downloadOnTick = true;
    }

    /** 次のtickでのアップロードを要求する(上限カウント後). */
    void requestUploadOnTick() {
        uploadOnTick = true;
    }

    /** 次のtickでのアップロードを要求する. */
    void requestUpload() {
        uploadPending = true;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    private void tick() {
        // Each branch leads to fetchGroupInfo unless sendLocation returns early, so the queue in
        // runQueuedRequests is only checked after a poll completes.
        if (state.isIconVisible()) {
            // アイコン表示中は位置情報を送りつづける
            sendLocation(state.getSelfMember());
            sentLocation = true;
        } else if (sentLocation) {
            // アイコン非表示になった後に1回だけ送る
            sendLocation(state.getSelfMember());
            sentLocation = false;
        } else if (hasPendingLocation()) {
            // 通信失敗していたら再送する
            sendLocation(state.getSelfMember());
        } else {
            // それ以外はグループ情報をポーリングするのみ
            fetchGroupInfo();
        }
    }

    /**
     * グループ情報を取得する.
     */
    private void fetchGroupInfo() {
        // With no group joined this returns without polling, so queued uploads and downloads also
        // do not run this tick.
        if (state.getGroupInfo() == null) {
            return;
        }
        String groupId = state.getGroupInfo().getGroupId();
        String url = new GroupTermStatusPathUrlBuilder(connection.getGarvaToUrl())
                .setGroupId(groupId)
                .buildUrl();
        GarvaToRequest request = GarvaToRequest.createRequest(context, url, GroupInfo.class);
        request.setCallback(new GarvaToRequest.GarvaToRequestCallback<GroupInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(GroupInfo value) {
                if (listener != null) {
                    listener.onGroupInfo(value);
                }
                // Whether the poll succeeds or fails, the code moves on to the queued transfers.
                finish();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                if (listener != null) {
                    listener.onInfoError(error, message);
                }
                finish();
            }

            private void finish() {
                runQueuedRequests();
            }
        });
        connection.sendRequest(request, "application/json");
    }

    /** キューに積まれたリクエストを実行する. */
    private void runQueuedRequests() {
        // At most one transfer starts per completed poll, in the order upload, download, then the
        // on-tick requests; any lower flag stays set for a later poll.
        if (uploadPending) {
            uploadRoute();
            uploadPending = false;
        } else if (downloadPending) {
            downloadRoute();
            downloadPending = false;
        } else if (tickCount >= state.getLimitCount()) {
            if (uploadOnTick) {
                uploadRoute();
                uploadOnTick = false;
            } else if (downloadOnTick) {
                downloadRoute();
                downloadOnTick = false;
            }
            tickCount = 0;
        }
    }

    /**
     * 保存済み経路をZIPにしてアップロードし、その後経路をダウンロードする.
     * アップロードできない場合はダウンロードのみ行う。
     */
    private void uploadRoute() {
        if (state.getGroupInfo() == null) {
            return;
        }
        // Routes are uploaded only while the icon is shown and navigation targets the group goal;
        // otherwise this becomes a download only.
        if (!(state.isIconVisible() && state.isNavigatingToGroupGoal())) {
            downloadRoute();
            return;
        }

        String groupId = state.getGroupInfo().getGroupId();
        String memberId = state.getSelfMember().getMemberId();
        String json = state.getRouteJson();
        if (TextUtils.isEmpty(json)) {
            //アップロードする経路情報が無い場合はダウンロードする
            downloadRoute();
            return;
        }
        byte[] bytes = null;
        try {
            //保存済み経路をZIPで圧縮する
            boolean success = storage.compressRouteJson(memberId, json);
            if (success) {
                bytes = storage.readRouteZip(memberId);
            }
        } catch (IOException ie) {
            // ZIPの書き込み・読み込みに失敗した場合はダウンロードする
            downloadRoute();
            return;
        }
        if (bytes == null || bytes.length == 0) {
            //bytesが不正はダウンロードする
            downloadRoute();
            return;
        }

        // ZIPアップロード送信
        String url = new GroupTermUpdateRouteUrlBuilder(connection.getGarvaToUrl())
                .setGroupId(groupId)
                .setUuid(state.getUserId())
                .buildUrl();
        // Sent as a stream request with the ZIP bytes as its body; the response value is ignored.
        GarvaToRequest request = GarvaToRequest.createStreamRequest(context, url, Object.class);
        request.setCallback(new GarvaToRequest.GarvaToRequestCallback<Object>() {
            @Override
            public void onStartRequest() { /** NOP */ }

            @Override
            public void onSuccess(Object value) {
                //アップロード完了後ダウンロード
                finishUpload();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                //アップロード失敗後もダウンロード
                finishUpload();
            }

            // Upload success and failure are treated alike: the group's routes are downloaded
            // either way.
            private void finishUpload() {
                downloadRoute();
            }
        });
        connection.sendBytes(request, "application/zip", bytes);
    }

    /**
     * 現在地を送信する.
     * 送信結果がエラーの場合はURLを保持し次ループ時にリトライする。
     * @param info 送信するメンバー情報
     */
    private void sendLocation(MemberInfo info) {
        // Returning here also skips the follow-up poll for this tick.
        if (state.getGroupInfo() == null) {
            return;
        }
        String direction = state.getMyDirection();
        String status = state.getMemberStatus().getId();
        // Both direction and status are required; without either one, no update is sent.
        if (TextUtils.isEmpty(direction) || TextUtils.isEmpty(status)) {
            return;
        }

        String url;
        // A retry reuses the stored URL as it was built, so it carries the position and status of
        // the failed attempt rather than the current ones, and info is ignored.
        if (hasPendingLocation()) {
            url = pendingLocationUrl;
        } else {
            GroupTermUpdateStatusUrlBuilder urlBuilder = new GroupTermUpdateStatusUrlBuilder(connection.getGarvaToUrl())
                    .setMemberInfo(info)
                    .setUuid(state.getUserId())
                    .setName(state.getStoredPasscode())
                    .setAngle(state.getMyDirection())
                    .setRouteStatus(state.getMemberStatus().getId());
            NTGeoLocation location = state.getLastLocation();
            // Without a last known location, the URL is built without latitude and longitude.
            if (location != null){
                urlBuilder.setLatitude(String.valueOf(location.getLatitudeMillSec()));
                urlBuilder.setLongitude(String.valueOf(location.getLongitudeMillSec()));
            }
            url = urlBuilder.buildUrl();
        }

        GarvaToRequest request = GarvaToRequest.createRequest(context, url, Object.class);
        // Captured so the error callback can keep exactly this URL for the next tick.
        final String retryUrl = url;
        request.setCallback(new GarvaToRequest.GarvaToRequestCallback<Object>() {
            @Override
            public void onStartRequest() { /** NOP */ }

            @Override
            public void onSuccess(Object value) {
                pendingLocationUrl = null;
                finishLocation();
            }

            @Override
            public void onErrorRequest(GarvaToRequest.GarvaToRequestError error, String message) {
                // Keeping the URL makes tick take the retry branch, even after the icon is hidden.
                pendingLocationUrl = retryUrl;
                finishLocation();
            }

            private void finishLocation() {
                // Whether or not the send succeeded, the tick continues with a status poll.
                fetchGroupInfo();
            }
        });
        connection.sendRequest(request, "application/json");
    }

    /**
     * グループの経路ZIPをダウンロードし、読み込んだ経路をリスナーに通知する.
     */
    private void downloadRoute() {
        if (state.getGroupInfo() == null) {
            return;
        }

        String groupId = state.getGroupInfo().getGroupId();
        GroupTermRoutePathUrlBuilder urlBuilder = new GroupTermRoutePathUrlBuilder(connection.getGarvaToUrl());
        urlBuilder.setGroupId(groupId);
        String url = urlBuilder.buildUrl();
        // The save path comes from the group id alone.
        File savePath = new File(storage.getRouteZipPath(state.getGroupInfo().getGroupId()));
        connection.downloadFile(url, savePath, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadContentsError(ContentsErrorValue contentsError) {
                if (listener != null) {
                    listener.onRequestError(GarvaToRequest.GarvaToRequestError.REQUEST_FAIL_ERROR, contentsError.getMessage());
                }
            }

            @Override
            public void onDownloadFailure(HttpError httpError) {
                if (listener != null) {
                    // HTTP failures are reported with a localized connection message, not text
                    // from the server.
                    listener.onRequestError(GarvaToRequest.GarvaToRequestError.REQUEST_FAIL_ERROR, context.getString(R.string.group_drive_connection_error));
                }
            }

            @Override
            public void onDownloadProgress(final int fileSize, final long progress) {
            }

            @Override
            public void onDownloadFinish(final File savedFile) {
                // Routes are parsed from the saved file using the group and user ids that state
                // holds when the download finishes.
                ArrayList<LocationsRoute> routes = storage.loadMemberRoutes(context, savedFile, state.getGroupInfo().getGroupId(), state.getUserId());
                if (listener != null) {
                    listener.onRouteLoaded(routes);
                }
            }

            @Override
            public void onDownloadCancel() {
            }
        });
    }

    /**
     * A null or empty URL means nothing is waiting to be resent.
     */
    private boolean hasPendingLocation() {
        return !TextUtils.isEmpty(pendingLocationUrl);
    }

    /** 同期タイマーのTimerTask実装. */
    private class TickTask extends TimerTask {
        @Override
        public void run() {
            // With a null state, no tick is counted or run.
            if (state == null) {
                return;
            }
            // The count is raised before tick, so runQueuedRequests compares a count that includes
            // the current tick.
            tickCount++;
            tick();
        }
    }
}
