package com.sysazo.components.routesearch.guidance;

import android.content.res.AssetFileDescriptor;

/**
 * 音声ファイルのインターフェースクラス.
 */
public interface VoiceDataSource {

    /**
     * 音声ファイルのAssetFileDescriptorを取得する.
     *
     * @param voiceID 音声ID
     * @return AssetFileDescriptor
     */
    AssetFileDescriptor getVoiceData(final int voiceID);

}
