/*
 * Gives eight static entry points, each a one-line pass-through that calls the l_2 method of the
 * same name with the same arguments and returns its result unchanged. Nothing is computed or
 * checked here.
 */
package o9;

public final class j_2 extends l_2 {
    public static int b(int a, int b) {
        return l_2.b(a, b);
    }

    public static long c(long a, long b) {
        return l_2.c(a, b);
    }

    public static int d(int intValue, int scale) {
        return l_2.d(intValue, scale);
    }

    public static long e(long longValue, long scale) {
        return l_2.e(longValue, scale);
    }

    public static int f(int value, int min, int max) {
        return l_2.f(value, min, max);
    }

    public static d_2 g(int x, int y) {
        return l_2.g(x, y);
    }
    public static d_2 h(d_2 vector, int scale) {
        return l_2.h(vector, scale);
    }
    public static f_2 i(int x, int y) {
        return l_2.i(x, y);
    }
}
