package toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Makes a started Volley request queue over the app's cache folder (Volley.newRequestQueue).
 */
public final class VolleyFactory {

    private VolleyFactory() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getQueue(Context context) {
        return newRequestQueue(context);
    }

    public static RequestQueue createRequestQueue(Context context) {
        return newRequestQueue(context);
    }
}
