/*
 * Single shared entry point for speech output. initTts sets up the text-to-speech engine with a
 * cache directory and request settings, and synthesize sends tagged text to that engine. On
 * success, the generated audio is wrapped as TtsPlayMedia and queued on the media player held by
 * the activity's map fragment. initTts must run before synthesize, which returns false while the
 * engine is not initialized. Synthesis errors and a missing fragment or player are only logged.
 */
package com.sysazo.audio;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.http.RequestConfig;
import app.launch.TtsConfig;

import com.sysazo.components.common.media.MediaEventListener;
import com.sysazo.components.common.media.NTMediaPlayer;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;
import com.sysazo.contents.url.ContentsUrl;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.local.navitimedrive.ui.fragment.map.MapFragment;
import com.sysazo.net.RequestHeaders;

import java.io.File;
import java.util.Map;

public class TtsController {

    /**
     * 音声合成部、タグ.
     */
    public enum TtsSynthesisTag {
        /** タグ：プレーンテキスト */
        PLAIN_TEXT(0),
        /** タグ：仮名、発音記号（Xサンパ以外） */
        PHONETIC(3),
        /** タグ：Xサンパ */
        XSAMPA(2),
        /** タグ：SE */
        SE(100);

        /**
         * The int passed to NTTtsParameter to mark how the text is to be read.
         */
        private final int tag;

        TtsSynthesisTag(int tag) {
            this.tag = tag;
        }

        private int getTag() {
            return tag;
        }
    }

    private static final TtsController instance = new TtsController();

    public static TtsController getInstance() {
        return instance;
    }

    /**
     * Only logs when the activity has no MapFragment with this id or that fragment has no player;
     * otherwise the media joins the player's queue.
     */
    public void playMedia(FragmentActivity activity, NTPlayMedia media) {
        final MapFragment mapFragment = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment);
        if (mapFragment == null) {
            logDebug("playMedia/mapFragment == null");
            return;
        }

        final NTMediaPlayer player = mapFragment.getMapFragmentHelper().getNTMediaPlayer();
        if (player == null) {
            logDebug("playMedia/player == null");
            return;
        }

        logDebug("playMedia/playMedia");
        player.enqueue(media);
    }

    /**
     * Uses plain-text tagging, no media type and no event listener. The result is synthesize's;
     * playback happens later, from the listener's onSuccess.
     */
    public boolean synthesizePlainText(FragmentActivity activity, String text) {
        return synthesize(text, TtsSynthesisTag.PLAIN_TEXT, createListener(activity, NTPlayMedia.MediaType.MEDIA_TYPE_NONE, null));
    }

    public boolean synthesize(String text, TtsSynthesisTag tag, NTTtsControllerListener listener) {
        // Returns false without trying when the engine is not initialized, for example before
        // initTts has run.
        if (!NTTtsController.getInstance().isInitialized()) {
            logDebug("synthesize/not isInitialized:" + false);
            return false;
        } else {
            NTTtsParameter ttsParameter = new NTTtsParameter(tag.getTag(), text, null);
            return NTTtsController.getInstance().synthesize(ttsParameter, listener);
        }
    }

    private NTTtsControllerListener createListener(final FragmentActivity activity,
                                                   final NTPlayMedia.MediaType mediaType,
                                                   final MediaEventListener listener) {
        return new NTTtsControllerListener() {

            @Override
            public void onError(NTTtsParameter ttsParameter, NTTtsControllerListener.NTTtsSynthesizeError ttsSynthesizeError) {
                logDebug("NTTtsControllerListener/onFailedSynthesize:" + ttsSynthesizeError.name());
            }

            @Override
            public void onSuccess(NTTtsParameter ttsParameter) {
                // Skips playback when the controller reports no data for this parameter.
                if (!NTTtsController.getInstance().isExist(ttsParameter)) {
                    logDebug("NTTtsControllerListener/!NTTtsController.getInstance().isExists(ttsParameter)");
                    return;
                }
                // The activity serves as the Context for the media and, in playMedia, as the
                // source of the map fragment.
                NTPlayMedia media = new TtsPlayMedia(activity, NTTtsController.getInstance().getData(ttsParameter), mediaType);
                if (listener != null) {
                    media.setListener(listener);
                }
                playMedia(activity, media);
            }
        };
    }

    public void initTts(Context context) {
        final File cacheDir = context.getExternalCacheDir();
        final String baseUrl = ContentsUrl.TTS.getUrl(context);
        // The base URL is resolved once, but the headers are rebuilt on each getHeaders call.
        final RequestConfig requestConfig = new RequestConfig() {
            @Override
            public String getBaseUrl() {
                return baseUrl;
            }

            @Override
            public Map<String, String> getHeaders() {
                return RequestHeaders.getHeaders(context);
            }
        };
        // With no external cache directory, this call leaves the engine uninitialized.
        if (cacheDir != null) {
            NTTtsController.initialize(context, baseUrl, requestConfig, cacheDir.getPath(), TtsConfig.dbType);
        }
    }

    /**
     * Shuts down the engine set up by initTts.
     */
    public void terminate() {
        NTTtsController.terminate();
        logDebug("terminate");
    }

    private void logDebug(String message) {
        Log.d(TtsController.class.getSimpleName(), message);
    }
}
