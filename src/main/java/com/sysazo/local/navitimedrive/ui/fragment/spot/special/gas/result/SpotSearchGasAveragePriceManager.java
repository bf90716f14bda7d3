/*
 * Fetches and shows recent average fuel prices for an area (regular, high-octane and diesel) in a
 * price layout that stays hidden until data arrives. startSearch either uses the area code it is
 * given or first resolves one from the map's last known location with an address lookup, whose
 * success starts the price request. The two request fields hold whichever request is in flight;
 * every callback except onStartRequest clears its field, and cancelSearch cancels and clears both.
 * An error response, a failed request or an empty result shows a connection-error toast, posted to
 * the main thread.
 */
package com.sysazo.local.navitimedrive.ui.fragment.spot.special.gas.result;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.contents.data.gson.special.GasPrice;
import com.sysazo.contents.data.gson.special.GasPrices;
import com.sysazo.contents.data.gson.spot.address.Address;
import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.internal.spot.ConditionAreaData;
import com.sysazo.contents.url.builder.AddressUrlBuilder;
import com.sysazo.contents.url.builder.GasPriceUrlBuilder;
import com.sysazo.local.audrive.gl.R;
import com.sysazo.map.helper.MapFragmentHelper;
import com.sysazo.net.ContentsErrorValue;
import com.sysazo.net.HttpErrorStatus;
import com.sysazo.util.DateUtils;

import app.net.request.GsonRequest;

public class SpotSearchGasAveragePriceManager {

    /**
     * Hidden by the constructor and made visible only after all three price widgets are filled.
     */
    private View mPriceLayout;

    /**
     * Non-null only while the address lookup is in flight, which lets cancelSearch tell whether
     * there is anything to cancel.
     */
    private GsonRequest<AddressInfo> mAddressRequest;
    private GsonRequest<GasPrices> mPriceRequest;

    private FragmentActivity mActivity;

    public SpotSearchGasAveragePriceManager(FragmentActivity activity, View priceLayout) {
        mActivity = activity;
        mPriceLayout = priceLayout;
        mPriceLayout.setVisibility(View.GONE);
    }

    /**
     * Fills one price widget with its fuel label, icon and price text plus the yen suffix; for
     * example "150" becomes "150" followed by the yen string.
     */
    private void setGasPriceInfo(View gasPriceView, GasType gasType, String price) {
        Resources resources = mActivity.getResources();
        TextView gasImageText = (TextView)gasPriceView.findViewById(R.id.spot_search_widget_gas_image_text);
        gasImageText.setText(gasType.getShowName());
        ImageView gasImageDrawable = (ImageView)gasPriceView.findViewById(R.id.spot_search_widget_gas_image_drawable);
        gasImageDrawable.setBackgroundResource(gasType.getDrawableId());

        TextView gasPriceText = (TextView)gasPriceView.findViewById(R.id.spot_search_widget_gas_price);
        String priceValue = price;
        // Besides null and empty, the literal text "null" also counts as missing; the no-data
        // string then gets the same yen suffix.
        if (TextUtils.isEmpty(priceValue) || priceValue.equals("null")) {
            // 価格が空または文字列 "null" の場合はデータなしと表示する
            priceValue = resources.getString(R.string.spot_search_condition_special_gas_price_no_data);
            priceValue += resources.getString(R.string.spot_search_condition_special_gas_price_yen);
            gasPriceText.setText(priceValue);
        } else {
            priceValue += resources.getString(R.string.spot_search_condition_special_gas_price_yen);
            gasPriceText.setText(priceValue);
        }
    }

