/*
 * One weather observation point: wraps a forecast, fixes a zoom range for it, and draws an
 * optional texture at a screen position with an optional rotation. WeatherOverlayLayer checks
 * isVisibleAtZoom, sets the screen position and then calls draw. Rank and location come from the
 * forecast; icon size comes from the texture and is 0 without one.
 */
package app.weather;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.map2.MapGLCamera;
import app.pool.GlTexture;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.config.NTMapDataType;
import com.sysazo.components.map3.render.layer.internal.math.NTVector2;
import com.sysazo.components.map3.render.manager.weather.type.NTLocationWeatherForecastData;
import com.sysazo.components.map3.type.NTZoomRange;

import javax.microedition.khronos.opengles.GL11;

public class WeatherPoint {
    private NTLocationWeatherForecastData forecast;
    private NTZoomRange zoomRange;
    private float baseDirection;
    private GlTexture renderer;
    private boolean followDirection;
    private NTVector2 screenPosition;
    private boolean useAltDraw;

    public WeatherPoint(@NonNull NTLocationWeatherForecastData weatherForecast, NTMapDataType.NTWeatherInfoMode weatherInfoMode) {
        forecast = weatherForecast;
        baseDirection = 0;
        renderer = null;
        screenPosition = null;
        followDirection = false;
        useAltDraw = false;
        // Outside wind-direction mode, points whose rank is at least ORDINARY's priority show from
        // zoom 8 and others from zoom 5; in wind mode all show from 5, and always up to 24.
        if (weatherInfoMode != NTMapDataType.NTWeatherInfoMode.WIND_DIRECTION) {
            // getRank reads the forecast, so the forecast must be assigned above first.
            if (getRank() >= NTLocationWeatherForecastData.NTWeatherObservationPointRank.ORDINARY.getPriority()) {
                zoomRange = new NTZoomRange(8, 24);
            } else {
                zoomRange = new NTZoomRange(5, 24);
            }
        } else {
            zoomRange = new NTZoomRange(5, 24);
        }
    }

    public void draw(GL11 gl, MapGLCamera mapGLCamera) {
        if ((renderer != null) && (getLocation() != null)) {
            // Without a set position the location is projected once and kept, so later camera
            // moves do not update it until setScreenPosition is called.
            if (screenPosition == null) {
                screenPosition = new NTVector2();
                mapGLCamera.worldToClient(getLocation(), screenPosition);
            }
            float rot = 0;
            if (followDirection) {
                // The rotation follows the map: a base of 90 with a camera direction of 30 draws
                // at 120; without followDirection it stays 0.
                rot = baseDirection + mapGLCamera.getDirection();
            }
            if (useAltDraw) {
                renderer.drawAlt(gl, mapGLCamera, screenPosition.x, screenPosition.y, rot);
            } else {
                renderer.draw(gl, mapGLCamera, screenPosition.x, screenPosition.y, rot);
            }
        }
    }

    final boolean isVisibleAtZoom(float zoomLevel) {
        // A null range shows the point at every zoom.
        if (zoomRange == null) {
            return true;
        }
        if (zoomRange.contains(zoomLevel)) {
            return true;
        }
        return false;
    }

    public int getRank() {
        return forecast.getObservationPointRank().getPriority();
    }

    public NTGeoLocation getLocation() {
        return forecast.getLocation();
    }

    public int getIconWidth() {
        return (renderer != null) ? renderer.getWidth() : 0;
    }

    public int getIconHeight() {
        return (renderer != null) ? renderer.getHeight() : 0;
    }

    public NTLocationWeatherForecastData getForecast() {
        return this.forecast;
    }

    public boolean hasRenderer() {
        return (renderer != null);
    }

    public void clearRenderer() {
        // After clearing, draw does nothing and the icon width and height are 0.
        renderer = null;
    }

    public void setBaseDirection(float direction) {
        baseDirection = direction;
    }

    public void setScreenPosition(NTVector2 vector) {
        // Keeps the given vector itself, so later changes to it by the caller move where draw puts
        // this point.
        screenPosition = vector;
    }

    public void setUseAltDraw(boolean value) {
        useAltDraw = value;
    }

    public void setFollowDirection(boolean value) {
        followDirection = value;
    }

    public void setRenderer(GlTexture glTexture) {
        renderer = glTexture;
    }
}
