/*
 * Turns a ZIP archive of GeoBuf protobuf parts into the polylines of one route shape.
 * createFromProtoBufZip first collects every part's bytes, then parses each part into features,
 * and addLines appends each feature's line or multi-line geometry that has at least two points. A
 * failure in unzipping or parsing turns the whole result into null rather than a partial set of
 * lines.
 */
package com.sysazo.components.map3.options.access.loader.common.value.customizedrouteshape;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sysazo.components.common.location.NTGeoLocation;
import com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufFeature;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufGeometry;
import com.sysazo.components.map3.options.access.loader.common.value.common.type.NTGeoBufRoot;
import com.sysazo.components.map3.util.ZipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 1 ルート 1 メッシュ分のカスタマイズルート形状. ZIP に入った GeoBuf の線・複数線を全て集めたもの.
 */
public class NTCustomizedRouteShapeMainInfo {

    private final List<List<NTGeoLocation>> mLines;

    private NTCustomizedRouteShapeMainInfo(@NonNull List<List<NTGeoLocation>> lines) {
        mLines = lines;
    }

    /**
     * ZIP 化された GeoBuf から作る. 空データ, 解凍や解析に失敗したデータは null.
     * 2 点に満たない線は除く.
     */
    @Nullable
    public static NTCustomizedRouteShapeMainInfo createFromProtoBufZip(byte[] zipData) {
        if (zipData == null || zipData.length == 0) {
            return null;
        }
        final List<byte[]> parts = new ArrayList<>();
        // Each part's bytes are only buffered here and parsed after the walk finishes, so a failed
        // unzip returns null before any parsing starts.
        final boolean success = ZipUtils.forEachPart(zipData, new ZipUtils.PartCompletionListener() {
            @Override
            public boolean onPartCompletion(String partName, byte[] partData) {
                parts.add(partData);
                return true;
            }
        });
        if (!success) {
            return null;
        }
        final List<List<NTGeoLocation>> lines = new ArrayList<>();
        try {
            for (byte[] part : parts) {
                // A malformed part throws InvalidProtocolBufferException or
                // IndexOutOfBoundsException, caught below, which also discards the lines already
                // gathered from earlier parts.
                final NTGeoBufRoot root = NTGeoBufRoot.parse(Geobuf.Data.parseFrom(part));
                for (NTGeoBufFeature feature : root.getFeatures()) {
                    addLines(lines, feature.getGeometry());
                }
            }
        } catch (InvalidProtocolBufferException | IndexOutOfBoundsException e) {
            return null;
        }
        return new NTCustomizedRouteShapeMainInfo(lines);
    }

    private static void addLines(List<List<NTGeoLocation>> lines, NTGeoBufGeometry geometry) {
        if (geometry == null) {
            return;
        }
        final List<List<NTGeoLocation>> found = new ArrayList<>();
        // Line geometry is checked first; a geometry that is neither a line nor a multi-line adds
        // nothing.
        if (geometry.asLineGeometry() != null) {
            found.add(geometry.asLineGeometry().getLocationList());
        } else if (geometry.asMultiLineGeometry() != null) {
            found.addAll(geometry.asMultiLineGeometry().getLocationsList());
        }
        for (List<NTGeoLocation> line : found) {
            // A line with fewer than two points cannot form a segment; e.g. a multi-line whose
            // parts have 1, 3 and 0 points contributes only the 3-point part.
            if (line != null && line.size() >= 2) {
                lines.add(line);
            }
        }
    }

    @NonNull
    public List<List<NTGeoLocation>> getLines() {
        return mLines;
    }
}
