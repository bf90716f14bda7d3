/*
 * Callback contract for synthesis results: onSuccess when audio is available, otherwise onError
 * with one of the codes below. The controller invokes both from background threads.
 */
package com.sysazo.components.texttospeech;

public interface NTTtsControllerListener {
	public enum NTTtsSynthesizeError {
		SynthesizeSuccess, //成功
		SynthesizeFailedUndefinedUrl, //Urlが定義されていない
		SynthesizeFailedHttp, // Http エラー (Retryが必要かどうかは、返答の内容による)
		SynthesizeFailedRequested, //返答済み
		SynthesizeFailedInvalidParam, //不正な入力値
		SynthesizeFailedServerErrorInterval, //サーバ側でエラー
		SynthesizeFailedUnInitialized, //初期化されていない
		SynthesizeFailedUnsupportedLanguage, //日本語以外の言語
		SynthesizeFailedUnknown, //デバッグ用
	}

	void onSuccess(NTTtsParameter param);
	void onError(NTTtsParameter param, NTTtsSynthesizeError err);
}
