/*
 * Compares the running app's version name with the last one saved in shared preferences and
 * records the kind of update in two static flags. checkUpdate parses both versions into at most
 * three numbers and passes them to InitializeActivity. It then sets majorUpdated or minorUpdated
 * and saves the current version, so the next call compares against it. The flags stay set until
 * resetFlags is called; isMajorUpdated and hasAnyUpdate read them. getSavedVersion reads the new
 * preference file and falls back to the old one, while saveVersion writes only the new file.
 */
package version;

import android.content.Context;
import android.text.TextUtils;

import com.sysazo.initialize.InitializeActivity;
import com.sysazo.util.AppInfoUtil;
import com.sysazo.util.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class VersionChecker {

	/**
	 * Shared by every caller in the process; set only by checkUpdate and cleared only by
	 * resetFlags.
	 */
	private static boolean majorUpdated;
	private static boolean minorUpdated;

	/**
	 * 現在のアプリバージョンと保存済みのアプリバージョンを比較し、
	 * メジャーアップデートがあったかどうかをチェックする
	 *
	 * @param context コンテキスト
	 */
	public static void checkUpdate(Context context) {
		final String nowVersion = AppInfoUtil.getVersionName(context);
		final String[] nowVersionCode = nowVersion.split("\\.");

		List<Integer> now = parseVersion(nowVersionCode, 3);
		// アプリバージョンを取得できなかった場合は処理しない
		if (now == null) {
			// Returning here also skips saving, so the stored version stays as it was.
			return;
		}
		String savedVersion = getSavedVersion(context);
		// Never null, because getSavedVersion defaults to "0.0.0", which parses to [0, 0, 0].
		String[] savedVersionCode = savedVersion.split("\\.");
		List<Integer> saved = parseVersion(savedVersionCode, 3);

		// InitializeActivityに更新タイプをセット
		InitializeActivity.updateInitializeTypes(context, saved, now);

		// 保存済みのバージョンが取得できなかった場合はメジャーアップデートとして保存する
		if (saved == null || saved.size() < 3) {
			// A saved value that parses to fewer than three numbers, such as "2.1", also counts as
			// major.
			majorUpdated = true;
			saveVersion(context, nowVersion);
			return;
		}

		// The first two numbers decide a major update. Example: saved 3.2.1, current 3.3.0 gives 3
		// > 2 at index 1, so majorUpdated is set. With nothing saved, the default 0.0.0 makes any
		// current version whose first number is above 0 a major update.
		for (int i = 0; i < 2; i++) {
			if (now.get(i) > saved.get(i)) {
				majorUpdated = true;
				saveVersion(context, nowVersion);
				return;
			} else if (now.get(i) < saved.get(i)) {
				// A lower number means a downgrade: the current version is saved and no flag is
				// set.
				saveVersion(context, nowVersion);
				return;
			}
		}

		// Reached only when the first two numbers are equal; a higher third number is a minor
		// update. Example: saved 3.2.1, current 3.2.5.
		for (int i = 2; i < 3; i++) {
			if (now.get(i) > saved.get(i)) {
				minorUpdated = true;
				saveVersion(context, nowVersion);
				return;
			}
		}

		// Equal or lower third number leaves the flags unchanged, but the save still happens.
		saveVersion(context, nowVersion);
	}

	/**
	 * アップデートフラグをリセットする
	 */
	public static void resetFlags() {
		majorUpdated = false;
		minorUpdated = false;
	}

	/**
	 * バージョンをチェックする。
	 * 引数で受け取ったバージョンを最後にチェックした際のバージョンと比較する。
	 * 同じなら0、比較対象の方が古ければ1、新しければ-1を返す。未保存の場合は1を返す
	 *
	 * @param context コンテキスト
	 * @param targetVersion 比較対象バージョン
	 * @return 同じなら0、比較対象が古いまたは未保存なら1、比較対象が新しいなら-1。
	 */
	public static int compareVersion(Context context, String targetVersion) {
		String savedVersion = getSavedVersion(context);
		if (TextUtils.equals(savedVersion, "0.0.0")) {
			return 1;
		}
		List<Integer> saved = parseVersion(savedVersion.split("\\."), 3);
		List<Integer> target = parseVersion(targetVersion.split("\\."), 3);
		// Example: saved 2.1.0 and target 2.0.5 first differ at index 1, where 0 < 1, so the
		// result is 1.
		for (int i = 0; i < 3; i++) {
			if (target.get(i) < saved.get(i)) {
				return 1;
			} else if (target.get(i) > saved.get(i)) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 文字列の配列をInteger型のリストに変換する。
	 * maxLengthで指定した数まで数値変換を行い、文字列配列の数が定数以下の場合はその数だけ変換を行う。
	 * 数値に変換できない文字列があった場合はnullを返す。
	 *
	 * @param versionCode バージョンコードを"."で区切った文字列の配列
	 * @param maxLength 取得する配列の最大数
	 * @return versionCodeの整数型変換値
	 */
	private static List<Integer> parseVersion(String[] versionCode, int maxLength) {
		List<Integer> version = new ArrayList<>();
		try {
			int length;
			// リファレンスエラーを起こさないように、versionCodeの長さを調整
			if (versionCode.length < maxLength) {
				length = versionCode.length;
			} else {
				length = maxLength;
			}
			for (int i = 0; i < length; i++) {
				version.add(Integer.valueOf(versionCode[i]));
			}

			return version;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 最後にチェックしたバージョンを取得する。
	 * 何もチェックしていない場合は0.0.0を返す
	 *
	 * @param context コンテキスト
	 * @return 最後にチェックしたバージョン。0.0.0は何も未チェック
	 */
	private static String getSavedVersion(Context context) {
		// バージョン保存 -> SharedPreferences (正式)
		final String PREF_OLD_FILE_NAME = "CONFIG_APP_SETTINGS";
		final String PREF_NEW_FILE_NAME = "app_info";
		final String SAVE_KEY = "newfunction";

		String savedVersion = SharedPrefsHelper.getStringPreference(
				context, PREF_NEW_FILE_NAME, SAVE_KEY, "0.0.0");
		// Falls back to the old file only while the new file holds the default; once saveVersion
		// has written a real version there, the old file is no longer read.
		if (TextUtils.equals(savedVersion, "0.0.0")) {
			// data migration.
			savedVersion = SharedPrefsHelper.getStringPreference(
					context, PREF_OLD_FILE_NAME, SAVE_KEY, "0.0.0");
		}
		return savedVersion;
	}

	/**
	 * バージョンが保存済みであるかを判定する。
	 * 1度バージョンチェックをおこなっていれば、trueを返す。
	 *
	 * @param context パラメータ処理用コンテキスト
	 * @return true:バージョン保存済み false:バージョン未保存
	 */
	public static boolean hasSavedVersion(Context context) {
		// True when either file holds a value other than the default, so a version stored only in
		// the old file counts as saved.
		return !TextUtils.equals(getSavedVersion(context), "0.0.0");
	}

	/**
	 * メジャーアップデートであるかを取得する
	 *
	 * @return true:メジャーアップデート false:アップデートなし
	 */
	public static boolean isMajorUpdated() {
		return majorUpdated;
	}

	/**
	 * アップデートが行われたかを取得する
	 *
	 * @return true:アップデートあり false:アップデートなし
	 */
	public static boolean hasAnyUpdate() {
		// True after either kind of update, until resetFlags clears both flags.
		return majorUpdated || minorUpdated;
	}

	/**
	 * 現在のバージョンを保存する。
	 * 保存先は正式対応されている場所とする
	 *
	 * @param context コンテキスト
	 * @param nowVersion 現在のバージョン
	 */
	private static void saveVersion(Context context, String nowVersion) {
		final String PREF_NEW_FILE_NAME = "app_info";
		final String SAVE_KEY = "newfunction";

		// Stores the full version name string, not the parsed numbers.
		SharedPrefsHelper.setStringPreference(context, PREF_NEW_FILE_NAME, SAVE_KEY, nowVersion);
	}

}
