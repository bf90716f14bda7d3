/*
 * Builds the member sign-up prompt page URL from ProductUrl.MEMBER_INDUCTION_PAGE. The induction
 * type fixed at construction, the carrier derived from the stored carrier code and a constant app
 * type are added on every call, and a flow is added only after setFlow. The override does not call
 * the superclass method, so only these parameters come from here.
 */
package com.sysazo.contents.url.builder;

import android.content.Context;
import android.net.Uri;

import com.sysazo.consts.app.Carrier;
import com.sysazo.consts.app.InductionType;
import com.sysazo.contents.url.ProductUrl;
import com.sysazo.util.AppSettings;

public class MemberInductionUrlBuilder extends AbstractSpotUrlBuilder {

    /**
     * Must be non-null; its PAGENAME is sent as inductionType.
     */
    private final InductionType inductionType;
    private MemberInductionFlow flow = null;

    public MemberInductionUrlBuilder(Context context, InductionType inductionType) {
        super(context);

        this.inductionType =  inductionType;
    }

    @Override
    protected void onSetQueryParameters(Uri.Builder builder) {
        builder.appendQueryParameter("inductionType", inductionType.PAGENAME);
        // Reads the carrier code saved in AppSettings through the builder's context and converts
        // it with Carrier.fromCarrierCode.
        builder.appendQueryParameter("carrier", Carrier.fromCarrierCode(AppSettings.getCarrierCode(getContext()), false));
        builder.appendQueryParameter("appType", "android_kddi_google");
        if (flow != null) {
            builder.appendQueryParameter("flow", flow.getCode());
        }
    }

    /**
     * Returns nothing, so it cannot be chained; passing null drops the flow parameter again.
     */
    public void setFlow(MemberInductionFlow flow) {
        this.flow = flow;
    }

    @Override
    protected Uri.Builder onCreateUriBuilder(Context context) {
        return ProductUrl.MEMBER_INDUCTION_PAGE.getUriBuilder(context);
    }

    /**
     * フロータイプ
     */
    public enum MemberInductionFlow {
        /**
         * 5回目の起動時に表示
         */
        START_5_TIMES("start_5_times"),

        /**
         * 10回目の起動時に表示
         */
        START_10_TIMES("start_10_times"),

        /**
         * 「会員情報」から戻った時
         */
        MEMBER_INFO_BACK("member_info_back");

        /**
         * Value sent as flow; START_10_TIMES sends start_10_times.
         */
        final String mCode;

        MemberInductionFlow(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }
}
