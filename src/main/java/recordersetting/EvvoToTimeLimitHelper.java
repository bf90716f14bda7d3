package recordersetting;

import android.content.Context;

import com.sysazo.extensions.EvvoToTimeLimit;
import com.sysazo.local.audrive.gl.R;

import java.util.concurrent.TimeUnit;

/**
 * ドライブレコーダーの録画時間の選択肢と表示名.
 */
public final class EvvoToTimeLimitHelper {

    private EvvoToTimeLimitHelper() {
    }

    /**
     * Whether the time limit is offered: the choices of the navigation setting dialog (5, 15 and
     * 30 minutes).
     */
    public static boolean isAvailable(EvvoToTimeLimit timeLimit) {
        return timeLimit == EvvoToTimeLimit.TIME_5M
                || timeLimit == EvvoToTimeLimit.TIME_15M
                || timeLimit == EvvoToTimeLimit.TIME_30M;
    }

    /**
     * The time limit as text: whole hours in hours ("1時間"), otherwise minutes ("15分").
     */
    public static String getDisplayName(EvvoToTimeLimit timeLimit, Context context) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeLimit.getTime());
        if (minutes >= 60 && minutes % 60 == 0) {
            return context.getString(R.string.evvoto_time_limit_hours, (int) (minutes / 60));
        }
        return context.getString(R.string.evvoto_time_limit_minutes, (int) minutes);
    }
}
