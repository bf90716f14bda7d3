package app.mformat;

//=============================================================================
/**
 * M-Format更新コールバック.
 * 非UIスレッドから呼ばれます.
 */
public interface UpdateListener {

    /**
     * 通信エラーで失敗.
     */
    public abstract void onFailure();

    /**
     * 更新対象が存在しない.
     */
    public abstract void onNoUpdate();

    /**
     * 失敗回数が多いので停止.
     */
    public abstract void onTooFrequent();
}
