/*
 * Draws a spot as a small triangular arrow each time its label is drawn. onDraw projects the
 * stored location onto the ground under a perspective projection, sizes the arrow from meters per
 * pixel at the current zoom, turns it by the spot direction minus the camera heading, then
 * restores the orthographic projection and the matrix.
 */
package com.sysazo.components.map3.render.mapIcon;

import android.graphics.PointF;

import app.map.overlay.SpotLabel;
import app.map2.MapGLCamera;
import app.map2.MapRenderContext;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.util.GeoUtils;
import gl.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * スポット描画リスナ
 * 
 * 
 */
public class SpotIconRenderer implements SpotLabel.DrawListener {

    // ---- static method ----
    //スポットアイコンのサイズ
        private static float maxSize = 200f;
        /**
         * Divided by the ground meters per pixel in onDraw to get the arrow scale.
         */
        private static float baseSize = 200f;
        
        //矢印描画のための頂点データ・カラーデータ
        private static final FloatBuffer vertexBuffer = BufferUtils.createFloatBuffer(new float[] {
            0, 0,
            -0.5f, -1f,
            0.5f, -1f,
        });

        /**
         * Four unsigned RGBA bytes for each of the three vertices in vertexBuffer.
         */
        private static final ByteBuffer colorBuffer = BufferUtils.createByteBuffer(new byte[] {
            (byte) 0xff, (byte) 0x42, (byte) 0x00, (byte) 0xe6,
            (byte) 0xff, (byte) 0x52, (byte) 0x00, (byte) 0x00,
            (byte) 0xff, (byte) 0x52, (byte) 0x00, (byte) 0x00,
        });

        /**
         * スポットアイコン描画
         * 
         * @param gl 描画コンテキスト
         * @param position 座標
         * @param scale スケール
         * @param rotate 回転
         */
        private static void drawIcon(GL11 gl, PointF position, float scale, float rotate) {

            //描画共通設定・位置移動・スケール
            gl.glTranslatef(position.x, position.y, 0);
            // Fixed-function transforms apply to vertices in reverse order, so the arrow is
            // rotated about its tip, then scaled, then moved to position.
            gl.glScalef(scale, scale, 1);
            gl.glRotatef(rotate, 0, 0, 1);

            //矢印描画
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, colorBuffer);
            // Three vertices drawn as a fan make one triangle with its tip at the origin.
            gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 3);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            
            //描画状態を戻す
            gl.glColor4f(1, 1, 1, 1);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }

        // ---- Fields ----
        final private NTGeoLocation location;
        final private int direction;

        /**
         * コンストラクタ
         * 
         * @param location 設置位置
         * @param direction 方向
         */
        public SpotIconRenderer(NTGeoLocation location, int direction) {
            this.location = location;
            this.direction = direction;
        }

        /**
         * SpotLabel.DrawListener#draw
         */
        @Override
        public boolean onDraw(GL11 gl, MapRenderContext ctx) {
            MapGLCamera cam = ctx.getGLCamera();
            //矢印を描画
            gl.glPushMatrix();
            cam.setProjectionPerspective();

            PointF position = cam.worldToGround(location);
            // If metersPerPixel returns 2 the scale is 100; at 0.5 it is 400 and is clamped to
            // maxSize, 200.
            float scale = baseSize / GeoUtils.metersPerPixel(location, cam.getTileZoomLevel(), cam.getTileSize());
            // Subtracting the camera heading keeps the arrow fixed relative to the map; with
            // heading 30 and direction 90 it turns 60 degrees.
            drawIcon(gl, position, (scale > maxSize) ? maxSize : scale, -cam.getDirection() + direction);

            // The projection goes back to 2D orthographic before the matrix pop.
            cam.setProjectionOrtho2D();
            gl.glPopMatrix();

            return false;
        }
}
