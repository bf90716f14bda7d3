/*
 * Builds a HashMap, filled in its constructor, that translates the mformat cache's resize outcomes
 * into NTPositioning's outcomes. SUCCESS and FILE_ERROR map to their namesakes, and OTHER_ERROR
 * maps to ERROR. get returns null for any key that was not put.
 */
package com.sysazo.components.positioning2.location;

import com.sysazo.components.positioning2.mformat.NTNvSQLite3MFormatCache;

import java.util.HashMap;

final class NTPositioningHandler$1 extends HashMap<NTNvSQLite3MFormatCache.CacheSizeChangeResult, NTPositioning.CacheSizeChangeResult> {
    NTPositioningHandler$1() {
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.SUCCESS, NTPositioning.CacheSizeChangeResult.SUCCESS);
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.FILE_ERROR, NTPositioning.CacheSizeChangeResult.FILE_ERROR);
        put(NTNvSQLite3MFormatCache.CacheSizeChangeResult.OTHER_ERROR, NTPositioning.CacheSizeChangeResult.ERROR);
    }
}
