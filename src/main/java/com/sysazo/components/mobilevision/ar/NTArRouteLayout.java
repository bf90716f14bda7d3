package com.sysazo.components.mobilevision.ar;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * ARRoute(ルート誘導)用のViewです。
 */
public class NTArRouteLayout extends FrameLayout {

    /** 排他制御用 */
    private Object lock = new Object();
    private ViewListener viewListener;
    private NTNvArCamera camera;
    private TextureView textureView;
    private long route;

    /**
     * インターフェースクラスです
     * @hide
     */
    public interface ViewListener {
        void onAttached();

        void onDetached();
    }

    /**
     * リスナーを設定します
     * @param viewListener リスナー
     * @hide
     */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The camera exists only while attached, and it is created before the listener receives
        // onAttached.
        if (this.camera == null) {
            this.camera = new NTNvArCamera(this.getContext());
        }
        if (this.viewListener != null) {
            viewListener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.camera != null) {
            this.camera.release();
        }
        // Nulled after release so a later attach creates a new camera rather than reusing a
        // destroyed handle.
        this.camera = null;

        // The listener is notified only after the camera has been released.
        if (this.viewListener != null) {
            this.viewListener.onDetached();
        }
    }

    /**
     * 表示Routeを変更します
     * @param route Route
     * @hide
     */
    public void setRoute(long route) {
        // In Java, a write to a long field is not guaranteed to be atomic without synchronization
        // or volatile, hence the lock.
        synchronized (lock) {
            this.route = route;
        }
    }

    /**
     * ARの中心位置を設定します。
     * @param location 中心位置
     * @hide
     */
    public void setCenterLocation(@NonNull NTArCenterCoordinate location) {
        this.textureView.isAvailable();
    }

    /**
     * 機能を設定します
     * @param feature 機能
     * @hide
     */
    public void setFeature(@NonNull ArFeature feature) {
        new Object() {
        };
        throw null;
    }

    /**
     * Constructor. The route is shown on the texture view that it adds as its child.
     * @param context コンテキスト
     */
    public NTArRouteLayout(@NonNull Context context) {
        super(context);
        this.textureView = new TextureView(context);
        addView(this.textureView);
    }
}
