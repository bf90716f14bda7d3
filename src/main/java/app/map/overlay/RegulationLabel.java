/*
 * Map overlay for a regulation label: it places the marker bitmap built by createBitmap at the
 * given location, hides itself when off the current floor, and passes clicks to its ClickListener,
 * which can read back the NTDefinedRegulationData the label was built with.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.manager.definedregulation.NTDefinedRegulationData;

import app.map2.MapRenderContext;
import bitmap.BitmapEffects;

import javax.microedition.khronos.opengles.GL11;

/**
 * マップ上に表示する規制更新ラベル.
 */
public class RegulationLabel extends MapOverlay {
    /**
     * クリックイベントリスナー.
     */
    private ClickListener clickListener;

    /**
     * 規制ラベルに表示する文字列.
     */
    private final String label;

    /**
     * 定義済み規制情報.
     */
    private final NTDefinedRegulationData regulationData;

    /**
     * コンストラクター.
     * @param context {@link Context}
     * @param label 規制ラベルに表示する文字列
     * @param location 規制ラベルを表示する位置座標
     * @param regulationData 定義済み規制情報（DefinedRegulation を参照して下さい）
     */
    public RegulationLabel(final Context context, final String label, final NTGeoLocation location,
            final NTDefinedRegulationData regulationData) {
        super(context);
        this.label = label;
        this.regulationData = regulationData;
        // Runs before OverlayLayer installs a change listener, so these setters request no redraw;
        // the base constructor leaves the label hidden until setVisible(true) is called.
        setLocation(location);
        // INVISIBLE makes OverlayLayer drop the label entirely when it is off the current floor,
        // instead of drawing it translucent.
        setFloorDisplayType(NTMapDataType.NTFloorDisplayType.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see app.map.overlay.MapOverlay#releaseResources(javax.microedition.khronos.opengles.GL11)
     */
    @Override
    synchronized void releaseResources(GL11 gl) {
        // Adds nothing to the base release, which OverlayLayer runs on the render thread after
        // removeOverlay.
        super.releaseResources(gl);
    }

    /*
     * (non-Javadoc)
     * @see app.map.overlay.MapOverlay#onClicked()
     */
    @Override
    void onClicked() {
        // Reached through the base view's click callback; with no listener set the click is
        // ignored.
        if (clickListener != null) {
            clickListener.onClickRegulationLabel(this);
        }
    }

    /**
     * この規制ラベルを表すDefinedRegulationDataを取得.
     * @return 定義済み規制情報
     */
    public NTDefinedRegulationData getRegulationData() {
        return regulationData;
    }

    /**
     * 地図上のラベル座標位置を取得.
     * @return 規制ラベルの（緯度、経度）
     */
    public NTGeoLocation getLabelLocation() {
        // Delegates to getLocation, so each call returns a new NTGeoLocation.
        return getLocation();
    }

    /**
     * クリックイベントリスナーを設定します.
     * 
     * @param listener クリックイベントリスナー
     */
    public void setClickListener(final ClickListener listener) {
        clickListener = listener;
    }

    /**
     * {@inheritDoc}
     * @see app.map.overlay.MapOverlay#createBitmap()
     */
    @Override
    Bitmap createBitmap() {
        // 画面密度に合わせたマーカー画像を生成
        float mInchScale = context.getResources().getDisplayMetrics().density;
        // Used while no resource id is set; the marker is scaled by the display density factor,
        // e.g. 2.0 on an xhdpi screen, and the base class recycles it after upload, so a new one
        // is built on every load.
        Bitmap bitmap = BitmapEffects.createMarker(mInchScale);

        return bitmap;
    }

    @Override
    void reset() {
        super.reset();
    }

    @Override
    boolean draw(GL11 gl, MapRenderContext renderContext) {
        return super.draw(gl, renderContext);
    }

    /**
     * 規制ラベルクリック時のイベントリスナー.
     */
    public interface ClickListener {
        /**
         * 規制ラベルクリック時.
         * 
         * @param label 該当規制
         */
        void onClickRegulationLabel(final RegulationLabel label);
    }
}
