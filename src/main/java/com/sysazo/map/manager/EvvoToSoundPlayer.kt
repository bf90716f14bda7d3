/*
 * Plays short drive recorder sound effects through SoundPool on the system-enforced stream. Each
 * playSound call builds a fresh pool with media attributes, releases the previous pool, loads the
 * resource and plays it once from the load listener. readRawBinary reads a raw resource fully into
 * memory.
 */
package com.sysazo.map.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build

import androidx.annotation.RawRes
import androidx.annotation.RequiresApi

import com.sysazo.components.common.media.NTMediaPlayer

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * ドライブレコーダーで使用するサウンド再生クラス
 *
 *
 * [SoundPool] を使ってサウンドの再生を行います。
 */
internal class EvvoToSoundPlayer(private val context: Context, private val mediaPlayer: NTMediaPlayer) {
    /**
     * Only the latest pool is held; the next call replaces and releases it.
     */
    private var soundPool: SoundPool? = null

    /**
     * サウンドリソースを再生します。
     *
     * @param rawRes サウンドが格納されたリソースIDを指定します。(@RawRes)
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun playSound(@RawRes rawRes: Int) {
        try {
            // The hidden AudioSystem constant is read by reflection. If it is absent or
            // inaccessible, the catch swallows the error and nothing plays.
            val streamEnforced = Class
                .forName("android.media.AudioSystem")
                .getDeclaredField("STREAM_SYSTEM_ENFORCED")
                .getInt(null)
            val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(streamEnforced)
                .build()
            // A new pool is built on every call and the previous one is released. Playback waits
            // for the load listener, since loading is asynchronous and playing an unloaded sound
            // gives no output.
            val pool = SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build()
            // Releasing the old pool ends its sounds, so calls in quick succession cut each other
            // off.
            soundPool?.release()
            soundPool = pool
            val soundId = pool.load(context, rawRes, 1)
            // The listener's pool argument shadows the field and is the pool that finished
            // loading.
            pool.setOnLoadCompleteListener { soundPool, _, _ ->
                soundPool.play(
                    soundId,
                    1.0f, // 左音量
                    1.0f, // 右音量
                    0,              // 優先度
                    0,              // ループ
                    1.0f // 再生レート
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Rawのサウンドリソースを読み込んで byte配列で返します。
     *
     * @param rawRes サウンドが格納されたリソースIDを指定します。(@RawRes)
     */
    private fun readRawBinary(@RawRes rawRes: Int): ByteArray? {
        // Reads in 10240-byte chunks until read returns 0 or -1, so a 25000-byte resource is read
        // as 10240, 10240, then 4520 bytes. An IOException returns null.
        val inputStream = BufferedInputStream(context.resources.openRawResource(rawRes))
        val byteStream = ByteArrayOutputStream()
        val maxBuffer = 10240
        val temp = ByteArray(maxBuffer)
        var result: ByteArray? = null
        try {
            var size = inputStream.read(temp)
            while (size > 0) {
                byteStream.write(temp, 0, size)
                size = inputStream.read(temp)
            }
            inputStream.close()
            result = byteStream.toByteArray()
        } catch (e: IOException) {
        }
        return result
    }
}
