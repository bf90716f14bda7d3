package com.sysazo.components.map3.render.ndk.gl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * GL用テクスチャ管理クラス.
 */
public class NTNvGLTexture {
    /** 描画幅 */
    private int mDrawWidth;

    /** 描画高さ */
    private int mDrawHeight;

    /** テクスチャ幅 */
    private int mTexWidth;

    /** テクスチャ高さ */
    private int mTexHeight;

    /** テクスチャ名 */
    private int mTexName;

    /**
     * コンストラクタ.
     * (デフォルトのフィルタはリニア)
     * @param gl OpenGLインスタンス
     * @param bitmap ビットマップ
     */
    public NTNvGLTexture(final GL11 gl, final Bitmap bitmap) {
        // Linear filtering is used for both minification and magnification.
        this(gl, bitmap, GL10.GL_LINEAR, GL10.GL_LINEAR);
    }

    /**
     * コンストラクタ.
     * @param gl OpenGLインスタンス
     * @param bitmap ビットマップ
     * @param min 画像縮小
     * @param max 画像拡大
     */
    public NTNvGLTexture(final GL11 gl, final Bitmap bitmap, final int min,
            final int max) {

        mDrawWidth = bitmap.getWidth();
        mDrawHeight = bitmap.getHeight();

        mTexWidth = calcTextureSize(mDrawWidth);
        mTexHeight = calcTextureSize(mDrawHeight);

        // An empty bitmap of padded size is uploaded first, so GL allocates the full power-of-two
        // storage.
        final Bitmap initBitmap = Bitmap.createBitmap(mTexWidth, mTexHeight,
                Bitmap.Config.ARGB_8888);

        mTexName = createTextureName(gl, initBitmap, min, max);

        // texImage2D has already copied the pixels into GL, so the temporary bitmap can be freed
        // here.
        initBitmap.recycle();

        // The real image is copied into the top-left corner. The texture beyond the draw size
        // stays transparent.
        subImage(gl, mTexName, bitmap);
    }

    /**
     * テクスチャ名を作成する.
     * @param gl OpenGLインスタンス
     * @param bitmap Bitmapインスタンス
     * @return テクスチャ名
     */
    public static int createTextureName(final GL11 gl, final Bitmap bitmap) {
        return createTextureName(gl, bitmap, GL10.GL_LINEAR, GL10.GL_LINEAR);
    }

    /**
     * テクスチャ名を作成する.
     * @param gl OpenGLインスタンス
     * @param bitmap Bitmapインスタンス
     * @param min 画像縮小
     * @param max 画像拡大
     * @return テクスチャ名
     */
    public static int createTextureName(final GL11 gl, final Bitmap bitmap,
            final int min, final int max) {
        final int[] textureNames = new int[1];
        gl.glGenTextures(textureNames.length, textureNames, 0);
        final int name = textureNames[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, name);

        // Only level 0 is uploaded. A min filter that uses mipmaps would leave the texture
        // incomplete, so only non-mipmap filters should be passed.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // Clamping stops sampling at the edges from wrapping into the padding on the opposite
        // side.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
                GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
                GL10.GL_CLAMP_TO_EDGE);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
                min);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                max);

        // Unbinding stops later texture calls from changing this texture by accident.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        return name;
    }

    /**
     * OpenGL用テクスチャサイズに変換する.
     * @param size テクスチャサイズ
     */
    public static int calcTextureSize(final int size) {
        // The result starts at 2, so 0 and 1 give 2. Exact powers of two are returned unchanged,
        // 100 gives 128 and 129 gives 256. size must be at most 2^30, because above that the shift
        // wraps to 0 and the loop never ends.
        int ret = 2;
        while (ret < size) {
            ret = ret << 1;
        }
        return ret;
    }

    /**
     * テクスチャ名を削除する.
     * @param gl OpenGLインスタンス
     * @param name テクスチャ名
     */
    public static void deleteTextureName(final GL11 gl, final int name) {
        // No instance field changes here. The caller must stop using the name.
        gl.glDeleteTextures(1, new int[]{name}, 0);
    }

    /**
     * 内部の画像をコピーする.
     * @param gl OpenGLインスタンス
     * @param name テクスチャ名
     * @param bitmap Bitmapインスタンス
     */
    public static void subImage(final GL11 gl, final int name,
            final Bitmap bitmap) {

        gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
        // The bitmap is written at offset 0,0, so it must fit inside the texture's size.
        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
    }

    /**
     * 描画用高さを取得.
     * @return 高さ
     */
    public int getDrawHeight() {
        return mDrawHeight;
    }

    /**
     * 描画用幅を取得.
     * @return 幅
     */
    public int getDrawWidth() {
        return mDrawWidth;
    }

    /**
     * テクスチャ高さを取得.
     * @return 高さ
     */
    public int getTextureHeight() {
        return mTexHeight;
    }

    /**
     * テクスチャ名を取得.
     * @return テクスチャ名
     */
    public int getTextureName() {
        return mTexName;
    }

    /**
     * テクスチャ幅を取得.
     * @return 幅
     */
    public int getTextureWidth() {
        return mTexWidth;
    }

    //=========================================================================
    // インスタンス情報操作
    //=========================================================================

    /**
     * 破棄処理を行う.
     * @param gl OpenGLインスタンス
     */
    public void dispose(final GL11 gl) {
        // The texture is unbound before it is deleted. mTexName is 0 afterwards, and a second call
        // deletes name 0, which GL ignores.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDeleteTextures(1, new int[]{mTexName}, 0);
        mTexName = 0;
    }
}
