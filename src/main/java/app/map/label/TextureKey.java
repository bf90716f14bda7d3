/*
 * Cache key for rendered text textures, combining text, palette layer and name code; equals
 * compares all three, and hashCode XORs them so equal keys hash alike.
 */
package app.map.label;

import android.text.TextUtils;

/**
 * レイヤー、マップ文字コード、テクスチャのキー.
 */
public class TextureKey {
    String text;
    int layer;
    int code;

    TextureKey(String t, int l, int c) {
        text = t;
        layer = l;
        code = c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TextureKey)) return false;
        TextureKey key = (TextureKey) o;
        return TextUtils.equals(key.text, text) && key.layer == layer && key.code == code;
    }

    @Override
    public int hashCode() {
        return text.hashCode() ^ layer ^ code;
    }
}
