/*
 * Keeps a native selector handle made at construction and an EnumMap of stroke painters keyed by
 * category. getNative fills the map lazily: when it is empty, it asks the subclass for a painter
 * for each enum constant in declaration order and registers each non-null one with the native
 * selector. onLoad has each painter unload its GL data, and destroy frees the painters and the
 * selector, then zeroes the handle. All three methods synchronize on the selector.
 */
package com.sysazo.components.map3.render.ndk.gl.route;

import com.sysazo.components.map3.render.ndk.gl.INTNvGLStrokePainter;

import java.util.EnumMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL11;

/**
 * RS6 ルートの区間の種類(カテゴリ)ごとにペインタを選ぶネイティブのセレクタ.
 * ペインタは初めてネイティブハンドルを渡す時(GL スレッド)にカテゴリごとに作って登録する.
 *
 * @param <C> カテゴリ
 */
abstract class NTNvRs6AbstractPaintSelector<C extends Enum<C>> {

    static {
        System.loadLibrary("NvShared");
        System.loadLibrary("NvRenderer");
    }

    /**
     * Used to list every enum constant when the painters are created.
     */
    private final Class<C> mCategoryClass;
    private final Map<C, INTNvGLStrokePainter> mPainters;
    private long mInstance;

    NTNvRs6AbstractPaintSelector(Class<C> categoryClass) {
        mCategoryClass = categoryClass;
        mPainters = new EnumMap<>(categoryClass);
        mInstance = ndkCreate();
    }

    /**
     * カテゴリのペインタを作る. null ならそのカテゴリは描かない.
     *
     * @param category カテゴリ
     * @return ペインタ
     */
    protected abstract INTNvGLStrokePainter onCreatePainter(C category);

    /**
     * ネイティブハンドル. 未登録ならペインタを作って登録する.
     */
    public synchronized long getNative() {
        // If the subclass returns null for every category, the map stays empty and the subclass is
        // asked again on the next call.
        if (mPainters.isEmpty()) {
            for (C category : mCategoryClass.getEnumConstants()) {
                final INTNvGLStrokePainter painter = onCreatePainter(category);
                if (painter != null) {
                    mPainters.put(category, painter);
                    // The constant's ordinal is the index the native side sees, so reordering the
                    // enum changes which painter each index gets.
                    ndkSetPainter(mInstance, category.ordinal(), painter.getNative());
                }
            }
        }
        return mInstance;
    }

    /**
     * GL コンテキストが作り直されたので、ペインタにテクスチャを読み込み直させる.
     */
    public synchronized void onLoad() {
        // Calls onUnload on each painter without recreating it; the same painters stay registered.
        for (INTNvGLStrokePainter painter : mPainters.values()) {
            painter.onUnload();
        }
    }

    /**
     * ペインタとネイティブのセレクタを破棄する.
     */
    public synchronized void destroy(GL11 gl) {
        for (INTNvGLStrokePainter painter : mPainters.values()) {
            painter.destroy(gl);
        }
        // Clears the map so no destroyed painter is reached afterwards.
        mPainters.clear();
        ndkDestroy(mInstance);
        // Zeroes the handle once the native selector is freed.
        mInstance = 0;
    }

    private native long ndkCreate();

    private native boolean ndkDestroy(long instance);

    private native boolean ndkSetPainter(long instance, int category, long painter);
}
