/*
 * Requests campaign data from a URL built for the context, stores the parsed result and hands it
 * to an optional listener. A loading flag keeps a second request from starting while one is
 * running. It is set in the request's start callback and cleared by each of its four end
 * callbacks: complete, HTTP failure, content failure and cancel.
 */
package app.campaign;

import android.content.Context;
import android.text.TextUtils;

import app.net.request.GsonRequest;

import com.sysazo.contents.data.gson.campaign.CampaignValue;
import com.sysazo.contents.url.builder.CampaignUrlBuilder;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;

/**
 * キャンペーン情報の読み込みを行うクラス
 */
public class CampaignLoader {

    private final Context context;
    /**
     * Holds the last successful result; a failed or cancelled request leaves the earlier value in
     * place.
     */
    private CampaignValue campaign = null;
    private boolean loading = false;

    public CampaignLoader(final Context context) {
        this.context = context;
    }

    /**
     * キャンペーン情報のリクエストを送信する
     *
     * @param listener イベントリスナ
     */
    public void load(final CampaignListener listener) {
        if (loading) {
            return;
        }

        final String url = new CampaignUrlBuilder().getCampaignUrl(context);

        // TextUtils.isEmpty also treats null as empty, so a missing URL sends no request and the
        // listener is never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final GsonRequest<CampaignValue> request =
                GsonRequest.get(context, url, CampaignValue.class);
        request.setListener(new GsonRequest.GsonListener<CampaignValue>() {
            @Override
            public void onStartRequest() {
                loading = true;
            }

            @Override
            public void onComplete(final CampaignValue result) {
                // The flag is cleared before the listener runs, so the listener may call load
                // again from inside this callback.
                loading = false;
                campaign = result;
                // With a null listener the result is only stored in the campaign field.
                if (listener != null) {
                    listener.onCampaignLoaded(campaign);
                }
            }

            @Override
            public void onHttpFail(final HttpErrorStatus errorStatus) {
                loading = false;
            }

            @Override
            public void onContentsFail(final ContentsErrorValue errorValue) {
                loading = false;
            }

            @Override
            public void onCancel() {
                loading = false;
            }
        });
        request.enqueue(context);
    }

    public interface CampaignListener {

        void onCampaignLoaded(final CampaignValue campaign);
    }
}
