/*
 * Base of the context-bound content URL builders. build() runs a fixed sequence: the subclass
 * creates the base Uri.Builder, then onSetQueryParameters appends parameters. Subclasses append
 * their own parameters first and then call this class's version, so limit and offset come after
 * theirs. Limit and offset are kept as strings, with null meaning "leave out".
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.CallSuper;

/**
 * コンテンツのUrlを生成
 */
public abstract class BaseUrlBuilder {

    /**
     * Upper bound that setLimit clamps to, and also the default limit.
     */
    private static final int LIMIT_MAX = 100;
    /**
     * Separator used by subclasses to join several values of one parameter into a single query
     * value.
     */
    protected static final String OR_DELIMITER = ".";
    protected static final String AND_DELIMITER = "+";
    private static final String LIMIT_QUERY = "limit";
    private static final String OFFSET_QUERY = "offset";

    /**
     * Defaults send limit=100 and offset=0 unless a setter changes them.
     */
    private String mLimit = String.valueOf(LIMIT_MAX);
    private String mOffset = String.valueOf(0);

    private final Context mContext;

    protected BaseUrlBuilder(Context context) {
        mContext = context;
    }

    /**
     * 生成した{@link Uri.Builder}のビルド結果を取得します。
     *
     * @return Urlの文字列
     */
    public String build() {
        // The order matters: parameters can only be appended once the subclass has created the
        // builder for its endpoint.
        Uri.Builder builder = onCreateUriBuilder(mContext);
        onSetQueryParameters(builder);
        return builder.build().toString();
    }

    /**
     * クエリパラメータを設定します。
     *
     * @param builder パラメータを追加する{@link Uri.Builder}
     */
    @CallSuper
    protected void onSetQueryParameters(Uri.Builder builder) {
        // Null from a negative setter argument, or an empty string, suppresses the parameter.
        if (!TextUtils.isEmpty(mLimit)) {
            builder.appendQueryParameter(LIMIT_QUERY, mLimit);
        }
        if (!TextUtils.isEmpty(mOffset)) {
            builder.appendQueryParameter(OFFSET_QUERY, mOffset);
        }
    }

    /**
     * コンテキストを取得します。
     *
     * @return コンテキスト
     */
    protected Context getContext() {
        return mContext;
    }

    /**
     * {@link Uri.Builder}を生成します。
     * @param context
     *            コンテキスト
     * @return {@link Uri.Builder}
     */
    protected abstract Uri.Builder onCreateUriBuilder(Context context);

    /**
     * 最大取得件数を設定します。
     *
     * @param num 最大取得件数 (0 ～ 100)
     */
    public BaseUrlBuilder setLimit(int num) {
        // Values above 100 are clamped, so setLimit(150) sends "100"; a negative value such as -1
        // stores null and drops limit from the URL.
        if (num > LIMIT_MAX) {
            num = LIMIT_MAX;
        }
        mLimit = (num >= 0) ? String.valueOf(num) : null;
        return this;
    }

    /**
     * 位置指定（何件目からデータを取得するか）を指定します。
     *
     * @param offset 位置指定 (0以上)
     */
    public BaseUrlBuilder setOffset(int offset) {
        // A negative offset stores null, which removes the offset parameter entirely.
        mOffset = (offset >= 0) ? String.valueOf(offset) : null;
        return this;
    }
}