    private void startSearchAddressCode() {
        // The lookup needs a last known location; if it is null, the coordinate call below throws
        // before any request is sent.
        NTGeoLocation currentLocation = MapFragmentHelper.find(mActivity).getLastLocation();
        final AddressUrlBuilder addressUrlBuilder = new AddressUrlBuilder(mActivity);
        addressUrlBuilder.setCoordinate(currentLocation.getLatitudeMillSec(), currentLocation.getLongitudeMillSec());
        String url = addressUrlBuilder.build();
        mAddressRequest = GsonRequest.get(mActivity, url, AddressInfo.class);
        mAddressRequest.setListener(new GsonRequest.GsonListener<AddressInfo>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
                mAddressRequest = null;
            }

            @Override
            public void onComplete(AddressInfo addressInfo) {
                mAddressRequest = null;

                // A null response, a null item list and an empty list are all handled as a
                // failure.
                if (addressInfo == null || addressInfo.getItems() == null || addressInfo.getItems().size() < 1) {
                    showErrorToast();
                    return;
                }
                Address address = addressInfo.getItems().get(0);
                String addressCode = address.getCode();
                // Only the first address is used, and its first five characters become the area
                // code; for example "1234567" gives "12345". A code shorter than five characters
                // would throw here.
                startSearchPrice(addressCode.substring(0, 5));
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                showErrorToast();
                mAddressRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                showErrorToast();
                mAddressRequest = null;
            }
        });
        mAddressRequest.enqueue(mActivity);
    }

    private void startSearchPrice(String areaCode) {
        // The date one week back from DateUtils is passed to the builder, and the null argument is
        // passed as given.
        GasPriceUrlBuilder builder = new GasPriceUrlBuilder(mActivity, DateUtils.getDateOneWeekAgo(), null);
        builder.addAddress(areaCode);
        String url = builder.build();
        mPriceRequest = GsonRequest.get(mActivity, url, GasPrices.class);
        mPriceRequest.setListener(new GsonRequest.GsonListener<GasPrices>() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onCancel() {
                mPriceRequest = null;
            }

            @Override
            public void onComplete(GasPrices gasPrices) {
                mPriceRequest = null;

                // Checked the same way as the address response: a missing or empty item list shows
                // the error toast and leaves the layout hidden.
                if (gasPrices == null || gasPrices.getItems() == null || gasPrices.getItems().size() < 1) {
                    showErrorToast();
                    return;
                }

                // Only the first price entry is shown, even if the response holds more.
                GasPrice gasPrice = gasPrices.getItems().get(0);
                // One call per fuel type, each writing into its own child view of the price
                // layout.
                setGasPriceInfo(mPriceLayout.findViewById(R.id.category_search_result_gas_prive_regular), GasType.REGULAR, gasPrice.getRegular());
                setGasPriceInfo(mPriceLayout.findViewById(R.id.category_search_result_gas_prive_highoctance), GasType.HIGHOCTANCE, gasPrice.getHighoctane());
                setGasPriceInfo(mPriceLayout.findViewById(R.id.category_search_result_gas_prive_diesel), GasType.DIESEL, gasPrice.getDiesel());
                mPriceLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onContentsFail(ContentsErrorValue contentsErrorValue) {
                showErrorToast();
                mPriceRequest = null;
            }

            @Override
            public void onHttpFail(HttpErrorStatus httpErrorStatus) {
                showErrorToast();
                mPriceRequest = null;
            }
        });
        mPriceRequest.enqueue(mActivity);
    }

    /**
     * Cancels whichever request is still in flight; a request that has already finished has a null
     * field here and is skipped.
     */
    public void cancelSearch() {
        if (mAddressRequest != null) {
            mAddressRequest.cancel();
            mAddressRequest = null;
        }
        if (mPriceRequest != null) {
            mPriceRequest.cancel();
            mPriceRequest = null;
        }
    }

    /**
     * Null area data or a null code starts the two-step chain from the current location; otherwise
     * the code goes straight to the price request.
     */
    public void startSearch(ConditionAreaData conditionAreaData) {
        if (conditionAreaData == null || conditionAreaData.getCode() == null) {
            startSearchAddressCode();
        } else {
            startSearchPrice(conditionAreaData.getCode());
        }
    }

    /**
     * Posting to the main looper lets request callbacks call this whatever thread they run on;
     * mActivity is checked again when the post runs.
     */
    private void showErrorToast() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mActivity == null){
                    return;
                }
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.common_connection_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the short label and icon resource for each fuel type, which setGasPriceInfo applies to
     * a widget.
     */
    private enum GasType {
        //ガソリン
        REGULAR("R", R.drawable.spot_search_gas_price_icon_layout_regular),
        //ハイオク
        HIGHOCTANCE("H", R.drawable.spot_search_gas_price_icon_layout_highoctance),
        //軽油
        DIESEL("軽", R.drawable.spot_search_gas_price_icon_layout_diesel);

        /** 表示用の名前. */
        private String mShowName;

        /** 表示用の画像リソースID. */
        private int mDrawableId;

        GasType(String showName, int drawableId) {
            mShowName = showName;
            mDrawableId = drawableId;
        }

        /**
         * 表示用の画像リソースIDを取得します.
         */
        protected int getDrawableId() {
            return mDrawableId;
        }

        /**
         * 表示用の名前を取得します.
         */
        protected String getShowName() {
            return mShowName;
        }
    }
}
