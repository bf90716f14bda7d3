/*
 * Builds an engine palette from zip bytes held in memory. It lists the entries, reads the symbol
 * and mark images unless the palette is for map tiles, and decodes other PNG entries into a
 * texture map keyed by file name without extension. The palette is built from PALETTE_T if
 * present, otherwise from PALETTE.bin as JSON, otherwise null is returned. It also deletes a
 * palette directory under the app's files dir, depth first.
 */
package com.sysazo.components.map3.render.manager.palette.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysazo.components.map3.render.ndk.palette.INTNvPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvJsonPalette;
import com.sysazo.components.map3.render.ndk.palette.NTNvPalette;
import com.sysazo.components.map3.util.ZipUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * パレットの zip データから描画エンジンのパレットを作る.
 * zip には本体(PALETTE_T またはJSON形式の PALETTE.bin)、記号画像 SYMBOL.png、
 * マーク画像 MARK.png と、その他のテクスチャ画像(*.png)が入る.
 */
public class NTPaletteCreator {

    /**
     * When both entries exist, PALETTE_T wins.
     */
    private static final String ENTRY_PALETTE_T = "PALETTE_T";
    private static final String ENTRY_PALETTE_JSON = "PALETTE.bin";
    private static final String ENTRY_SYMBOL = "SYMBOL.png";
    private static final String ENTRY_MARK = "MARK.png";
    private static final String IMAGE_EXTENSION = ".png";
    /** 以前のバージョンが展開したパレットの保存先 */
    private static final String PALETTE_DIRECTORY = "palette";

    /**
     * Static helpers only; not instantiated.
     */
    private NTPaletteCreator() {
    }

    /**
     * zip データからパレットを作る.
     *
     * @param density      画面密度
     * @param zipData      パレットの zip データ
     * @param loadTextures テクスチャ画像も読み込むか
     * @param forMapTile   地図タイル用(記号とマークの画像を使わない)か
     * @return パレット. 作れなかった場合は null
     */
    public static INTNvPalette loadFromZipData(float density, byte[] zipData, boolean loadTextures, boolean forMapTile) {
        final List<String> entries = ZipUtils.listEntries(zipData);
        // A null listing means the zip could not be read, and no palette is made.
        if (entries == null) {
            return null;
        }
        byte[] symbol = null;
        byte[] mark = null;
        // For map tiles, symbol and mark stay null and are never read.
        if (!forMapTile) {
            symbol = entries.contains(ENTRY_SYMBOL) ? ZipUtils.readEntry(zipData, ENTRY_SYMBOL) : null;
            mark = entries.contains(ENTRY_MARK) ? ZipUtils.readEntry(zipData, ENTRY_MARK) : null;
        }
        final Map<String, Bitmap> textures = new HashMap<>();
        if (loadTextures) {
            for (String entry : entries) {
                // Non-PNG entries are skipped, and so are the symbol and mark images, even when
                // they were not read above.
                if (!entry.endsWith(IMAGE_EXTENSION) || ENTRY_SYMBOL.equals(entry) || ENTRY_MARK.equals(entry)) {
                    continue;
                }
                final byte[] image = ZipUtils.readEntry(zipData, entry);
                // An entry that fails to read or decode is skipped without error.
                final Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
                if (bitmap != null) {
                    // The extension is cut off, so an entry road.png is stored under road.
                    textures.put(entry.substring(0, entry.length() - IMAGE_EXTENSION.length()), bitmap);
                }
            }
        }
        if (entries.contains(ENTRY_PALETTE_T)) {
            return NTNvPalette.loadFromBuffer(density, ZipUtils.readEntry(zipData, ENTRY_PALETTE_T), symbol, mark, textures);
        }
        if (entries.contains(ENTRY_PALETTE_JSON)) {
            return NTNvJsonPalette.loadFromJson(density, ZipUtils.readEntry(zipData, ENTRY_PALETTE_JSON), symbol, mark, textures);
        }
        return null;
    }

    /**
     * 以前のバージョンが端末に展開したパレットを削除する.
     *
     * @param context コンテキスト
     */
    public static void deletePalette(Context context) {
        deleteRecursive(new File(context.getFilesDir(), PALETTE_DIRECTORY));
    }

    /**
     * Children are deleted before their parent, since a directory must be empty to be deleted.
     * listFiles returns null for a plain file or a missing path, which ends the recursion, and the
     * result of delete is ignored.
     */
    private static void deleteRecursive(File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }
}
