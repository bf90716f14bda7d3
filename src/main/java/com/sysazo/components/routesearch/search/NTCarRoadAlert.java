/*
 * Holds up to three optional alert thresholds for car route search: vehicle width, vehicle height
 * and turn angle. Each is an NTRoadAlertThreshold with an optional caution value and an optional
 * warning value. Each setter checks the candidate against its own ordering and range rules and
 * stores it only when it passes; it reports success by comparing the stored reference with the
 * argument, and a null argument clears the field. Deserialization sends each restored field back
 * through its setter. isValid reports whether any threshold is set, and toString nests each
 * threshold's caution and warning inside the default object string.
 */
package com.sysazo.components.routesearch.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractMap;

/**
 * 車両による経路探索時に使用するアラートを設定するためのクラス.
 * <p></p>
 * 以下を設定することが可能です.
 * <ul>
 *     <li>道路規制に関する警戒閾値</li>
 *     <li>約90度コーナーに関する警戒閾値</li>
 * </ul>
 * <p>
 * 本クラスのフィールドが{@code null}である場合、アラートの生成は行われません.
 */
public final class NTCarRoadAlert implements Serializable {

    /**
     * Offsets that NTNvCarRoadAlert adds to the car spec width; null means no width alert.
     */
    @Nullable
    private NTRoadAlertThreshold mWidthThreshold;
    /**
     * Offsets that NTNvCarRoadAlert adds to the car spec height; null means no height alert.
     */
    @Nullable
    private NTRoadAlertThreshold mHeightThreshold;
    /**
     * Turn angles, which NTNvCarRoadAlert sends as stored without any car spec offset; null means
     * no turn alert.
     */
    @Nullable
    private NTRoadAlertThreshold mTurnAngleThreshold;

    /**
     * インスタンスをデシリアライズする.
     *
     * @param stream ObjectInputStreamオブジェクト
     * @throws IOException            入出力に対する例外
     * @throws ClassNotFoundException クラスが見つからない場合の例外
     */
    private void readObject(@NonNull ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Restores the three fields first, so the setter calls below see the deserialized values.
        stream.defaultReadObject();
        // Each restored field is passed back through its own setter, and the boolean result is
        // ignored.
        setWidthThreshold(mWidthThreshold);
        setHeightThreshold(mHeightThreshold);
        setTurnAngleThreshold(mTurnAngleThreshold);
    }

    /**
     * 道路規制の車両『高さ』に関する警戒閾値を変更する.
     * <p>
     * ここで設定された値は、
     * 車両の高さ情報と足し合わされ最終的な閾値として利用されます.
     * 例えば 高さ 2000cm の自動車で 閾値 {@link NTRoadAlertThreshold#getCaution()} が -10 の場合、
     * 実際の警戒閾値は 1990cm となります.
     *
     * @param arg 閾値情報。{@code null}を指定すると、規制チェックは解除されます。
     * @return 成功した場合は{@code true}
     */
    public boolean setHeightThreshold(@Nullable NTRoadAlertThreshold arg) {
        // A null argument clears the field; any other argument must pass isValid before its values
        // are checked.
        if (arg != null) {
            if (arg.isValid()) {
                Integer warning = arg.getWarning();
                Integer caution = arg.getCaution();
                // When both values are present, the warning must not exceed the caution. Caution
                // -10 with warning -20 is stored; caution -10 with warning 0 is rejected, and the
                // previous threshold is kept.
                if (warning != null && caution != null) {
                    if (warning <= caution) {
                        mHeightThreshold = arg;
                    }
                } else if (warning != null || caution != null) {
                    mHeightThreshold = arg;
                }
            }
        } else {
            mHeightThreshold = null;
        }
        // Compares references, so the result is true after a clear or after an accepted argument.
        // A rejected argument normally leaves a different object in place, which gives false.
        return mHeightThreshold == arg;
    }

    /**
     * 道路規制の車両『高さ』に関する警戒閾値を取得する.
     *
     * @return 閾値情報
     */
    @Nullable
    public NTRoadAlertThreshold getHeightThreshold() {
        return mHeightThreshold;
    }

    /**
     * 約90度コーナーに関する警戒閾値(0～180)を変更する.
     *
     * @param arg 閾値情報。{@code null}を指定すると、警戒処理が解除されます。
     * @return 成功した場合は{@code true}
     */
    public boolean setTurnAngleThreshold(@Nullable NTRoadAlertThreshold arg) {
        if (arg != null) {
            if (arg.isValid()) {
                Integer caution = arg.getCaution();
                Integer warning = arg.getWarning();
                if (warning != null && caution != null) {
                    // Unlike width and height, here the caution must not exceed the warning, and
                    // both must lie in 0 to 180. Caution 60 with warning 90 is stored; caution 100
                    // with warning 90, or any warning of 200, is rejected.
                    if (0 <= caution && caution <= warning && warning <= 180) {
                        mTurnAngleThreshold = arg;
                    }
                } else if (caution != null) {
                    if (0 <= caution && caution <= 180) {
                        mTurnAngleThreshold = arg;
                    }
                } else if (warning != null) {
                    if (0 <= warning && warning <= 180) {
                        mTurnAngleThreshold = arg;
                    }
                }
            }
        } else {
            mTurnAngleThreshold = null;
        }
        return mTurnAngleThreshold == arg;
    }

