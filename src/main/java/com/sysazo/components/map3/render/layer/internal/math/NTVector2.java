/*
 * Two-dimensional float vector built on PointF. The mutating operations scale, normalize,
 * subtract, set and rotate change this instance and return it, so calls can be chained.
 */
package com.sysazo.components.map3.render.layer.internal.math;

import android.graphics.PointF;

// Note: 独自に実装したVectorです.
public class NTVector2 extends PointF {

    public NTVector2() {
        super();
    }

    public NTVector2(float x, float y) {
        super(x, y);
    }

    public NTVector2(NTVector2 vector) {
        super(vector.x, vector.y);
    }

    /**
     * 与えた位置までの距離を2乗で返します.
     *
     * @param x x
     * @param y y
     * @return 距離(2乗)
     */
    public float distanceSquared(float x, float y) {
        // The parameters are reused as deltas; from (3, 4) to (0, 0) this gives 25, with no square
        // root.
        x = this.x - x;
        y = this.y - y;
        return x * x + y * y;
    }

    /**
     * 原点からの距離
     *
     * @return 距離
     */
    public float magnitude() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * scalar倍します.
     *
     * @param scalar 倍率
     * @return 取得したまたは設定した{@link NTVector2}
     */
    public NTVector2 scale(float scalar) {
        x *= scalar;
        y *= scalar;
        return this;
    }

    /**
     * normalSizeに正規化.
     *
     * @return {@link NTVector2} (x:0,y:0)の場合は正規化しない.
     */
    public NTVector2 normalize() {
        float size = magnitude();
        // A zero vector is left as is, since dividing by a zero length would give NaN.
        if (size != 0) {
            x /= size;
            y /= size;
        }
        return this;
    }

    /**
     * 与えたベクトル分マイナスします.
     *
     * @param vector 対象ベクトル
     * @return 取得したまたは設定した{@link NTVector2}
     */
    public NTVector2 subtract(NTVector2 vector) {
        this.x -= vector.x;
        this.y -= vector.y;
        return this;
    }

    public NTVector2 set(NTVector2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    /**
     * 指定角度分右回転します.
     *
     * @param angle 回転する角度
     */
    public NTVector2 rotate(float angle) {
        // Math.cos and Math.sin take radians, so the degree argument is converted; x and y are
        // copied first because the new y still needs the old x. For example, (1, 0) rotated by 90
        // becomes about (0, 1).
        angle *= 0.017453294f;
        final float cos = (float) Math.cos(angle);
        final float sin = (float) Math.sin(angle);
        final float tempX = x;
        final float tempY = y;
        x = tempX * cos - tempY * sin;
        y = tempX * sin + tempY * cos;

        return this;
    }

    /**
     * 角度を取得します.
     *
     * @return 角度
     */
    public float angle() {
        float angle =
                (float) Math.atan2(y, x) * 57.295776f // 180/PI
        ;
        // 角度を0から360の間に設定する
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

}
