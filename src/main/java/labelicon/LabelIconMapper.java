package labelicon;

import android.content.res.Resources;

import com.sysazo.local.audrive.gl.R;

import java.util.Locale;

/**
 * The icon of a curation label type: the drawable "curation_label_icon_<type>" where the app ships
 * one, else the default label icon.
 */
public class LabelIconMapper {

    protected LabelIconMapper() {
    }

    public static int getIconResId(Resources resources, String type) {
        if (type != null && !type.isEmpty()) {
            String name = "curation_label_icon_" + type.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
            String packageName = resources.getResourcePackageName(R.drawable.curation_label_icon_default);
            int id = resources.getIdentifier(name, "drawable", packageName);
            if (id != 0) {
                return id;
            }
        }
        return R.drawable.curation_label_icon_default;
    }
}
