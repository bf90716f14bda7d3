/*
 * Turns guidance announcement bundles (PhraseData) into playable media whose segments are
 * synthesized by the TTS controller one at a time. The static helpers run first.
 * addSpotDescriptionPhrases inserts a placeholder after each destination or via phrase,
 * resolvePhrases fills those phrases with spot names and descriptions from the route section, and
 * createMedia filters the bundles by filterFlags and builds one instance per bundle that yields
 * segments. Each instance uses its online parameters, or its offline ones when the online set
 * cannot be used. getSource synthesizes one segment into a single private temporary file and
 * returns a descriptor on it. The stream is kept in mediaStream so that the next getSource or
 * release can close it and delete the file.
 */
package com.sysazo.components.navi.navigation;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.NTLog;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTGuidanceRouteMatchResult;
import com.sysazo.components.routesearch.guidance.NTTtsPhraseData;
import com.sysazo.components.routesearch.route.NTRouteSpot;
import com.sysazo.components.routesearch.route.NTRouteSpotLocation;
import com.sysazo.components.routesearch.search.NTRouteSection;
import com.sysazo.components.texttospeech.NTTtsController;
import com.sysazo.components.texttospeech.NTTtsParameter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class NTPlayMediaGuideTts extends NTPlayMediaGuide {

    private static final String TAG = "NTPlayMediaGuideTts";

    /**
     * Every instance writes to and deletes this same name in the app's private file area, so it
     * holds at most one synthesized segment at a time.
     */
    private static final String TMP_FILENAME = "ttssound.ogg";

    private final Context context;

    /**
     * Stream on the temporary file for the most recent source returned by getSource. It is kept
     * open because the descriptor handed out comes from it, and it is closed before the file is
     * rewritten or deleted.
     */
    private FileInputStream mediaStream;

    /**
     * Speaker id that synthesize requests first; speaker 0 is the fallback when this one yields no
     * data.
     */
    private int speaker;

    /**
     * One announcement: its priority and vibration codes, its key ids, and two alternative phrase
     * sequences. The online sequence is used when every phrase is known to the TTS controller, and
     * the offline one otherwise. filterPhraseData may rewrite keys and both sequences in place.
     */
    public static class PhraseData {
        private int priority;
        private int vibPattern;
        private int[] keys;
        private int[] phraseTypes;
        private NTTtsPhraseData[] onlineTtsPhraseData;
        private NTTtsPhraseData[] offlineTtsPhraseData;

        PhraseData(int priority, int vibPattern, int[] phraseTypes,
                   int[] keys, NTTtsPhraseData[] onlinePhrases, NTTtsPhraseData[] offlinePhrases) {
            this.priority = priority;
            this.vibPattern = vibPattern;
            this.phraseTypes = phraseTypes;
            this.keys = keys;
            this.onlineTtsPhraseData = onlinePhrases;
            this.offlineTtsPhraseData = offlinePhrases;
        }

        public int[] getKeys() {
            return keys;
        }

        public NTTtsPhraseData[] getOfflineTtsPhraseData() {
            return offlineTtsPhraseData;
        }

        public NTTtsPhraseData[] getOnlineTtsPhraseData() {
            return onlineTtsPhraseData;
        }

        public int[] getPhraseTypes() {
            return phraseTypes;
        }

        public int getPriority() {
            return priority;
        }

        public int getVibPattern() {
            return vibPattern;
        }
    }

    /**
     * Integer.MIN_VALUE marks an unset numeric field, so volume, speed, pitch and depth stay at
     * the parameter's own defaults unless given. The advertiser is dereferenced directly, so
     * getAdvertiser must not return null; it is copied only when non-empty.
     */
    @NonNull
    private static NTTtsParameter toParameter(@NonNull final NTTtsPhraseData data) {
        // 型省略時は0に設定
        int type = (data.getType() == Integer.MIN_VALUE) ? 0 : data.getType();
        final NTTtsParameter parameter = new NTTtsParameter(type, data.getPhrase(), data.getLocation());
        if (data.getVolume() != Integer.MIN_VALUE) {
            parameter.setVolume(data.getVolume());
        }
        if (data.getSpeed() != Integer.MIN_VALUE) {
            parameter.setSpeed(data.getSpeed());
        }
        if (data.getPitch() != Integer.MIN_VALUE) {
            parameter.setPitch(data.getPitch());
        }
        if (data.getDepth() != Integer.MIN_VALUE) {
            parameter.setDepth(data.getDepth());
        }
        if (data.isCacheInvalidation()) {
            parameter.setCacheInvalidation(true);
        }
        if (!data.getAdvertiser().isEmpty()) {
            parameter.setAdvertiser(data.getAdvertiser());
        }
        return parameter;
    }

    /**
     * The stream is closed before the file is deleted, and any close error is ignored. The field
     * is cleared either way, and a failed delete is only logged.
     */
    private void deleteTmpMediaFile() {
        if (null != mediaStream) {
            try {
                mediaStream.close();
            } catch (Exception e) {
                // NOP
            }
            mediaStream = null;
        }

        final File tmp = context.getFileStreamPath(TMP_FILENAME);
        if (null != tmp && tmp.exists()) {
            boolean result = tmp.delete();
            if (!result) {
                NTLog.warn(TAG, "deleteTmpMediaFile: failed");
            }
        }
    }

    /**
     * Returns -1 when startIndex is negative or past the end, when the section or its via list is
     * null, or when no later spot has voice guidance. Example: spots [no, yes, yes] give 1 from 0,
     * then 2 from 2, then -1 from 3.
     */
    private static int findVoiceGuideIndex(@Nullable NTRouteSection section, int startIndex) {
        if (startIndex < 0) {
            return -1;
        }
        final List<NTRouteSpot> spots = (section == null) ? null : section.getViaSpotList();
        if (spots == null) {
            return -1;
        }
        final int count = spots.size();
        if (startIndex >= count) {
            return -1;
        }
        for (int index = startIndex; index < count; index++) {
            final NTRouteSpot spot = spots.get(index);
            if (spot.hasVoiceGuide()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Produces one parameter per offline phrase, in order, with its WGS location cleared. A null
     * or empty array gives an empty immutable list.
     */
    @NonNull
    private static List<NTTtsParameter> createOfflineParameters(@NonNull final NTPlayMediaGuideTts.PhraseData data) {
        final NTTtsPhraseData[] phraseDataArray = data.offlineTtsPhraseData;
        if (phraseDataArray == null || phraseDataArray.length == 0) {
            return Collections.emptyList();
        }

        final List<NTTtsParameter> paramList = new ArrayList<>();
        for (NTTtsPhraseData phraseData : phraseDataArray) {
            final NTTtsParameter parameter = toParameter(phraseData);
            parameter.setLocationWGS(null);
            paramList.add(parameter);
        }
        return paramList;
    }

    /**
     * All or nothing: if any phrase fails controller.isExist, the whole list is cleared. The
     * constructor then falls back to offline parameters. Example: phrases [A, B, C] with B missing
     * return an empty list, not [A].
     */
    @NonNull
    private static List<NTTtsParameter> createOnlineParameters(@NonNull final NTPlayMediaGuideTts.PhraseData data) {
        final NTTtsPhraseData[] phraseDataArray = data.onlineTtsPhraseData;
        if (phraseDataArray == null || phraseDataArray.length == 0) {
            return Collections.emptyList();
        }

        final List<NTTtsParameter> paramList = new ArrayList<>();
        final NTTtsController controller = NTTtsController.getInstance();
        for (NTTtsPhraseData phraseData : phraseDataArray) {
            final NTTtsParameter parameter = toParameter(phraseData);
            if (!controller.isExist(parameter)) {
                paramList.clear();
                break;
            }
            paramList.add(parameter);
        }
        return paramList;
    }

    /**
     * Returns null when the file is absent. An IOException, including FileNotFoundException, is
     * logged and also gives null.
     */
    @Nullable
    private FileInputStream openTmpMediaStream() {
        try {
            final File tmp = context.getFileStreamPath(TMP_FILENAME);
            if (null == tmp || !tmp.exists()) {
                return null;
            }
            return new FileInputStream(tmp);
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
            return null;
        }
    }

    /**
     * Tries the configured speaker first, then retries once with speaker 0 if that returned null
     * and speaker was not already 0. The parameter keeps whichever speaker was tried last, and the
     * next call sets it again.
     */
    @Nullable
    private byte[] synthesize(@NonNull final NTTtsParameter parameter) {
        final NTTtsController controller = NTTtsController.getInstance();
        parameter.setSpeaker(speaker);
        byte[] data = controller.getData(parameter);
        if (data == null && speaker != 0) {
            parameter.setSpeaker(0);
            data = controller.getData(parameter);
        }
        return data;
    }

    @NonNull
    private static NTTtsPhraseData[] filterPhrases(@NonNull final NTTtsPhraseData[] phrases, @NonNull final String... values) {
        if (phrases.length == 0 || values.length == 0) {
            return phrases;
        }

        final List<NTTtsPhraseData> remainedList = new ArrayList<>();
        final List<String> valueList = Arrays.asList(values);
        for (NTTtsPhraseData phrase : phrases) {
            if (!valueList.contains(phrase.getPhrase())) {
                remainedList.add(phrase);
            }
        }
        return remainedList.toArray(new NTTtsPhraseData[remainedList.size()]);
    }

    /**
     * スポット説明文をPhraseDataに追加します.
     * <p>
     * 目的地・経由地のフレーズの直後に、スポット説明文のプレースホルダを追加します.
     * </p>
     *
     * @param phraseDataArray PhraseData
     * @return スポット説明追加後のPhraseData
     */
    @Nullable
    static PhraseData[] addSpotDescriptionPhrases(@Nullable final PhraseData[] phraseDataArray) {
        if (phraseDataArray == null) {
            return null;
        }
        final List<PhraseData> phraseDataList = new ArrayList<>(phraseDataArray.length);
        for (PhraseData phraseData : phraseDataArray) {
            // Only the online sequence gets placeholders, and each must be non-null; the offline
            // array and the other fields are carried over by reference. Example: [A, destination,
            // B] becomes [A, destination, placeholder, B]. resolvePhrases later replaces or drops
            // the placeholder.
            final List<NTTtsPhraseData> phraseList = new ArrayList<>(phraseData.onlineTtsPhraseData.length);
            for (NTTtsPhraseData ttsPhraseData : phraseData.onlineTtsPhraseData) {
                phraseList.add(ttsPhraseData);
                final String phrase = ttsPhraseData.getPhrase();
                if (isNormalDestinationPhrase(phrase) || isViaDestinationPhrase(phrase)) {
                    phraseList.add(new NTTtsPhraseData("%spot_description_phrase%"));
                }
            }
            phraseDataList.add(new PhraseData(
                    phraseData.priority,
                    phraseData.vibPattern,
                    phraseData.phraseTypes,
                    phraseData.keys,
                    phraseList.toArray(new NTTtsPhraseData[phraseList.size()]),
                    phraseData.offlineTtsPhraseData
            ));
        }
        return phraseDataList.toArray(new PhraseData[phraseDataList.size()]);
    }

    /**
     * Applies the bits of filterFlags. Bit 1 drops start announcements. Bit 2 strips two key ids
     * and two closing phrases from outdoor arrival bundles. Bit 4 strips one key and one phrase
     * from bundles whose keys equal the indoor arrival ids. The checks are else-if, so with flags
     * 3 a bundle containing the start id is dropped before the arrival check is reached. Matched
     * bundles are modified in place. Returns null when every bundle is dropped.
     */
    @Nullable
    private static PhraseData[] filterPhraseData(@NonNull final PhraseData[] phraseDataArray) {
        if (phraseDataArray.length == 0) {
            return phraseDataArray;
        }

        // Read once, so the whole pass uses a single value.
        final int flags = filterFlags;
        final List<PhraseData> remainedList = new ArrayList<>();
        for (PhraseData phraseData : phraseDataArray) {
            if ((flags & 1) != 0
                    && contains(phraseData.keys, NTFixedGuideType.START.getVoiceIds()[0])) {
                // 出発案内かつ出発案内のフィルタ対象のとき削除する
                continue;
            } else if ((flags & 2) != 0
                    && containsAll(phraseData.keys, NTFixedGuideType.ARRIVAL.getVoiceIds())) {
                // 屋外目的地到着案内かつフィルタ対象のとき音声メッセージを除去する
                phraseData.keys = removeKeys(
                        phraseData.keys
                        , -2113927936, -2113927935);
                // Phrases are matched by exact text. Only these two are removed, and the remaining
                // phrases keep their order in both sequences.
                final List<String> besideList = Arrays.asList(
                        "音声案内を終了します。",
                        "お疲れ様でした。");
                List<NTTtsPhraseData> phraseArray = new ArrayList<>();
                for (NTTtsPhraseData data : phraseData.offlineTtsPhraseData) {
                    if (!besideList.contains(data.getPhrase())) {
                        phraseArray.add(data);
                    }
                }
                phraseData.offlineTtsPhraseData = phraseArray.toArray(new NTTtsPhraseData[phraseArray.size()]);
                phraseArray = new ArrayList<>();
                for (NTTtsPhraseData data : phraseData.onlineTtsPhraseData) {
                    if (!besideList.contains(data.getPhrase())) {
                        phraseArray.add(data);
                    }
                }
                phraseData.onlineTtsPhraseData = phraseArray.toArray(new NTTtsPhraseData[phraseArray.size()]);
                remainedList.add(phraseData);
            } else if ((flags & 4) != 0
                    && Arrays.equals(phraseData.keys, NTFixedGuideType.ARRIVAL_INDOOR.getVoiceIds())) {
                // 屋内目的地到着案内かつフィルタ対象のとき音声メッセージを除去する
                phraseData.keys = removeKeys(
                        phraseData.keys, -2113927168);

                // Same stripping as the outdoor branch, but with the single indoor closing phrase.
                final List<String> besideList = Arrays.asList(
                        "音声案内を中断します。");
                List<NTTtsPhraseData> phraseArray = new ArrayList<>();
                for (NTTtsPhraseData data : phraseData.offlineTtsPhraseData) {
                    if (!besideList.contains(data.getPhrase())) {
                        phraseArray.add(data);
                    }
                }
                phraseData.offlineTtsPhraseData = phraseArray.toArray(new NTTtsPhraseData[phraseArray.size()]);
                phraseArray = new ArrayList<>();
                for (NTTtsPhraseData data : phraseData.onlineTtsPhraseData) {
                    if (!besideList.contains(data.getPhrase())) {
                        phraseArray.add(data);
                    }
                }
                phraseData.onlineTtsPhraseData = phraseArray.toArray(new NTTtsPhraseData[phraseArray.size()]);
                remainedList.add(phraseData);
            } else {
                remainedList.add(phraseData);
            }
        }
        return remainedList.isEmpty() ? null : remainedList.toArray(new PhraseData[remainedList.size()]);
    }

    /**
     * Applies only when destinationType is not NORMAL and the text is exactly the normal
     * destination phrase. The replacement carries only the new text, so the original's location
     * and voice settings are lost. In resolvePhrases it runs after createSpotNamePhrase, so it
     * takes effect only when no spot name was found.
     */
    private static NTTtsPhraseData replaceDestinationPhrase(final NTTtsPhraseData data) {
        if (destinationType == NTVoiceDestinationType.DESTINATION_TYPE_NORMAL) {
            // 「目的地」設定のときは置き換えない
            return data;
        }
        if (!isNormalDestinationPhrase(data.getPhrase())) {
            return data;
        }
        return new NTTtsPhraseData(destinationType.getPhrase());
    }

    /**
     * Returns the input unchanged when the spot is null or has an empty guidance name. Otherwise
     * it appends the fixed suffix. If the result matches a known destination-type phrase, the
     * location stays 0,0; if not, the spot's location in milliseconds is used when present.
     */
    @NonNull
    private static NTTtsPhraseData createSpotNamePhrase(@NonNull final NTTtsPhraseData phraseData, @Nullable final NTRouteSpot spot, @NonNull final NTDatum datum) {
        String spotNamePhrase = (spot == null) ? null : spot.getGuidanceSpotName();
        if (TextUtils.isEmpty(spotNamePhrase)) {
            return phraseData;
        }
        spotNamePhrase += "付近です。";
        NTVoiceDestinationType destType = NTVoiceDestinationType.phraseOf(spotNamePhrase);

        int latMs = 0;
        int lonMs = 0;
        if (destType == null) {
            final NTGeoLocation location =
                    (spot.getSpotLocation() == null) ? null : spot.getSpotLocation().getLocation();
            if (location != null && location.existValue()) {
                latMs = location.getLatitudeMillSec();
                lonMs = location.getLongitudeMillSec();
            }
        }

        return new NTTtsPhraseData(spotNamePhrase, latMs, lonMs, datum);
    }

    /**
     * fromIndex persists across all bundles, so successive via phrases take successive
     * voice-guided via spots starting at the matched sub-route index. Example: spots [no, yes,
     * yes] from 0 map the first via phrase to 1 and the second to 2, and a third phrase keeps its
     * text. A null routeMatch gives -1, so no via phrase gets a spot. spot resets per bundle, and
     * a placeholder takes the description of the nearest preceding spot phrase in its bundle.
     */
    @Nullable
    static PhraseData[] resolvePhrases(@Nullable final PhraseData[] phraseDataArray,
                                       @Nullable final NTRouteSection section,
                                       @NonNull final NTDatum datum,
                                       @Nullable NTGuidanceRouteMatchResult routeMatch) {
        if (phraseDataArray == null || phraseDataArray.length == 0) {
            return phraseDataArray;
        }
        final List<PhraseData> remainedList = new ArrayList<>(phraseDataArray.length);

        int fromIndex = (routeMatch == null) ? -1 : routeMatch.getSubRouteIndex();
        for (PhraseData phraseData : phraseDataArray) {
            final List<NTTtsPhraseData> phraseList = new ArrayList<>();
            NTRouteSpot spot = null;
            for (NTTtsPhraseData ttsPhraseData : phraseData.onlineTtsPhraseData) {
                String phrase = ttsPhraseData.getPhrase();
                if (isNormalDestinationPhrase(phrase)) {
                    spot = (section == null) ? null : section.getDestinationSpot();
                    phraseList.add(replaceDestinationPhrase(createSpotNamePhrase(ttsPhraseData, spot, datum)));
                } else if (isViaDestinationPhrase(phrase)) {
                    int index = findVoiceGuideIndex(section, fromIndex);
                    if (index >= 0) {
                        fromIndex = index + 1;
                    }
                    // With index -1, spot becomes null. createSpotNamePhrase then returns the
                    // phrase unchanged, and a following placeholder is dropped.
                    spot = (section == null || index == -1) ? null : section.getViaSpotList().get(index);
                    phraseList.add(replaceDestinationPhrase(createSpotNamePhrase(ttsPhraseData, spot, datum)));
                } else if (TextUtils.equals("%spot_description_phrase%", phrase)) {
                    final NTTtsPhraseData descriptionPhraseData = createSpotDescriptionPhrase(spot, datum);
                    if (descriptionPhraseData != null) {
                        phraseList.add(descriptionPhraseData);
                    }
                } else {
                    phraseList.add(ttsPhraseData);
                }
            }

            // Offline phrases get only the destination replacement, with no spot names or
            // descriptions.
            final NTTtsPhraseData[] offlineTtsPhraseData =
                    new NTTtsPhraseData[phraseData.offlineTtsPhraseData.length];
            for (int i = 0; i < phraseData.offlineTtsPhraseData.length; i++) {
                offlineTtsPhraseData[i] = replaceDestinationPhrase(phraseData.offlineTtsPhraseData[i]);
            }

            remainedList.add(new PhraseData(phraseData.priority,
                    phraseData.vibPattern,
                    phraseData.phraseTypes,
                    phraseData.keys,
                    phraseList.toArray(new NTTtsPhraseData[phraseList.size()]),
                    offlineTtsPhraseData));
        }

        return remainedList.toArray(new PhraseData[remainedList.size()]);
    }

    /**
     * Priority and vibration codes are mapped by inherited converters. If neither phrase set
     * yields parameters, the segment count is 0 and createMedia discards the instance.
     */
    private NTPlayMediaGuideTts(Context context, final PhraseData phraseData, int speaker) {
        this.context = context;
        this.mediaType = MediaType.MEDIA_TYPE_GUIDANCE;
        this.priority = toMediaPriority(phraseData.getPriority());
        this.vibrationPattern = toVibrationPattern(phraseData.getVibPattern());
        this.speaker = speaker;

        this.segments.addAll(createOnlineParameters(phraseData));
        if (segments.isEmpty()) {
            this.segments.addAll(createOfflineParameters(phraseData));
        }
    }

    private void writeTmpMediaFile(@NonNull final byte[] wav) throws IOException {
        // MODE_PRIVATE replaces any existing content, and the finally block closes the stream even
        // when the write fails.
        final FileOutputStream output = context.openFileOutput(TMP_FILENAME, Context.MODE_PRIVATE);
        try {
            output.write(wav);
        } finally {
            output.close();
        }
    }

    /**
     * Returns null when there is no spot or its description is empty. The location falls back to
     * 0,0 without a spot location, and the closing full stop is added only if missing.
     */
    private static NTTtsPhraseData createSpotDescriptionPhrase(@Nullable final NTRouteSpot spot,
                                                               @NonNull final NTDatum datum) {
        final String guideText = (spot == null) ? null : spot.getGuidanceDescription();
        if (TextUtils.isEmpty(guideText)) {
            return null;
        }

        final NTRouteSpotLocation location = spot.getSpotLocation();
        final int latMs = (location == null) ? 0 : location.getLatitudeMillSec();
        final int lonMs = (location == null) ? 0 : location.getLongitudeMillSec();

        if (guideText.endsWith("。")) {
            return new NTTtsPhraseData(guideText, latMs, lonMs, datum);
        }
        return new NTTtsPhraseData(guideText + "。", latMs, lonMs, datum);
    }

    /**
     * Returns null for null or empty input, when filtering drops everything, or when no bundle
     * yields segments, so it never returns an empty list. Null elements are skipped.
     */
    @Nullable
    static ArrayList<NTPlayMedia> createMedia(Context context, final PhraseData[] phraseDataArray, int speaker) {
        if (phraseDataArray == null || phraseDataArray.length == 0) {
            return null;
        }

        final PhraseData[] filtered = filterPhraseData(phraseDataArray);
        if (filtered == null || filtered.length == 0) {
            return null;
        }

        final ArrayList<NTPlayMedia> medias = new ArrayList<>();
        for (PhraseData data : filtered) {
            if (data == null) {
                continue;
            }

            final NTPlayMedia media = new NTPlayMediaGuideTts(context, data, speaker);
            if (media.getSegmentCount() > 0) {
                medias.add(media);
            }
        }
        return medias.isEmpty() ? null : medias;
    }

    /**
     * The source spans offset 0 to stream.available(), which for a freshly opened file stream is
     * the whole file.
     */
    @Nullable
    private NTPlayMedia.MediaSource openFileDescriptor(@NonNull final FileInputStream stream) {
        try {
            final FileDescriptor fd = stream.getFD();
            if (null == fd || !fd.valid()) {
                return null;
            }
            return new MediaSource(fd, 0, stream.available());
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
            return null;
        }
    }

    @Override
    public int getSegmentFlag(int index) {
        return -1;
    }

    /**
     * Each call first closes the previous stream and deletes the previous file, so a source from
     * an earlier call is no longer usable. An index at or beyond the segment count, or a failed
     * synthesis, write or open, gives null.
     */
    @Override
    public MediaSource getSource(int index) {
        if (segments.size() <= index) {
            return null;
        }

        NTTtsParameter parameter = (NTTtsParameter) segments.get(index);
        final byte[] wav = synthesize(parameter);
        if (null == wav) {
            return null;
        }

        deleteTmpMediaFile();
        try {
            writeTmpMediaFile(wav);
        } catch (IOException e) {
            NTLog.warnException(TAG, e);
            return null;
        }

        mediaStream = openTmpMediaStream();
        if (null == mediaStream) {
            return null;
        }

        // If no descriptor can be made, the stream is closed and cleared at once. The file stays
        // until the next getSource or release.
        final NTPlayMedia.MediaSource source = openFileDescriptor(mediaStream);
        if (null == source) {
            try {
                mediaStream.close();
            } catch (IOException e) {
                // NOP
            }
            mediaStream = null;
        }
        return source;
    }

    /**
     * Exact text match; TextUtils.equals treats two nulls as equal and a single null as unequal.
     */
    private static boolean isNormalDestinationPhrase(@Nullable String phrase) {
        return TextUtils.equals(NTVoiceDestinationType.DESTINATION_TYPE_NORMAL.getPhrase(), phrase);
    }

    private static boolean isViaDestinationPhrase(@Nullable String phrase) {
        return TextUtils.equals(NTVoiceDestinationType.DESTINATION_TYPE_VIA.getPhrase(), phrase);
    }

    /**
     * Closes the held stream and deletes the temporary file; a repeat call finds nothing to close.
     */
    @Override
    public void release() {
        deleteTmpMediaFile();
    }

}
