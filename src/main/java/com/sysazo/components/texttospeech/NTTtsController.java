/*
 * Process-wide singleton that turns NTTtsParameter requests into synthesized audio. It answers
 * from an NTTtsCache when it can; otherwise it fetches the audio over HTTP on a background thread
 * and writes it to the cache. initialize must succeed before synthesize does anything, and
 * terminate clears the state so initialize can run again. The ReentrantLock guards the cache and
 * setup fields, while the synthesisTasks monitor guards in-flight tasks, the server-error backoff
 * and the parameters the server rejected. Identical requests in flight share one HTTP call, and
 * all of their listeners get its result.
 */
package com.sysazo.components.texttospeech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.RequestConfig;
import app.http.RequestStartNotifier;
import app.util.NTLog;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.texttospeech.NTTtsControllerListener.NTTtsSynthesizeError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

/**
 * TTSライブラリの制御クラス
 *
 */
public final class NTTtsController {
	private static final String TAG = NTTtsController.class.getSimpleName();

	private NTTtsCache cache;
	/**
	 * In-flight requests, guarded by their own monitor; each parameter appears at most once
	 * because synthesize attaches duplicates to the existing thread.
	 */
	private final ArrayList<SynthesisThread> synthesisTasks = new ArrayList<>();
	private Context context;
	private String baseUrl;
	private long serverErrorIntervalMillis = 300000; //エラー発生後に連続リクエストを抑止する間隔[MS単位] Retry-Afterヘッダがきていれば上書き
	/**
	 * -1 means no backoff is in force; otherwise it is the wall-clock millisecond time at which
	 * the backoff window started.
	 */
	private long serverErrorTime = -1; //Retry-Afterヘッダを解析してエラーと結果を返した時間
	private final ArrayList<NTTtsParameter> failedParameters = new ArrayList<>(); //パラメータ異常で返答した項目
	private RequestConfig headerProvider;
	/**
	 * Guards cache, context, baseUrl and headerProvider; it is reentrant, so a method holding it
	 * may still call isInitialized or removeCache.
	 */
	private final ReentrantLock lock = new ReentrantLock();
	private final Object syncLock = new Object();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 音声合成コンテンツのDBのディレクトリ識別
	 */
	public enum NTTtsDbType {
		BICYCLE("bicycle"),
		CAR("car"),
		BIKE("bike"),
		WALK("walk"),
		ALL("all");

		private final String mDir;

		NTTtsDbType(String dir) {
			mDir = dir;
		}

		String getDir() {
			return mDir;
		}
	}

// ---------------------------------------------------------------------------------------------
// Singleton Functions
// ---------------------------------------------------------------------------------------------

	@SuppressLint("StaticFieldLeak") private static final NTTtsController INSTANCE = new NTTtsController();

	/**
	 * Private so the eagerly created INSTANCE returned by getInstance is the only one.
	 */
	private NTTtsController() {
	}

	public static NTTtsController getInstance() {
		return INSTANCE;
	}

// ---------------------------------------------------------------------------------------------
// Lifecycle Functions
// ---------------------------------------------------------------------------------------------

	public static boolean initialize(Context context, String baseUrl, RequestConfig headerProvider, String cachePath, NTTtsDbType dbType) {
		// Delegates with no custom subdirectory.
		return initializeWithDbType(context, baseUrl, headerProvider, cachePath, dbType, null);
	}

	public static boolean initializeWithDbType(Context context, String baseUrl, RequestConfig headerProvider,
			String cachePath, NTTtsDbType dbType, String customSubDir) {
		NTTtsController instance = getInstance();
		instance.lock.lock();
		try {
			// Returns false and changes nothing when already initialized (terminate must run
			// first) or when context, cachePath or dbType is missing. An empty baseUrl is accepted
			// here, and synthesize then reports SynthesizeFailedUndefinedUrl.
			if (instance.cache != null || context == null || TextUtils.isEmpty(cachePath) || dbType == null) {
				return false;
			}
			// The cache is built and initialized before any field is assigned, so a failed cache
			// setup leaves the controller untouched.
			NTTtsCache newCache = new NTTtsCache(context);
			if (!newCache.initialize(dbType, cachePath, customSubDir)) {
				return false;
			}
			instance.context = context;
			instance.baseUrl = baseUrl;
			instance.headerProvider = headerProvider;
			instance.cache = newCache;
			// Drops any backoff window left from before.
			instance.serverErrorTime = -1;
			return true;
		} finally {
			instance.lock.unlock();
		}
	}

