// Stand-in for the library descriptor of the au ID login library (aSTa-core), which no registry
// serves. Describes this app's own copy of the library; called members only.
package com.lanretix.android.ast.ASTaCore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class aSTLibrary {
    /** The version this copy of the library reports to other apps. */
    static final int VERSION = 1;

    private static aSTLibrary instance;

    private aSTLibrary() {
    }

    public static synchronized aSTLibrary getInstance(Context context) {
        if (instance == null) {
            instance = new aSTLibrary();
        }
        return instance;
    }

    public Info getInfo() {
        try {
            return new Info(new JSONObject().put("version", VERSION));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Library information as exchanged in JSON between apps; "version" is required. */
    public static class Info {
        public final int version;

        public Info(JSONObject jsonObject) throws JSONException {
            version = jsonObject.getInt("version");
        }
    }
}
