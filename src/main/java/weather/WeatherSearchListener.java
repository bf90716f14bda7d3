/*
 * Callbacks for one weather lookup: start, success with both weather and address results,
 * cancellation, or failure, all fired by WeatherSearcher.
 */
package weather;

import com.sysazo.contents.data.gson.spot.address.AddressInfo;
import com.sysazo.contents.data.gson.weather.WeatherInfo;

public interface WeatherSearchListener {

    /**
     * リクエストを開始した.
     */
    void onSearchStart();

    /**
     * リクエストが成功し、レスポンスを受け取った.
     *
     * @param info 天気情報
     */
    void onSearchComplete(WeatherInfo info, AddressInfo addressInfo);

    /**
     * リクエストがキャンセルされた.
     */
    void onSearchCancel();

    /**
     * リクエストが失敗した.
     */
    void onSearchFailure();

}
