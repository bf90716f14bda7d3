/*
 * Web request with a settable map priority, NORMAL by default, that RequestQueue reads when
 * ordering and trimming its pending list. Cancelling runs the base cancel, then notifies the
 * optional cancel listener.
 */
package map.request;

import com.android.volley.DefaultRetryPolicy;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;

import app.http.HeaderProvider;

/**
 * 優先度付きRequest
 */
public abstract class PrioritizedRequest<T> extends BaseWebRequest<T> implements MapRequest {

    /**
     * Read by RequestQueue only when the request is inserted, so changing it after enqueue does
     * not move the request.
     */
    private NTMapRequestPriority mPriority = NTMapRequestPriority.NORMAL;
    private OnCancelListener mOnCancelListener;

    public PrioritizedRequest(String url, HeaderProvider headerProvider,
                              SuccessListener<T> listener, ErrorListener errorListener, final OnCancelListener onCancelListener) {
        super(url, headerProvider, listener, errorListener);
        mOnCancelListener = onCancelListener;
        // Volley policy: 20000 ms initial timeout, one retry, and a backoff multiplier of 1.0, so
        // the retry keeps the same timeout.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    }

    @Override
    public void cancel() {
        // The base cancel runs first, so the listener sees the request already marked cancelled.
        super.cancel();
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
    }

    @Override
    public NTMapRequestPriority getMapRequestPriority() {
        return mPriority;
    }

    public void setMapRequestPriority(NTMapRequestPriority priority) {
        mPriority = priority;
    }

}
