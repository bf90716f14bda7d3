/*
 * Gson-mapped description of one palette, read from the JSON keys named in the SerializedName
 * annotations: name, type, available languages, default language and a string-to-string serials
 * map. The class declares no constructor, so Gson fills the private fields directly. The getters
 * hand back the stored list and map objects themselves, and equals and hashCode cover all five
 * fields.
 */
package com.sysazo.components.map3.options.access.loader.common.value.palette.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class NTPaletteMetaInfoDetail {

    /**
     * The two values this class names for the JSON type field that is read into mPaletteType.
     */
    public static final String PALETTE_TYPE_DEFAULT = "normal";
    public static final String PALETTE_TYPE_CUSTOM = "custom";

    @SerializedName("palette_name")
    private String mPaletteName;
    @SerializedName("type")
    private String mPaletteType;
    @SerializedName("available_languages")
    private List<String> mAvailableLang;
    @SerializedName("default_language")
    private String mDefaultLang;
    @SerializedName("serials")
    private Map<String, String> mSerials;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof NTPaletteMetaInfoDetail) {
            return equals((NTPaletteMetaInfoDetail) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every field is dereferenced here and in equals, so both methods assume the JSON supplied
        // all five keys; a field left null makes them throw NullPointerException.
        return mPaletteName.hashCode() ^ mPaletteType.hashCode() ^ mAvailableLang.hashCode()
                ^ mDefaultLang.hashCode() ^ mSerials.hashCode();
    }

    private boolean equals(NTPaletteMetaInfoDetail other) {
        return mPaletteName.equals(other.mPaletteName)
                && mPaletteType.equals(other.mPaletteType)
                && mAvailableLang.equals(other.mAvailableLang)
                && mDefaultLang.equals(other.mDefaultLang)
                && mSerials.equals(other.mSerials);
    }

    public List<String> getAvailableLang() {
        return mAvailableLang;
    }

    public String getDefaultLang() {
        return mDefaultLang;
    }

    public String getPaletteName() {
        return mPaletteName;
    }

    public String getPaletteType() {
        return mPaletteType;
    }

    public Map<String, String> getSerials() {
        return mSerials;
    }
}
