package analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.regions.Regions;

import java.io.File;

import analytics.event.LogEvent;

/**
 * サーバーにデータを送りたい場合に毎回接続せずに
 * 一度にキューとして送信する為のクラス
 *
 */
public class FirehoseRecorder {

	/**
	 * Credentials and recorder both use this region.
	 */
	private static final Regions REGION = Regions.AP_NORTHEAST_1;

	/**
	 * A new recorder is made on every call over the cache directory. Records saved by one call
	 * stay there on disk for a later submitRecords to send.
	 */
	private static KinesisFirehoseRecorder createRecorder(final Context context){
		// We need a Cognito object, to supply temporary security credentials:

		final CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
			context,
			"YOUR_COGNITO_IDENTITY_POOL_ID",	//アイデンティティプールID
			REGION);							// Region

		// Create a recorder

		final File directory = context.getCacheDir();
		final KinesisFirehoseRecorder recorder = new KinesisFirehoseRecorder(
				directory,
				REGION,
				credentialsProvider
				);

		return recorder;
	}

	/**
	 * データを保存する 送信処理は submitRecords 呼びだし後
	 * 
	 * @param context
	 *            Application Context
	 * @param logEvent
	 *            保存するログ
	 */
	public static void saveRecord(final Context context, final LogEvent logEvent) {
		// A null context does nothing.
		if (context == null) {
			return;
		}
		// Work runs on an AsyncTask. Any exception is swallowed, so a record can be lost without
		// notice.
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... paramArrayOfParams) {
				try{
					KinesisFirehoseRecorder recorder = createRecorder(context);							
					// Save a record to the directory
					recorder.saveRecord("" + logEvent.getValue(), logEvent.getStreamName());
				}catch(Exception ignored){
					
				}
				return null;
			}
		}.execute();
	}

	/**
	 * 全てのデータを送信する saveRecord での値をサーバーへ送信する データ設定後に呼びだす
	 * 
	 * @param context
	 *            Application Context
	 */
	public static void submitRecords(final Context context) {
		// A null context does nothing.
		if (context == null) {
			return;
		}
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... paramArrayOfParams) {
				try{
					KinesisFirehoseRecorder recorder = createRecorder(context);
					// Submit all records stored in the directory (in an async task)
					recorder.submitAllRecords();		
				}catch(Exception e){
					
				}
				return null;
			}
		}.execute();
	}
}