	public static boolean terminate() {
		NTTtsController instance = getInstance();
		instance.lock.lock();
		try {
			// Returns false when not initialized, so a second terminate just returns false.
			if (instance.cache == null) {
				return false;
			}
			instance.cache.terminate();
			instance.cache = null;
			// タスク終了
			synchronized (instance.synthesisTasks) {
				for (SynthesisThread synthesisThread : instance.synthesisTasks) {
					synthesisThread.cancel();
				}
			}
			instance.synthesisTasks.clear();
			// Forgetting rejected parameters lets them be requested again after a later
			// initialize.
			instance.failedParameters.clear();
			instance.serverErrorTime = -1;
			instance.baseUrl = null;
			instance.headerProvider = null;
			instance.context = null;

			return true;
		} finally {
			instance.lock.unlock();
		}
	}

// ---------------------------------------------------------------------------------------------
// Interface Functions
// ---------------------------------------------------------------------------------------------

	/**
	 * キャッシュ存在確認
	 *
	 * @return true = 存在する, false = 存在しない
	 */
	public boolean isExist(NTTtsParameter parameter) {
		return checkExist(parameter, false);
	}

	/**
	 * isStaticTarget is passed through to the cache lookup; synthesize passes true and isExist
	 * passes false. Any DATA_EXIST_* status counts as present, and an uninitialized controller
	 * reports DATA_NOT_EXIST.
	 */
	public boolean checkExist(NTTtsParameter param, boolean isStaticTarget) {
		NTTtsCache.StatusCode ret;
		lock.lock();
		try {
			ret = cache == null ? NTTtsCache.StatusCode.DATA_NOT_EXIST : cache.isExist(param, isStaticTarget);
		} finally {
			lock.unlock();
		}
		switch (ret) {
			case DATA_EXIST_CACHE:
			case DATA_EXIST_CUSTOM:
			case DATA_EXIST_HEAP:
			case DATA_EXIST_LOCAL:
			case DATA_EXIST_SE:
			case DATA_EXIST_STATIC:
				return true;
			case DATA_NOT_EXIST:
			default:
				return false;
		}
	}

	/**
	 * 初期化済みであるかの確認
	 *
	 * @return true:初期化済み false:未初期化
	 */
	public boolean isInitialized() {
		lock.lock();
		try {
			return cache != null && cache.isInitialized();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * キャッシュをクリアする
	 */
	boolean removeCache(NTTtsParameter param) {
		lock.lock();
		try {
			return cache != null && cache.remove(param);
		} finally {
			lock.unlock();
		}
	}

	public byte[] getData(NTTtsParameter param) {
		byte[] result;
		lock.lock();
		try {
			// Null when uninitialized or when the cache has no entry.
			result = cache == null ? null : cache.readData(param, false);
			// A hit on a parameter flagged for cache invalidation deletes the entry, so this read
			// returns the data but the next lookup misses; removeCache re-enters the lock already
			// held.
			if (result != null && param.isCacheInvalidation()) {
				removeCache(param);
			}
		} finally {
			lock.unlock();
		}
		return result;
	}

	/**
	 * 音声合成
	 * <p>非同期で行われるので音声合成結果は{@link NTTtsControllerListener#onSuccess(NTTtsParameter)}または{@link
	 * NTTtsControllerListener#onError(NTTtsParameter, NTTtsControllerListener.NTTtsSynthesizeError)}で返される</p>
	 *
	 * @return 合成リクエスト要求の受付
	 */
	public boolean synthesize(final NTTtsParameter parameter, final NTTtsControllerListener listener) {
		boolean initialized;
		NTTtsLanguage lastLanguage = null;
		lock.lock();
		try {
			// The language is read in the same critical section as the initialized check, so
			// terminate cannot null the cache between the two.
			initialized = isInitialized();
			if (initialized) {
				lastLanguage = cache.getLastLanguage();
			}
		} finally {
			lock.unlock();
		}
		if (!initialized) {
			notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedUnInitialized);
			return false;
		} else if (lastLanguage != NTTtsLanguage.JA_JP) {
			notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedUnsupportedLanguage);
			return true;
		}

		// パラメタが異常な場合はエラーを通知する
		if (null == parameter || !parameter.isValid()) {
			NTLog.info(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedInvalidParam : parameter = " + parameter);
			notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedInvalidParam);
			return false;
		}

		// Audio already cached, static entries included, is reported as success with no network
		// request.
		if (checkExist(parameter, true)) {
			notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeSuccess);
			return true;
		}

