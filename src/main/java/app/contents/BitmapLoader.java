/*
 * Downloads an image through the shared content request machinery and hands the decoded Bitmap to
 * a listener. load creates a private request subclass whose parseBody turns the response bytes
 * into a Bitmap, wires that request's callbacks to the listener, and starts a GET. The request
 * field doubles as the busy flag: load sets it and every terminal callback clears it, so one
 * instance runs one download at a time.
 */
package app.contents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpError;

import org.json.JSONObject;

/**
 * 画像のレスポンスを取得するクラス.
 */
public class BitmapLoader {

    private class BitmapRequest extends ContentsRequest<Bitmap> {

        BitmapRequest(Context context, String url) {
            super(context, url);
        }

        @Override
        protected Bitmap parseBody(byte[] data, String dataString, JSONObject json) {
            // An empty body yields null without a decode attempt, so the listener receives
            // onBitmapLoaded(null).
            if (data.length <= 0) {
                return null;
            }
            try {
                // BitmapFactory returns null for bytes it cannot decode, so undecodable data also
                // reaches the listener as a null bitmap.
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private BitmapRequest request;
    private BitmapListener listener = null;

    public boolean load(Context context, String url) {
        // A second load while one is in flight is refused with false, and its URL is ignored.
        if (request != null) { // running.
            return false;
        }
        request = new BitmapRequest(context, url);
        request.setCallback(new ContentsRequest.RequestCallback<Bitmap>() {

            @Override
            public void onStartRequest() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }

            @Override
            public void onError(HttpError error) {
                // Clearing before notifying lets the listener start a new load from inside its own
                // callback.
                clear();
                if (listener != null) {
                    listener.onDownloadFailure(error);
                }
            }

            @Override
            public void onContentsFail(ContentsErrorValue error) {
                clear();
                if (listener != null) {
                    listener.onDownloadContentsError(error);
                }
            }

            @Override
            public void onComplete(Bitmap data) {
                clear();
                if (listener != null) {
                    listener.onBitmapLoaded(data);
                }
            }

            @Override
            public void onCancel() {
                clear();
                if (listener != null) {
                    listener.onDownloadCancel();
                }
            }
        });
        request.startGet(context);
        return true;
    }

    private void clear() {
        request = null;
    }

    public void setListener(BitmapListener listener) {
        this.listener = listener;
    }

    public static interface BitmapListener {

        /**
         * 画像の読み込み開始時にコールされる.
         */
        void onDownloadStart();

        /**
         * 画像の取得失敗時にコールされる.
         */
        void onDownloadFailure(HttpError error);

        /**
         * 画像の取得完了時に呼ばれる. デコードに失敗した場合はnullが渡される.
         */
        void onBitmapLoaded(Bitmap bitmap);

        /**
         * コンテンツエラーの場合に呼ばれる.
         */
        void onDownloadContentsError(ContentsErrorValue error);

        /**
         * ダウンロード処理がキャンセルされた場合に呼ばれる.
         */
        void onDownloadCancel();
    }
}
