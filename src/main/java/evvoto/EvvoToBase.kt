package evvoto

import android.content.Context
import com.sysazo.extensions.evvoto.CameraController

/**
 * ドライブレコーダーの基底クラス
 */
abstract class EvvoToBase(val context: Context, val cameraHandler: CameraController) {
    /**
     * 準備を行う
     */
    abstract fun prepare()

    /**
     * 録画開始を行う
     */
    abstract fun start()

    /**
     * 録画停止を行う
     */
    abstract fun stop()

    /**
     * 録画が可能かを返す
     */
    abstract fun isReady(): Boolean

    /**
     * 終了を行う
     */
    abstract fun release()
}