		// URLが設定されていない場合はエラーを通知する
		if (TextUtils.isEmpty(baseUrl)) {
			notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedUndefinedUrl);
			return false;
		}

		// Everything below runs under the task-list monitor, which completing threads also take,
		// so duplicate detection, backoff and the rejected-parameter list are seen consistently.
		synchronized (synthesisTasks) {
			// 重複リクエストの場合
			if (attachToPendingTask(parameter, listener)) {
				NTLog.info(TAG, "synthesize: filterDuplicateRequest = true : parameter = " + parameter);
				return true;
			}

			// サーバエラー後一定時間経過しない場合はリクエストを抑制する
			if (this.serverErrorTime >= 0) {
				if (System.currentTimeMillis() - this.serverErrorTime < this.serverErrorIntervalMillis) {
					notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval);
					NTLog.info(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval : parameter = " + parameter);
					return false;
				}
				this.serverErrorTime = -1;
			}

			// 不正な入力パラメータがあるか
			if (this.failedParameters.contains(parameter)) {
				notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedRequested);
				NTLog.info(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedRequested : parameter = " + parameter);
				return false;
			}

			// A null or empty URL here means the encoded text was empty.
			final String requestUrl = buildRequestUrl(baseUrl, parameter);
			if (TextUtils.isEmpty(requestUrl)) {
				NTLog.info(TAG, "synthesize: NTTtsSynthesizeError.SynthesizeFailedInvalidParam");
				notifyListener(listener, parameter, NTTtsSynthesizeError.SynthesizeFailedInvalidParam);
				return false;
			}

			// 新規タスク起動
			SynthesisThread synthesisThread = new SynthesisThread(parameter, listener) {
				@Override
				public void run() {
					// Cancel checks come before the request, after connecting, after reading the
					// body and after the finally block, so a cancelled thread stops at the next
					// one.
					if (isInterrupted()) {
						return;
					}
					RequestStartNotifier.getInstance().notifyRequestStart();
					int statusCode = -1;
					int retryAfter = -1;
					final NTTtsParameter parameter = getParameter();
					HttpURLConnection connection = null;
					try {
						connection = openConnection(requestUrl, headerProvider);
						if (isInterrupted()) {
							return;
						}
						statusCode = connection.getResponseCode();
						if (HttpURLConnection.HTTP_OK == statusCode) {
							String v = connection.getHeaderField("X-com-sysazo-tts-version");
							// These headers are optional; a missing or non-digit value leaves -1.
							// A digit-only value too large for int makes parseInt throw, and the
							// catch below then reports the request as failed.
							int version = -1;
							if (!TextUtils.isEmpty(v) && TextUtils.isDigitsOnly(v)) {
								version = Integer.parseInt(v);
							}
							String engine = connection.getHeaderField("X-com-sysazo-tts-engine");
							v = connection.getHeaderField("X-com-sysazo-tts-speaker-revision");
							int speakerRevision = -1;
							if (!TextUtils.isEmpty(v) && TextUtils.isDigitsOnly(v)) {
								speakerRevision = Integer.parseInt(v);
							}
							String contentType = connection.getHeaderField("Content-Type");
							// The body is read before the controller lock is taken, so the network
							// read never blocks other callers.
							byte[] data = readResponseBody(connection);
							if (isInterrupted()) {
								return;
							}
							NTTtsController.this.lock.lock();
							try {
								// terminate may have nulled the cache while the request ran; the
								// data is then dropped.
								if (cache != null) {
									cache.writeData(parameter, version, engine, speakerRevision, data, contentType);
								}
							} finally {
								NTTtsController.this.lock.unlock();
							}
						} else {
							// Retry-After is used only as whole seconds; any other form leaves
							// retryAfter at -1.
							String ret = connection.getHeaderField("Retry-After");
							if (!TextUtils.isEmpty(ret) && TextUtils.isDigitsOnly(ret)) {
								retryAfter = Integer.parseInt(ret);
							}
						}
					} catch (Exception e) {
						// Any I/O or parse failure resets both values, so the outcome is a plain
						// SynthesizeFailedHttp with no backoff and no rejection, because -1 / 100
						// is 0 in integer division.
						NTLog.warnException(TAG, e);
						retryAfter = -1;
						statusCode = -1;
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
					if (isInterrupted()) {
						return;
					}

					// リクエスト完了
					synchronized (synthesisTasks) {
						// The finished task leaves the list first, so a later synthesize with the
						// same parameter starts a new request instead of attaching here.
						synthesisTasks.remove(this);
						NTTtsSynthesizeError error = NTTtsSynthesizeError.SynthesizeFailedHttp;

						// 403 and every 5xx (503 / 100 == 5) start a backoff window only if none
						// is active, so the first error fixes the window. The interval resets to
						// 300,000 ms unless Retry-After gave seconds; for example, 120 becomes
						// 120,000 ms. Other 4xx codes such as 404 add the parameter to
						// failedParameters; 403 never reaches that branch because it is tested
						// first.
						if (5 == statusCode / 100 || HttpURLConnection.HTTP_FORBIDDEN == statusCode) {
							if (-1 == serverErrorTime) {
								serverErrorIntervalMillis = 300000;

								if (-1 != retryAfter) {
									// Retry-Afterヘッダがきている
									serverErrorIntervalMillis = retryAfter * 1000;
								}
								serverErrorTime = System.currentTimeMillis();
							}
							error = NTTtsSynthesizeError.SynthesizeFailedServerErrorInterval;
						} else if (4 == statusCode / 100) {
							// エラーにより失敗
							failedParameters.add(parameter);
						}

						// Listeners run on this worker thread while the task-list monitor is held;
						// any status other than 200 reports the error chosen above.
						for (NTTtsControllerListener requestListener : getListeners()) {
							if (HttpURLConnection.HTTP_OK == statusCode) {
								requestListener.onSuccess(parameter);
							} else {
								requestListener.onError(parameter, error);
							}
						}
					}
				}
			};
			// The task is registered before it starts, so a duplicate request arriving at once
			// finds it.
			this.synthesisTasks.add(synthesisThread);
			synthesisThread.start();
		}

		return true;
	}

	private static void notifyListener(final NTTtsControllerListener listener, final NTTtsParameter parameter,
			final NTTtsSynthesizeError error) {
		// A null listener makes the notification a no-op.
		if (listener == null) {
			return;
		}
		// Each notification runs on a new thread, so the callback never runs on the caller's
		// thread and may fire before synthesize returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NTTtsSynthesizeError.SynthesizeSuccess == error) {
					listener.onSuccess(parameter);
				} else {
					listener.onError(parameter, error);
				}
			}
		}).start();
	}

	/**
	 * TTS合成中にあった場合はそのタスクにリスナーと音声パラメータを紐付ける
	 */
	private boolean attachToPendingTask(NTTtsParameter parameter, NTTtsControllerListener listener) {
		// The caller must hold the synthesisTasks monitor. Matching is by NTTtsParameter.equals,
		// and addListener skips a listener already present, so registering the same listener twice
		// yields one callback.
		for (SynthesisThread pendingTask : synthesisTasks) {
			if (parameter.equals(pendingTask.getParameter())) {
				pendingTask.addListener(listener);
				return true;
			}
		}
		return false;
	}

	/**
	 * Inner object used by {@link NTTtsController#synthesize(NTTtsParameter,
	 * NTTtsControllerListener)}.
	 */
	private static class SynthesisThread extends Thread {
		/**
		 * Listeners for every request equal to parameter; they are appended under the controller's
		 * synthesisTasks monitor.
		 */
		private final ArrayList<NTTtsControllerListener> listeners = new ArrayList<>();
		private final NTTtsParameter parameter;

		SynthesisThread(@NonNull NTTtsParameter parameter, @Nullable NTTtsControllerListener firstListener) {
			this.parameter = parameter;
			addListener(firstListener);
		}

		void addListener(@Nullable NTTtsControllerListener listener) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		ArrayList<NTTtsControllerListener> getListeners() {
			return listeners;
		}

		NTTtsParameter getParameter() {
			return parameter;
		}

		/**
		 * Only sets the interrupt flag, which run polls between its steps.
		 */
		void cancel() {
			interrupt();
		}
	}

