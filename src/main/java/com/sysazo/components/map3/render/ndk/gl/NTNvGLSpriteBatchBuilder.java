package com.sysazo.components.map3.render.ndk.gl;

/**
 * 
 * Native側で生成された処理を保持するクラス
 *
 */
public class NTNvGLSpriteBatchBuilder {
    static {
        // These libraries must be loaded before the static ndk* methods are first called.
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
        System.loadLibrary("TIAccess");
        System.loadLibrary("RS6");
        System.loadLibrary("NvRendererUtil");
    }

    /** シャーミナルインスタンス */
    private long mInstance;

    /**
     * コンストラクタ
     * @param szTileSize タイルサイズ
     * @param isEnableReductor リダクタ有効
     * @param szMinScale 最小スケール
     * @param szMaxScale 最大スケール
     * @param szMinAngle 最小角度
     * @param szMaxAngle 最大角度
     */
    public NTNvGLSpriteBatchBuilder(int szTileSize, boolean isEnableReductor,
            float szMinScale, float szMaxScale, float szMinAngle,
            float szMaxAngle) {
        // Tile size, scale range and angle range are fixed at creation. Only the reductor setting
        // can change later, through setReductorEnable().
        mInstance = ndkCreate(szTileSize, isEnableReductor, szMinScale,
                szMaxScale, szMinAngle, szMaxAngle);
    }

    /**
     * 破棄処理を行う
     */
    public void destroy() {
        // After this the handle is 0, and later calls would pass 0 to native code.
        ndkDestroy(mInstance);
        mInstance = 0;
    }

    /**
     * バッチの構築を行う
     * @param cameraHandle ネイティブカメラインスタンス
     * @param pTexCoordList テクスチャ座標
     * @param pMeshCoordsList メッシュ座標
     * @return 構築したバッチ数
     */
    public int build(NTNvGLCamera cameraHandle, float[] pTexCoordList,
            float[] pMeshCoordsList) {
        // Builds from the arrays last handed over by the setters. The two float arrays are passed
        // to native code together with the camera handle. The return value is the count reported
        // by native code.
        return ndkBuild(mInstance, cameraHandle.getNative(), pTexCoordList,
                pMeshCoordsList);
    }

    /**
     * Every setter returns this, so the calls can be chained before build().
     */
    public NTNvGLSpriteBatchBuilder setAngleArray(float[] vAngles) {
        ndkSetAngleArray(mInstance, vAngles);
        return this;
    }

    /**
     * X and Y go to native code as two separate arrays.
     */
    public NTNvGLSpriteBatchBuilder setLocationArray(int[] vX, int[] vY) {
        ndkSetLocationArray(mInstance, vX, vY);
        return this;
    }

    public NTNvGLSpriteBatchBuilder setReductorEnable(boolean isEnable) {
        ndkSetReductorEnable(mInstance, isEnable);
        return this;
    }

    public NTNvGLSpriteBatchBuilder setScaleArray(float[] vScales) {
        ndkSetScaleArray(mInstance, vScales);
        return this;
    }

    /**
     * U and V are int arrays, unlike the float coordinate lists given to build().
     */
    public NTNvGLSpriteBatchBuilder setTexArray(int[] vU, int[] vV) {
        ndkSetTexArray(mInstance, vU, vV);
        return this;
    }

    //=========================================================================
    // JNIメソッド
    //=========================================================================

    /*
     * ネイティブ側バッチ構築処理を生成する
     * @param szTileSize タイルサイズ
     * @param isEnableReductor リダクタの有効設定
     * @param szMinScale 最小スケール
     * @param szMaxScale 最大スケール
     * @param szMinAngle 最小角度
     * @param szMaxAngle 最大角度
     */
    static private native long ndkCreate(int szTileSize,
            boolean isEnableReductor, float szMinScale, float szMaxScale,
            float szMinAngle, float szMaxAngle);

    /* 
     * ネイティブ側破棄処理を行う
     * @param pSelf ネイティブビルダーインスタンス
     */
    static private native boolean ndkDestroy(long pSelf);

    /* 
     * ネイティブ側角度設定処理を呼ぶ.
     * @param vAngles 角度リスト
     */
    static private native boolean ndkSetAngleArray(long pSelf, float[] vAngles);

    /** 
     * 座標リストを設定する
     * @param vX X座標リスト
     * @param vY Y座標リスト
     */
    static private native boolean ndkSetLocationArray(long pSelf, int[] vX,
            int[] vY);

    /** 
     * リダクタの有効設定をする
     * @param isEnable リダクタの有効設定処理
     */
    static private native boolean ndkSetReductorEnable(long pSelf,
            boolean isEnable);

    /**
     * スケールリストを設定する
     * @param vScales スケールのリスト
     */
    static private native boolean ndkSetScaleArray(long pSelf, float[] vScales);

    /**
     * テクスチャ座標リストを設定する
     * @param vU U座標リスト
     * @param vV V座標リスト
     */
    static private native boolean ndkSetTexArray(long pSelf, int[] vU, int[] vV);

    /**
     * ネイティブ側バッチ構築処理を呼ぶ.
     * @param cameraHandle カメラハンドル
     * @param pTexCoordsList テクスチャ座標
     * @param pMeshCoordsList メッシュ座標
     * @return バッチ数
     */
    static private native int ndkBuild(long pSelf, long cameraHandle,
            float[] pTexCoordsList, float[] pMeshCoordsList);
}
