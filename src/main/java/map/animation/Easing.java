/*
 * Linear and quadratic easing curves take t as elapsed time, b as the start value, c as the total
 * change and d as the duration; each returns b at t = 0 and b + c at t = d.
 */
package map.animation;

/***
 * 简单移动的缓动动画函数
 */
public class Easing {

    //匀速 t:当前时间，b,初始位置, c:变化量,（结束位置-初始位置）d:持续时间
    public static double linear(double t, double b, double c, double d) {
        return b + c * t / d;
    }

    public static double easeInQuad(double t, double b, double c, double d) {
        t /= d;
        return b + c * t * t;
    }

    public static double easeOutQuad(double t, double b, double c, double d) {
        t /= d;
        return b + (-c) * t * (t - 2);
    }

    public static double easeInOutQuad(double t, double b, double c, double d) {
        double c0 = c, d0 = d;
        t /= d0 / 2; //是否超过一半
        if (t < 1)
            return b + c0 / 2 * t * t;
        --t;
        return b + (-c0) / 2 * (t * (t - 2) - 1);
    }
}
