/*
 * Turns arrays of PhraseData into guidance voice media whose segments are voice keys, each
 * resolved to audio through an NTMediaLoader when played. createGuides checks the input, drops or
 * trims entries according to the static filterFlags bits, then builds one NTPlayMediaGuide per
 * entry that has keys. Two static fields, filterFlags and destinationType, are shared by every
 * instance and read only while media are being built. Set them before calling createGuides;
 * changing them later does not alter media that already exist.
 */
package com.sysazo.components.navi.navigation;

import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.common.internal.util.NTVibrater;
import com.sysazo.components.common.media.NTPlayMedia;
import com.sysazo.components.routesearch.guidance.NTMediaLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NTPlayMediaGuide extends NTPlayMedia {

    protected static NTVoiceDestinationType destinationType = NTVoiceDestinationType.DESTINATION_TYPE_NORMAL;
    protected static int filterFlags = 0;

    private NTMediaLoader mediaLoader = null;

    protected NTPlayMediaGuide() {
    }

    @Override
    public MediaSource getSource(int index) {
        if (index < getSegmentCount()) {
            // The stored segment value is used as the loader's voice id. A null descriptor from
            // the loader becomes a null source rather than an exception.
            AssetFileDescriptor afd = mediaLoader.getVoiceData((Integer) segments.get(index));
            if (afd != null) {
                return new MediaSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            }
        }
        return null;
    }

    @Override
    public int getSegmentFlag(int segmentIndex) {
        if (segmentIndex < getSegmentCount()) {
            // The segment value doubles as the flag, so callers get the voice key after
            // destination remapping.
            return (Integer) segments.get(segmentIndex);
        }
        return -1;
    }

    @Override
    public void release() {
        // Nothing to do.
    }

    /**
     * Returns null instead of building an instance when keys are null or empty, so only media with
     * segments ever reach callers.
     */
    static NTPlayMediaGuide createGuide(@NonNull NTMediaLoader mediaLoader,
                                        @NonNull PhraseData phraseData) {
        NTPlayMediaGuide media = null;
        int[] keys = phraseData.getKeys();
        if (keys != null && keys.length != 0) {
            media = new NTPlayMediaGuide(mediaLoader, phraseData);
        }
        return media;
    }

    @Nullable
    static ArrayList<NTPlayMedia> createGuides(@NonNull NTMediaLoader mediaLoader,
                                               PhraseData[] phraseDatas) {
        // Only the first element is checked for keys; later elements with no keys are skipped one
        // by one in the loop below.
        if (!hasKeys(phraseDatas))
            return null;

        // Filtering can remove every entry, so the result is checked again.
        phraseDatas = filterDatas(phraseDatas);
        if (phraseDatas == null || phraseDatas.length == 0) {
            return null;
        }

        ArrayList<NTPlayMedia> medias = new ArrayList<>();
        for (PhraseData phraseData : phraseDatas) {
            NTPlayMediaGuide media = createGuide(mediaLoader, phraseData);
            if (media != null) {
                medias.add(media);
            }
        }
        return medias;
    }

    /**
     * Maps 0 to 4 onto the priorities in order; any other value, such as -1 or 9, falls back to
     * MEDIA_PRIORITY_SKIP_LOW, the same as 4.
     */
    protected static NTPlayMedia.MediaPriority toMediaPriority(int value) {
        switch (value) {
            case 0:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_FORCE;
            case 1:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_FORCE_LOW;
            case 2:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_NORMAL;
            case 3:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_WAIT;
            case 4:
                return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_SKIP_LOW;
        }
        return NTPlayMedia.MediaPriority.MEDIA_PRIORITY_SKIP_LOW;
    }

    /**
     * Maps 0 to 3 onto patterns 1 to 4; every other value means no vibration.
     */
    protected static NTVibrater.VibrationPattern toVibrationPattern(int value) {
        switch (value) {
            case 0:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_1;
            case 1:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_2;
            case 2:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_3;
            case 3:
                return NTVibrater.VibrationPattern.VIBRATION_PATTERN_4;
        }
        return NTVibrater.VibrationPattern.VIBRATION_NONE;
    }

    @NonNull
    protected static int[] removeKeys(@NonNull int[] keys, @NonNull int... remove) {
        if (keys.length == 0 || remove.length == 0) {
            return keys;
        }
        List<Integer> newKeyList = new ArrayList<>();
        for (int key : keys) {
            newKeyList.add(key);
        }
        for (int r : remove) {
            // The cast selects List.remove(Object), so the value is removed rather than an index,
            // and only its first occurrence goes: keys {5,7,5} with remove 5 give {7,5}. Values
            // not present are ignored.
            newKeyList.remove((Integer) r);
        }
        Object[] newKeys = newKeyList.toArray();
        int[] newKeysInt = new int[newKeys.length];
        for (int i = 0; i < newKeys.length; i += 1) {
            newKeysInt[i] = (int) newKeys[i];
        }
        return newKeysInt;
    }

    @Nullable
    private static PhraseData[] filterDatas(@NonNull PhraseData[] datas) {
        List<PhraseData> filteredDatas = new ArrayList<>();
        // Bit 0x01 drops entries containing the first START voice id. Bit 0x02 trims two keys from
        // entries holding every ARRIVAL id. Bit 0x04 trims one key from entries exactly equal to
        // the ARRIVAL_INDOOR ids. The checks run in that order, and the first that matches decides
        // the entry.
        int filterFlags = NTPlayMediaGuide.filterFlags;
        for (PhraseData data : datas) {
            if ((filterFlags & 0x01) != 0 && contains(data.keys, NTFixedGuideType.START.getVoiceIds()[0])) {
                continue;
            }

            if ((filterFlags & 0x02) != 0 && containsAll(data.keys, NTFixedGuideType.ARRIVAL.getVoiceIds())) {
                // The PhraseData is changed in place, so the caller's objects keep the shortened
                // keys.
                data.keys = removeKeys(data.keys, 0x82000500, 0x82000501);
                filteredDatas.add(data);
                continue;
            }

            if ((filterFlags & 0x04) != 0 && Arrays.equals(data.keys, NTFixedGuideType.ARRIVAL_INDOOR.getVoiceIds())) {
                data.keys = removeKeys(data.keys, 0x82000800);
                filteredDatas.add(data);
                continue;
            }

            filteredDatas.add(data);
        }

        // An empty result is reported as null, which createGuides treats like no input.
        return filteredDatas.isEmpty()
                ? null
                : filteredDatas.toArray(new PhraseData[filteredDatas.size()]);
    }

    /**
     * Only the normal destination key is replaced. With destinationType STATION, key 0x82000300
     * becomes 0x82000310. Other keys, and all keys while the type is NORMAL, pass through
     * unchanged.
     */
    private static Integer mapDestinationValue(int key) {
        NTVoiceDestinationType destinationByValue = destinationType;
        if (destinationByValue != NTVoiceDestinationType.DESTINATION_TYPE_NORMAL
                && key == NTVoiceDestinationType.DESTINATION_TYPE_NORMAL.getValue()) {
            return destinationByValue.getValue();
        }
        return key;
    }

    private static boolean hasKeys(PhraseData[] phraseDatas) {
        return phraseDatas != null && phraseDatas.length > 0
                && phraseDatas[0] != null && phraseDatas[0].getKeys() != null && phraseDatas[0].getKeys().length > 0;
    }

    protected static boolean contains(int[] array, int value) {
        for (int num : array) {
            if (num == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty array or an empty value list both give false, so an empty id list never counts as
     * contained.
     */
    protected static boolean containsAll(@NonNull int[] array, @NonNull int... values) {
        if (array.length == 0 || values.length == 0) {
            return false;
        }

        for (int num : values) {
            if (!contains(array, num)) {
                return false;
            }
        }
        return true;
    }

    private NTPlayMediaGuide(@NonNull NTMediaLoader mediaLoader,
                             @NonNull PhraseData phraseData) {
        int[] segments = phraseData.getKeys();
        if (segments == null || segments.length == 0) {
            return;
        }

        priority = toMediaPriority(phraseData.getPriority());
        vibrationPattern = toVibrationPattern(phraseData.getVibPattern());
        // Keys equal to -1 are dropped, so segment indexes are positions in the filtered list and
        // can differ from positions in the original key array.
        for (int segmentFlag : segments) {
            if (segmentFlag == -1) {
                // skip -1 entries
                continue;
            }
            super.segments.add(mapDestinationValue(segmentFlag));
        }
        // The loader is assigned only after segments are filled; getSource dereferences it for any
        // valid index.
        this.mediaLoader = mediaLoader;
        this.mediaType = NTPlayMedia.MediaType.MEDIA_TYPE_GUIDANCE;
    }

    /**
     * 案内音声の目的地種別
     */
    enum NTVoiceDestinationType {
        DESTINATION_TYPE_NORMAL(0x82000300, "目的地付近です。"),
        DESTINATION_TYPE_STATION(0x82000310, "駅入口付近です。"),
        DESTINATION_TYPE_BUSSTOP(0x82000320, "バス停付近です。"),
        DESTINATION_TYPE_AIRPORT(0x82000330, "空港付近です。"),
        DESTINATION_TYPE_FERRY(0x82000340, "フェリー乗り場付近です。"),
        DESTINATION_TYPE_VIA(0x82000200, "経由地付近です。");

        private final int mValue;
        private final String mPhrase;

        NTVoiceDestinationType(int value, String phrase) {
            mValue = value;
            mPhrase = phrase;
        }

        /**
         * Returns null when no constant carries the given phrase; a null phrase also yields null,
         * since every constant has a non-null phrase.
         */
        public static NTVoiceDestinationType phraseOf(String phrase) {
            for (NTVoiceDestinationType destType : values()) {
                if (TextUtils.equals(phrase, destType.mPhrase)) {
                    return destType;
                }
            }
            return null;
        }

        public String getPhrase() {
            return mPhrase;
        }

        public int getValue() {
            return mValue;
        }
    }

    public static NTVoiceDestinationType getDestinationType() {
        return destinationType;
    }

    public static void setFilterFlags(int filterFlags) {
        NTPlayMediaGuide.filterFlags = filterFlags;
    }

    /**
     * Affects only media built after this call, because mapDestinationValue reads the value during
     * construction.
     */
    public static void setDestinationType(NTVoiceDestinationType type) {
        destinationType = type;
    }

    public static class PhraseData {
        private int priority;
        private int vibPattern;
        private int[] phraseTypes;
        /**
         * Replaced by filterDatas when an arrival filter bit trims keys.
         */
        private int[] keys;

        PhraseData(int priority, int vibPattern, int[] phraseTypes, int[] keys) {
            this.priority = priority;
            this.vibPattern = vibPattern;
            this.phraseTypes = phraseTypes;
            this.keys = keys;
        }

        public int[] getKeys() {
            return keys;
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

}
