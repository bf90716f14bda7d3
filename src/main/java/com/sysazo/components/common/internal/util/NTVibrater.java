/*
 * Plays a short vibration of one to four pulses when the app holds the VIBRATE permission; without
 * the permission it only logs a warning, and VIBRATION_NONE does nothing.
 */
package com.sysazo.components.common.internal.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Log;

public class NTVibrater {

	/** バイブレーションのパターン */
	public enum VibrationPattern {
		VIBRATION_NONE( 0 ),
		VIBRATION_PATTERN_1( 4 ),
		VIBRATION_PATTERN_2( 3 ),
		VIBRATION_PATTERN_3( 2 ),
		VIBRATION_PATTERN_4( 1 );

		/**
		 * Number of 50 ms pulses; 0 makes vibrate return without vibrating.
		 */
		private int count;

		private VibrationPattern( int count ) {
			this.count = count;
		}

		public int getCount() {
			return count;
		}
	}

	/** Log出力タグ */
	private static final String TAG = "NTVibrater";
	/** 1回のバイブレーション時間 */
	private static final long VIBRATION_TIME_SPAN = 50;
	/** バイブレーションの間隔 */
	private static final long VIBRATION_PAUSE_SPAN = 200;
	/** バイブレータ */
	private static Vibrator vibrator;

	/**
	 * バイブレーション
	 *
	 * @param context Context
	 * @param pattern バイブレーションのパターン
	 */
	public static void vibrate( Context context, VibrationPattern pattern ) {
		if ( !hasVibratePermission( context ) ) {
			Log.w( TAG, "Vibrate permission is denied. Check your \"AndroidManifest.xml\"!" );
			return;
		}

		int loopSize = pattern.getCount();
		if ( loopSize > 0 ) {
			// The Vibrator is fetched once, from the first context that needs it, and kept in a
			// static field for all later calls.
			if ( vibrator == null ) {
				vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );
			}
			// Timings alternate off and on durations in milliseconds, starting with off: a count
			// of 2 gives [0, 50, 200, 50], which starts at once, buzzes 50, pauses 200 and buzzes
			// 50.
			long[] timings = new long[loopSize * 2];
			for ( int i = 0; i < loopSize * 2; i += 2 ) {
				if ( i > 0 ) {
					timings[i] = VIBRATION_PAUSE_SPAN;
				}
				timings[i + 1] = VIBRATION_TIME_SPAN;
			}
			// A repeat index of -1 plays the timings once.
			vibrator.vibrate( timings, -1 );
		}
	}

	/**
	 * バイブレーションのPermissionが許可されているかを判別する
	 *
	 * @param context Context
	 * @return Permissionがついていればtrue
	 */
	public static boolean hasVibratePermission( Context context ) {
		return context.getPackageManager()
				.checkPermission( Manifest.permission.VIBRATE, context.getPackageName() )
				== PackageManager.PERMISSION_GRANTED;
	}

}
