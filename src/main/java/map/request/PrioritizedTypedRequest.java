/*
 * Counterpart of PrioritizedRequest built on the zip-response request type: it carries a settable
 * map priority, NORMAL by default, applies the same retry policy and notifies an optional listener
 * after cancelling.
 */
package map.request;

import com.android.volley.DefaultRetryPolicy;
import com.sysazo.components.map3.net.NTMapRequestPriority;
import com.sysazo.components.common.internal.net.volley.BaseWebRequest;
import com.sysazo.components.common.internal.net.volley.ZipResponseRequest;

import app.http.HeaderProvider;

/**
 * 優先度付き Request
 */
public abstract class PrioritizedTypedRequest<T> extends ZipResponseRequest<T> implements MapRequest {

    /**
     * Read by RequestQueue only at insertion time; a later change does not reorder a queued
     * request.
     */
    private NTMapRequestPriority mPriority = NTMapRequestPriority.NORMAL;
    private OnCancelListener mOnCancelListener;

    public PrioritizedTypedRequest(String url, HeaderProvider headerProvider,
            BaseWebRequest.SuccessListener<T> listener, BaseWebRequest.ErrorListener errorListener, final OnCancelListener onCancelListener) {
        super(url, headerProvider, listener, errorListener);
        mOnCancelListener = onCancelListener;
        // 20000 ms initial timeout, one retry, backoff multiplier 1.0, so the retry waits just as
        // long.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
    }

    @Override
    public void cancel() {
        // The listener fires after the base cancel and is skipped when none was given.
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