    /**
     * 約90度コーナーに関する警戒閾値を取得する.
     *
     * @return 閾値情報
     */
    @Nullable
    public NTRoadAlertThreshold getTurnAngleThreshold() {
        return mTurnAngleThreshold;
    }

    /**
     * 道路規制の車両『幅』に関する警戒閾値を変更する.
     * <p>
     * ここで設定された値は、
     * 車両の幅情報とのを足し合わせが最終的な閾値として利用されます.
     * 例えば 幅 1000cm の自動車で 閾値 {@link NTRoadAlertThreshold#getCaution()} が -10 の場合、
     * 実際の警戒閾値は 990cm となります.
     *
     * @param arg 閾値情報。{@code null}を指定すると、規制チェックは解除されます。
     * @return 成功した場合は{@code true}
     */
    public boolean setWidthThreshold(@Nullable NTRoadAlertThreshold arg) {
        if (arg != null) {
            if (arg.isValid()) {
                Integer warning = arg.getWarning();
                Integer caution = arg.getCaution();
                if (warning != null && caution != null) {
                    // Uses the same ordering as height: the warning offset may not be above the
                    // caution offset.
                    if (warning <= caution) {
                        mWidthThreshold = arg;
                    }
                } else if (warning != null || caution != null) {
                    mWidthThreshold = arg;
                }
            }
        } else {
            mWidthThreshold = null;
        }
        return mWidthThreshold == arg;
    }

    /**
     * 道路規制の車両『幅』に関する警戒閾値を取得する.
     *
     * @return 閾値情報
     */
    @Nullable
    public NTRoadAlertThreshold getWidthThreshold() {
        return mWidthThreshold;
    }

    /**
     * 道路規制の車両『高さ』に関する警戒閾値を解除する.
     */
    public void clearHeightThreshold() {
        setHeightThreshold(null);
    }

    /**
     * 約90度コーナーに関する警戒閾値を解除する.
     */
    public void clearTurnAngleThreshold() {
        setTurnAngleThreshold(null);
    }

    /**
     * 道路規制の車両『幅』に関する警戒閾値を解除する.
     */
    public void clearWidthThreshold() {
        setWidthThreshold(null);
    }

    /**
     * 本クラスが有効な値であるかを返す.
     * <p>
     * 本クラスが生成された場合でも、
     * 警戒閾値が一つも設定されていなければ生成処理は行われません.
     * この場合、本メソッドは{@code false}を返します.
     * </p>
     *
     * @return 生成処理が行われる場合は{@code true}
     */
    public boolean isValid() {
        // True when at least one of the three thresholds is set, so a fresh instance returns
        // false.
        return mWidthThreshold != null || mHeightThreshold != null || mTurnAngleThreshold != null;
    }

    @Override
    public String toString() {
        // A local entry type whose value is either "null" or the threshold's own braced
        // caution/warning list.
        final class ThresholdEntry extends ToStringBuilder.Entry {

            ThresholdEntry(@NonNull String key, @Nullable NTRoadAlertThreshold threshold) {
                super(key, threshold == null
                        ? "null"
                        : ToStringBuilder.formatEntries(
                                new ToStringBuilder.Entry("caution", threshold.getCaution()),
                                new ToStringBuilder.Entry("warning", threshold.getWarning())));
            }
        }

        // Produces Object's default string followed by a list such as
        // {widthThreshold={caution=-10,warning=-20},heightThreshold=null,turnAngleThreshold=null}.
        return ToStringBuilder.format(super.toString(),
                new ThresholdEntry("widthThreshold", mWidthThreshold),
                new ThresholdEntry("heightThreshold", mHeightThreshold),
                new ThresholdEntry("turnAngleThreshold", mTurnAngleThreshold));
    }

    private static final class ToStringBuilder {

        @NonNull
        private static String format(@NonNull String superToString, @NonNull Entry... entries) {
            // TextUtils.join calls toString on each entry, which for SimpleEntry gives key=value,
            // and joins them with commas and no spaces.
            return String.format("%s{%s}", superToString, TextUtils.join(",", entries));
        }

        @NonNull
        private static String formatEntries(@NonNull Entry... entries) {
            // An empty prefix yields just the braced list, e.g. {caution=-10,warning=null}.
            return format("", entries);
        }

        private static class Entry extends AbstractMap.SimpleEntry<String, String> {

            private Entry(@NonNull String key, @Nullable Object value) {
                // Values are converted to strings here, with null written as the text "null".
                super(key, value == null ? "null" : value.toString());
            }
        }
    }
}
