/*
 * Groups snow observations by cover level for drawing. The constructor first puts an empty list
 * under every level, so get(level) never returns null. It then files each observation under its
 * level, skipping COVER_NONE and converting the location when the Tokyo datum is in use. Each
 * location is wrapped in NTAnimationLocation, which carries the time the point appeared on screen
 * so it can fade in.
 */
package com.sysazo.components.map3.render.layer.snowcover;

import android.graphics.PointF;

import app.pool.GlDrawable;

import com.sysazo.components.common.location.NTDatum;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.common.location.NTLocationUtil;
import com.sysazo.components.map3.config.NTMapDataType.NTSnowCoverLevel;
import com.sysazo.components.map3.options.access.loader.common.value.snowcover.parse.NTSnowCoverParseData;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

import app.map2.MapGLCamera;

/**
 * 取得した雪情報を積雪状況ごとに格納しておくクラス。
 */
public class NTSnowCoverData extends EnumMap<NTSnowCoverLevel, List<NTSnowCoverData.NTAnimationLocation>> {

    private String mObservedTime;

    public NTSnowCoverData(NTSnowCoverParseData parseData, NTDatum datum) {
        super(NTSnowCoverLevel.class);
        for (NTSnowCoverLevel coverLevel : NTSnowCoverLevel.values()) {
            super.put(coverLevel, new LinkedList<NTAnimationLocation>());
        }

        // With no observation list, every list stays empty and the observed time stays null.
        if (parseData.getObservationList() == null) {
            return;
        }

        mObservedTime = parseData.getObservedTime();

        for (NTSnowCoverParseData.Observation observation : parseData.getObservationList()) {
            NTSnowCoverLevel coverLevel = NTSnowCoverLevel.get(observation.getCover());

            if (coverLevel == NTSnowCoverLevel.COVER_NONE) {
                continue;
            }

            NTGeoLocation location = observation.getLocation();
            if (datum == NTDatum.TOKYO) {
                location = NTLocationUtil.changedLocationTokyo(location);
            }

            get(coverLevel).add(new NTAnimationLocation(location));

        }
    }

    public String getmObservedTime() {
        return mObservedTime;
    }

    /**
     * アニメーションを行う座標の拡張クラス。
     */
    public class NTAnimationLocation extends NTGeoLocation {

        /**
         * 0 means the point is not currently shown. SnowCoverLayer sets this when the point first
         * becomes visible and resets it when the point leaves the view.
         */
        public long appearTimeMillis = 0L;

        public NTAnimationLocation(NTGeoLocation location) {
            super(location);
        }

        /**
         * 雪を表示
         *
         * @return アニメーションが継続中の場合 true
         */
        public boolean drawFrame(GL11 gl, MapGLCamera camera, GlDrawable imageSprite) {

            PointF testPos = camera.worldToClient(this);

            final int period = 500; // ms
            long dt = (System.currentTimeMillis() - appearTimeMillis);
            // Fades in over 500 ms: at dt 249, progress and alpha are 0.5; from dt 499 progress
            // reaches 1 and the animation ends. Adding 1 keeps progress above 0 at dt 0.
            float progress = (dt + 1f) / period;

            final boolean isAnimeContinue = progress < 1f;

            // Alpha is capped at 1 once the fade is over.
            imageSprite.setAlpha(Math.min(progress, 1f));
            imageSprite.draw(gl, camera, testPos.x, testPos.y, true);

            return isAnimeContinue;
        }
    }

}
