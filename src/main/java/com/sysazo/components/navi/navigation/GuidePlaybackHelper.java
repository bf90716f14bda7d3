/*
 * Turns guidance phrase data into playable media lists, using text-to-speech when navigation has
 * TTS enabled and prerecorded clips from the media loader otherwise. Each TTS path reads the
 * current route section and datum under the navigation's route lock, resolves the phrases against
 * them and the guidance match result, then builds the media. The regular phrase path first
 * re-synthesizes phrases flagged for cache invalidation, blocking up to 10 seconds, and may append
 * spot description phrases; the no-cache and fixed guide paths skip both steps. The executor made
 * at construction is ended by shutdown.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;
import com.sysazo.components.routesearch.guidance.NTNvGuidanceManager;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.route.RouteResultStore;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsControllerListener;
import com.sysazo.components.texttospeech.NTTtsParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * ガイドデータから再生用の音声メディアを作成する
 *
 */
class GuidePlaybackHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @NonNull
    private final Context context;
    @NonNull
    private final NTNavigation navigation;
    @NonNull
    private final ExecutorService executor;

    GuidePlaybackHelper(@NonNull Context context, @NonNull NTNavigation navigation) {
        this.context = context;
        this.navigation = navigation;
        // This helper owns the executor; shutdown is the call that ends it.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * NTTtsPhraseDataからNTTtsParameterへ変換
     *
     * @param phrases フレーズデータ
     * @return TTSパラメータ
     */
    @NonNull
    private static NTTtsParameter[] toTtsParameters(@NonNull NTTtsPhraseData[] phrases) {
        // Builds one parameter per phrase, in the same order. Integer.MIN_VALUE in a phrase field
        // means unset: a MIN_VALUE type becomes 0, and a MIN_VALUE volume, speed, pitch or depth
        // leaves that setter uncalled.
        NTTtsParameter[] params = new NTTtsParameter[phrases.length];
        for (int i = 0; i < phrases.length; i++) {
            NTTtsPhraseData phrase = phrases[i];

            int type = phrase.getType() == Integer.MIN_VALUE ? 0 : phrase.getType();
            NTTtsParameter parameter = new NTTtsParameter(type, phrase.getPhrase(), phrase.getLocation());
            if (phrase.getVolume() != Integer.MIN_VALUE) {
                parameter.setVolume(phrase.getVolume());
            }
            if (phrase.getSpeed() != Integer.MIN_VALUE) {
                parameter.setSpeed(phrase.getSpeed());
            }
            if (phrase.getPitch() != Integer.MIN_VALUE) {
                parameter.setPitch(phrase.getPitch());
            }
            if (phrase.getDepth() != Integer.MIN_VALUE) {
                parameter.setDepth(phrase.getDepth());
            }
            // The cache-invalidation flag is set only when true, and the advertiser is set only
            // when it is non-empty.
            if (phrase.isCacheInvalidation()) {
                parameter.setCacheInvalidation(true);
            }
            if (!phrase.getAdvertiser().isEmpty()) {
                parameter.setAdvertiser(phrase.getAdvertiser());
            }
            params[i] = parameter;
        }
        return params;
    }

    /**
     * スポット説明音声のタイミングか判断して音声を追加する
     *
     * @param phraseDataArray フレーズデータ
     * @return 追記したフレーズデータ
     */
    @Nullable
    private NTPlayMediaGuideTts.PhraseData[] applySpotDescriptionTiming(@NonNull NTPlayMediaGuideTts.PhraseData[] phraseDataArray) {
        // The guidance manager judges the timing from the phrases themselves; when it is not spot
        // description timing, the same array is returned unchanged.
        NTNvGuidanceManager guidanceManager = navigation.getGuidanceManager();
        if (guidanceManager.isSpotDescriptionGuideTiming(phraseDataArray)) {
            // スポット説明音声を追加する
            return NTPlayMediaGuideTts.addSpotDescriptionPhrases(phraseDataArray);
        }
        return phraseDataArray;
    }

    /**
     * キャッシュ無効化指定のフレーズを合成し直し、完了を待つ
     *
     * @param phraseDataArray フレーズデータ
     * @param timeout         タイムアウト時間（秒）
     */
    private static void invalidateCachedPhrases(@NonNull NTPlayMediaGuideTts.PhraseData[] phraseDataArray, int timeout) {
        // Returns at once for an empty array or a non-positive timeout, so a timeout of 0 turns
        // off both the re-synthesis and the wait.
        if (phraseDataArray.length == 0 || timeout <= 0) {
            return;
        }

        // Gathers only the online TTS phrases flagged for cache invalidation, skipping null
        // entries at both the outer and inner level.
        List<NTTtsPhraseData> invalidationPhrases = new ArrayList<>();
        for (NTPlayMediaGuideTts.PhraseData phraseData : phraseDataArray) {
            if (phraseData == null) {
                continue;
            }
            NTTtsPhraseData[] ttsPhraseDataArray = phraseData.getOnlineTtsPhraseData();
            if (ttsPhraseDataArray == null) {
                continue;
            }

            for (NTTtsPhraseData ttsPhraseData : ttsPhraseDataArray) {
                if (ttsPhraseData == null) {
                    continue;
                }
                if (ttsPhraseData.isCacheInvalidation()) {
                    invalidationPhrases.add(ttsPhraseData);
                }
            }
        }

        // Blocks the calling thread until every gathered phrase is done or the timeout passes.
        // With no flagged phrases, the latch starts at zero and the call returns at once.
        synthesizeAndWait(toTtsParameters(invalidationPhrases.toArray(new NTTtsPhraseData[0])), timeout);
    }

    /**
     * Uses one latch count per parameter. A parameter that already exists counts down at once; the
     * others count down in the listener on success or on error, so a failed synthesis does not
     * lengthen the wait. Example: with three parameters, one already present, the latch starts at
     * 3, drops to 2 at once, and the wait lasts until two callbacks arrive or the timeout ends.
     */
    private static void synthesizeAndWait(@NonNull NTTtsParameter[] parameters, int timeout) {
        CountDownLatch latch = new CountDownLatch(parameters.length);

        for (NTTtsParameter parameter : parameters) {
            if (NTTtsController.getInstance().isExist(parameter)) {
                latch.countDown();
                continue;
            }

            NTTtsController.getInstance().synthesize(parameter, new NTTtsControllerListener() {
                @Override
                public void onError(NTTtsParameter parameter, NTTtsSynthesizeError error) {
                    latch.countDown();
                }

                @Override
                public void onSuccess(NTTtsParameter parameter) {
                    latch.countDown();
                }
            });
        }

        // The await result and any interruption are not acted on, so the caller goes on the same
        // way whether synthesis finished or the time ran out.
        try {
            //noinspection ResultOfMethodCallIgnored
            latch.await(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
    }


    /**
     * 固定ガイド音声を取得する
     *
     * @param fixedGuideType {@link NTFixedGuideType} の定数
     * @return 音声リスト
     */
    @Nullable
    ArrayList<NTPlayMedia> getFixedGuideMedia(@NonNull NTFixedGuideType fixedGuideType) {
        // Returns null when there is no guidance manager or it gives no phrases. The phrase array
        // is later cast to the TTS or the prerecorded phrase type according to the TTS setting, so
        // its element type must match that setting.
        NTNvGuidanceManager guidanceManager = navigation.getGuidanceManager();
        if (guidanceManager == null) {
            return null;
        }

        Object[] phrases = guidanceManager.createFixedGuidePhrase(fixedGuideType.getId());
        if (phrases == null || phrases.length == 0) {
            return null;
        }

        ArrayList<NTPlayMedia> result = null;
        if (navigation.isTtsEnabled()) {
            NTPlayMediaGuideTts.PhraseData[] ttsPhrases = null;

            NTRouteSection routeSection = null;
            NTDatum datum;
            // Reads the route section and datum in one locked span so that both come from the same
            // route store; the finally block releases the lock even if an accessor throws. With no
            // route, the section stays null and the datum falls back to TOKYO.
            navigation.lockRoute();
            try {
                RouteResultStore route = navigation.getRouteStore();
                if (route != null) {
                    routeSection = route.getRouteSection();
                }
                datum = route != null ? route.getDatum() : NTDatum.TOKYO;
            } finally {
                navigation.unlockRoute();
            }

            // Resolution and media building run after unlocking, so the route lock is not held
            // during them.
            ttsPhrases = NTPlayMediaGuideTts.resolvePhrases((NTPlayMediaGuideTts.PhraseData[]) phrases,
                    routeSection,
                    datum,
                    navigation.getGuidanceMatchResult());

            result = NTPlayMediaGuideTts.createMedia(context, ttsPhrases, navigation.getRoadSpeedEnabled());
        } else {
            // In prerecorded mode, a missing media loader leaves the result null.
            NTMediaLoader loader = navigation.getMediaLoader();
            if (loader != null) {
                result = NTPlayMediaGuide.createGuides(loader, (NTPlayMediaGuide.PhraseData[]) phrases);
            }
        }
        return result;
    }


    /**
     * ガイドデータから音声を作成する
     *
     * @param phrases ガイドデータ
     * @return 音声リスト NULLならば音声作成失敗
     */
    @Nullable
    ArrayList<NTPlayMedia> getPhraseMedia(@NonNull Object[] phrases) {
        // An empty array gives null without touching TTS or route state.
        if (phrases.length == 0) {
            return null;
        }

        if (navigation.isTtsEnabled()) {
            // In TTS mode, only TTS phrase arrays are handled; any other array type falls through
            // to null. In prerecorded mode, the same happens for a wrong array type or a missing
            // media loader.
            if (phrases instanceof NTPlayMediaGuideTts.PhraseData[]) {
                NTPlayMediaGuideTts.PhraseData[] phraseData = (NTPlayMediaGuideTts.PhraseData[]) phrases;
                // キャッシュ無効化指定のフレーズを最大10秒待って合成し直す
                invalidateCachedPhrases(phraseData, 10);
                // スポット音声のタイミングであれば音声を追加
                phraseData = applySpotDescriptionTiming(phraseData);

                // Same locked read of route section and datum as in getFixedGuideMedia, with the
                // same TOKYO fallback.
                NTRouteSection routeSection = null;
                NTDatum datum;
                navigation.lockRoute();
                try {
                    RouteResultStore route = navigation.getRouteStore();
                    if (route != null) {
                        routeSection = route.getRouteSection();
                    }
                    datum = route != null ? route.getDatum() : NTDatum.TOKYO;
                } finally {
                    navigation.unlockRoute();
                }

                NTPlayMediaGuideTts.PhraseData[] ttsPhrases = NTPlayMediaGuideTts.resolvePhrases(
                        phraseData,
                        routeSection,
                        datum,
                        navigation.getGuidanceMatchResult());

                return NTPlayMediaGuideTts.createMedia(context, ttsPhrases, navigation.getRoadSpeedEnabled());
            }
        } else {
            if (phrases instanceof NTPlayMediaGuide.PhraseData[] && navigation.getMediaLoader() != null) {
                return NTPlayMediaGuide.createGuides(navigation.getMediaLoader(), (NTPlayMediaGuide.PhraseData[]) phrases);
            }
        }
        return null;
    }

    /**
     * キャッシュ無効化やスポット説明音声の追加をせずにガイドデータから音声を作成する
     *
     * @param phrases ガイドデータ
     * @return 音声リスト NULLならば音声作成失敗
     */
    @Nullable
    ArrayList<NTPlayMedia> getPhraseMediaNoCache(@NonNull Object[] phrases) {
        // There is no empty-array check here, so an empty array goes on to resolvePhrases or
        // createGuides instead of giving null.
        if (navigation.isTtsEnabled()) {
            if (phrases instanceof NTPlayMediaGuideTts.PhraseData[]) {
                NTRouteSection routeSection = null;
                NTDatum datum;
                navigation.lockRoute();
                try {
                    RouteResultStore route = navigation.getRouteStore();
                    if (route != null) {
                        routeSection = route.getRouteSection();
                    }
                    datum = route != null ? route.getDatum() : NTDatum.TOKYO;
                } finally {
                    navigation.unlockRoute();
                }
                NTPlayMediaGuideTts.PhraseData[] ttsPhrases = NTPlayMediaGuideTts.resolvePhrases(
                        (NTPlayMediaGuideTts.PhraseData[]) phrases,
                        routeSection,
                        datum,
                        navigation.getGuidanceMatchResult());

                return NTPlayMediaGuideTts.createMedia(context, ttsPhrases, navigation.getRoadSpeedEnabled());
            }
        } else {
            if (phrases instanceof NTPlayMediaGuide.PhraseData[] && navigation.getMediaLoader() != null) {
                return NTPlayMediaGuide.createGuides(navigation.getMediaLoader(), (NTPlayMediaGuide.PhraseData[]) phrases);
            }
        }
        return null;
    }

    /**
     * 破棄
     */
    void shutdown() {
        // Stops the executor from taking new tasks; call it once the helper is no longer used.
        executor.shutdown();
    }
}
