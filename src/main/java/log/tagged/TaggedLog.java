package log.tagged;

import android.util.Log;

/**
 * ログ出力クラスです。
 *
 * タグの先頭に「TRuntime.」を付け、そのタグで Log.isLoggable が
 * 有効を返すレベルの場合のみログが出力されます。
 *
 * @see Log
 */
public final class TaggedLog {

    /**
     * プレフィックスです。
     */
    private static final String PREFIX = "TRuntime.";

    /**
     * DEBUG用ログです。
     * 
     * @param tag タグ
     * @param format フォーマット
     * @param args 値
     */
    public static void debug(final String tag, final String format,
            final Object args) {
        // Formatting happens only when the level is loggable, so disabled levels skip the
        // String.format cost.
        String name = buildTag(tag);

        if (Log.isLoggable(name, Log.DEBUG)) {
            // args is passed as one format argument, even when it holds an array. Use debugArgs
            // for several values.
            Log.d(name, String.format(format, args));
        }

    }

    /**
     * DEBUG用ログです。
     * 
     * @param tag タグ
     * @param format フォーマット
     * @param args 値の配列
     */
    public static void debugArgs(final String tag, final String format,
            final Object... args) {
        String name = buildTag(tag);

        if (Log.isLoggable(name, Log.DEBUG)) {
            Log.d(name, String.format(format, args));
        }
    }

    /**
     * エラー用ログです。
     * 
     * @param tag タグ
     * @param message メッセージ
     * @param throwable 例外
     */
    public static void error(final String tag, final String message,
            final Throwable throwable) {
        String name = buildTag(tag);

        // The message is logged as given, without formatting.
        if (Log.isLoggable(name, Log.ERROR)) {
            Log.e(name, message, throwable);
        }
    }

    /**
     * INFO用ログです。
     * 
     * @param tag タグ
     * @param format フォーマット
     * @param args 値
     */
    public static void info(final String tag, final String format,
            final Object args) {
        String name = buildTag(tag);

        if (Log.isLoggable(name, Log.INFO)) {
            Log.i(name, String.format(format, args));
        }
    }

    /**
     * WARN用ログです。
     * 
     * @param tag タグ
     * @param format フォーマット
     * @param args 値
     */
    public static void warn(final String tag, final String format,
            final Object args) {
        String name = buildTag(tag);
        if (Log.isLoggable(name, Log.WARN)) {
            Log.w(name, String.format(format, args));
        }
    }

    /**
     * Log用のタグを取得です。
     * @param tag 元のタグ
     * @return 変更後のタグ
     */
    private static String buildTag(final String tag) {
        // On older Android releases, Log.isLoggable throws for tags over 23 characters. With the
        // 9-character prefix, caller tags should stay within 14.
        return TaggedLog.PREFIX + tag;
    }
}
