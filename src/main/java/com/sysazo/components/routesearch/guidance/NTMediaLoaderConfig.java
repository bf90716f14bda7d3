/*
 * Holds the media formats used by NTMediaLoader: a TTS encoding, an image type and a screen-size
 * string. Each enum's toString yields its file extension, and createVoiceFileName appends the
 * encoding's extension to voice file names. The defaults are MP3, PNG and "VGA", and every field
 * is set only in a constructor.
 */
package com.sysazo.components.routesearch.guidance;

import androidx.annotation.NonNull;

/**
 * NTMediaLoaderの拡張設定.
 *
 */
public class NTMediaLoaderConfig {

    //region Enum
    /**
     * TTS音声の音声フォーマット.
     *
     */
    public enum TTSEncode {
        /**
         * toString returns the lowercase extension rather than the constant name, so
         * TTS_ENCODE_AMR produces voice file names like "7.amr".
         */
        TTS_ENCODE_AMR("amr"),
        TTS_ENCODE_QCP("qcp"),
        TTS_ENCODE_MP3("mp3");

        private final String name;

        TTSEncode(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * 地図画像ファイルのフォーマット.
     *
     */
    public enum ImageType {
        /**
         * The same pattern applies here, so IMAGE_GIF.toString() returns "gif".
         */
        IMAGE_PNG("png"),
        IMAGE_GIF("gif"),
        IMAGE_BMP("bmp");

        private final String mValue;

        ImageType(String value) {
            this.mValue = value;
        }

        @Override
        public String toString() {
            return this.mValue;
        }
    }
    //endregion


    //region Fields
    private TTSEncode ttsEncode;

    private ImageType imageType;

    /** 画像ファイルの画像解像度 */
    private String screenSize;
    //endregion


    //region Constructor
    public NTMediaLoaderConfig() {
        // NTMediaLoader falls back to this default when it gets a null config or none.
        this(TTSEncode.TTS_ENCODE_MP3, ImageType.IMAGE_PNG, "VGA");
    }

    /**
     * All three values are stored as given, with no validation.
     */
    public NTMediaLoaderConfig(@NonNull TTSEncode ttsEncode, @NonNull ImageType imageType, @NonNull String screenSize) {
        this.ttsEncode = ttsEncode;
        this.imageType = imageType;
        this.screenSize = screenSize;
    }
    //endregion


    //region Parameter Access Methods
    @NonNull
    public TTSEncode getTtsEncode() {
        return ttsEncode;
    }

    @NonNull
    public ImageType getImageType() {
        return imageType;
    }

    @NonNull
    public String getScreenSize() {
        return screenSize;
    }
    //endregion
}
