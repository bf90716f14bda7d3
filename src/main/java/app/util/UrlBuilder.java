/*
 * Appends query parameters to a URL string, choosing the separator by whether a ? is already
 * present.
 */
package app.util;

import android.net.Uri;

public class UrlBuilder {
    //拼接URL参数，isCn为true时对参数值进行编码
    public static String appendParam(String param, String name, String value, boolean isCn)
    {
        try {
            // For example, a/b with k=v gives a/b?k=v, and adding k2=v2 to that gives
            // a/b?k=v&k2=v2; if an exception occurs, for instance with a null param, param is
            // returned unchanged.
            if (param.indexOf("?") == -1)
                param += "?" + name + "=" + ((isCn)?Uri.encode(value):value);
            else
                param += "&" + name + "=" + ((isCn)?Uri.encode(value):value);
        } catch(Exception e){ }

        return param;
    }
    private UrlBuilder()               //禁止生成对象实例
    {
    }
}