// ---------------------------------------------------------------------------------------------
// Private Functions
// ---------------------------------------------------------------------------------------------

	@Nullable
	private static String buildRequestUrl(@NonNull String baseUrl, @NonNull NTTtsParameter parameter) {
		// Uri.encode percent-encodes the text; an empty result makes the caller report
		// SynthesizeFailedInvalidParam.
		final String text = Uri.encode(parameter.getText());
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		boolean hasQuery = false;
		StringBuilder stringBuilder = new StringBuilder(baseUrl);

		// A base with no '?' gets "?text=…", while a base that already has a query gets "&text=…";
		// type, speaker, volume, speed, pitch and depth always follow.
		if (stringBuilder.indexOf("?") != -1) {
			hasQuery = true;
		}

		if (hasQuery) {
			stringBuilder.append("&");
		} else {
			stringBuilder.append("?");
		}

		// Make parameter
		stringBuilder.append("text");
		stringBuilder.append("=");
		stringBuilder.append(text);
		stringBuilder.append("&");
		stringBuilder.append("type");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getType());
		stringBuilder.append("&");
		stringBuilder.append("speaker");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getSpeaker());
		stringBuilder.append("&");
		stringBuilder.append("volume");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getVolume());
		stringBuilder.append("&");
		stringBuilder.append("speed");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getSpeed());
		stringBuilder.append("&");
		stringBuilder.append("pitch");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getPitch());
		stringBuilder.append("&");
		stringBuilder.append("depth");
		stringBuilder.append("=");
		stringBuilder.append(parameter.getDepth());
		NTGeoLocation locationWGS = parameter.getLocationWGS();
		// coord is sent as latitude,longitude in milliseconds only when both values are positive;
		// zero or a negative value on either side omits it.
		if (0 < locationWGS.getLatitudeMillSec() && 0 < locationWGS.getLongitudeMillSec()) {
			stringBuilder.append("&");
			stringBuilder.append("coord");
			stringBuilder.append("=");
			stringBuilder.append(locationWGS.getLatitudeMillSec());
			stringBuilder.append(",");
			stringBuilder.append(locationWGS.getLongitudeMillSec());
		}
		// The advertiser is encoded and sent only when it is non-empty.
		if (!parameter.getAdvertiser().isEmpty()) {
			String advertiser = Uri.encode(parameter.getAdvertiser());
			stringBuilder.append("&");
			stringBuilder.append("advertiser");
			stringBuilder.append("=");
			stringBuilder.append(advertiser);
		}

		return stringBuilder.toString();
	}

	@NonNull
	private static HttpURLConnection openConnection(@NonNull String url, @Nullable RequestConfig providedHeaders) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("GET");

		// Every header from the RequestConfig is copied onto the request; none are added when it
		// is null.
		Map<String, String> headers = providedHeaders == null ? Collections.emptyMap() : providedHeaders.getHeaders();
		for (String headerKey : headers.keySet()) {
			connection.setRequestProperty(headerKey, headers.get(headerKey));
		}
		// Sets 20 s limits for connecting and for reads; a timeout surfaces as an exception that
		// run treats as a failed request.
		connection.setConnectTimeout(20 * 1000);
		connection.setReadTimeout(20 * 1000);
		connection.connect();
		return connection;
	}

	@NonNull
	private static byte[] readResponseBody(@NonNull HttpURLConnection conn) throws IOException {
		InputStream inputStream;
		// The body is gunzipped when Content-Encoding is exactly gzip or Content-Type is exactly
		// application/x-gzip.
		if (TextUtils.equals("gzip", conn.getContentEncoding()) || TextUtils.equals("application/x-gzip", conn.getContentType())) {
			inputStream = new GZIPInputStream(conn.getInputStream());
		} else {
			inputStream = conn.getInputStream();
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] byteArray = new byte[1024];
			int lengthRead;
			// Copies the body in 1 KiB chunks until read signals end of stream.
			while ((lengthRead = inputStream.read(byteArray)) > 0) {
				baos.write(byteArray, 0, lengthRead);
			}
			return baos.toByteArray();
		} finally {
			inputStream.close();
		}
	}
}
