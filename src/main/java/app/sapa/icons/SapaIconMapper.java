/*
 * Maps gas station category codes to drawable resource ids using a static table that is filled
 * once when the class loads. A null station or a null category gives -1. A code missing from the
 * table, including a null code, gives the sapa_gs_other drawable.
 */
package app.sapa.icons;

import com.sysazo.local.audrive.gl.R;
import com.sysazo.trafficmap.data.json.SapaInfoJson;

import java.util.HashMap;

/**  SA・PAのガソリンスタンドのカテゴリコードを対応する描画用リソースへ変換するユーティリティ
 */
public class SapaIconMapper {
    
    private static final HashMap<String, Integer> iconByCode = new HashMap<>();
    static {
        iconByCode.put("0801001001", R.drawable.sapa_gs_0801001001_0801001);
        iconByCode.put("0801001002", R.drawable.sapa_gs_0801001002_0801001);
        iconByCode.put("0801001003", R.drawable.sapa_gs_0801001003_0801001);
        iconByCode.put("0801001004", R.drawable.sapa_gs_0801001004_0801001);
        iconByCode.put("0801001005", R.drawable.sapa_gs_0801001005_0801001);
        iconByCode.put("0801001006", R.drawable.sapa_gs_0801001006_0801001);
        iconByCode.put("0801001007", R.drawable.sapa_gs_0801001007_0801001);
        iconByCode.put("0801001008", R.drawable.sapa_gs_0801001008_0801001);
        iconByCode.put("0801001011", R.drawable.sapa_gs_0801001011_0801001);
        iconByCode.put("0801001013", R.drawable.sapa_gs_0801001013_0801001);
        iconByCode.put("0801001015", R.drawable.sapa_gs_0801001015_0801001);
        iconByCode.put("0801001016", R.drawable.sapa_gs_0801001016_0801001);
        iconByCode.put("0801001017", R.drawable.sapa_gs_0801001017_0801001);
    }

    static public int iconFor(SapaInfoJson.GasStation gasStation){
        if (gasStation == null || gasStation.getCategory() == null) {
            // -1 is not a resource id and is distinct from the fallback icon, so callers must
            // check for it.
            return -1;
        }

        String code = gasStation.getCategory().getCode();
        return iconForCode(code);
    }

    static public int iconForCode(String code){
        Integer matched = iconByCode.get(code);
        // For example, "0801001009" is not in the table, so it yields sapa_gs_other;
        // HashMap.get(null) also returns null here and gives the same fallback.
        return matched != null ? matched : R.drawable.sapa_gs_other;
    }

}
