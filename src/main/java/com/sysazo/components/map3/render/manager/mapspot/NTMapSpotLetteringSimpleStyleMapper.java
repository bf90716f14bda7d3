/*
 * Works out a spot's style by merging a default mapper's result with the result of one tag mapper
 * picked from the spot's tags. A tag mapper can wrap a fixed style or be any mapper, including
 * another instance of this class, and getTagSet gathers tags through such nested instances.
 */
package com.sysazo.components.map3.render.manager.mapspot;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sysazo.components.map3.render.manager.mapspot.data.NTMapSpotData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * スポットの種別に応じてスタイルを変更できるマッピングクラス
 */
public class NTMapSpotLetteringSimpleStyleMapper implements INTMapSpotLetteringStyleMapper {

    private INTMapSpotLetteringStyleMapper mDefaultMapper;

    private Map<String, INTMapSpotLetteringStyleMapper> mStyleMap = new HashMap<String, INTMapSpotLetteringStyleMapper>();



    @Nullable
    @Override
    public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData spotData) {
        // Only the first map entry whose key is in the spot's tags is used; HashMap iteration
        // order is unspecified, so when several tags match, insertion order does not decide which
        // one wins.
        List<String> tags = spotData.getTags();

        NTMapSpotLetteringStyleInfo ret = null;

        if (mDefaultMapper != null) {
            ret = mDefaultMapper.getStyle(spotData);
        }

        NTMapSpotLetteringStyleInfo style = null;

        for (Map.Entry<String, INTMapSpotLetteringStyleMapper> entry : mStyleMap.entrySet()) {
            if (tags.contains(entry.getKey())) {
                style = entry.getValue().getStyle(spotData);
                break;
            }
        }

        // If only one side has a style, it is returned as is; if both do, the tag style is laid
        // over the default. Example: default priority 1 and tag style with no priority gives
        // priority 1, while a tag priority of 5 gives 5.
        if (style == null) {
            return ret;
        } else if (ret == null) {
            return style;
        } else {
            // defaultと設定したラベルで上書き
            return ret.overwrite(style);
        }
    }

    /**
     * Adds the key of every entry, plus the tags of values that are themselves simple mappers,
     * found recursively.
     */
    public Set<String> getTagSet() {
        Set<String> ret = new HashSet<String>();
        for (Map.Entry<String, INTMapSpotLetteringStyleMapper> entry : mStyleMap.entrySet()) {
            if (entry.getValue() instanceof NTMapSpotLetteringSimpleStyleMapper) {
                ret.addAll(((NTMapSpotLetteringSimpleStyleMapper)entry.getValue()).getTagSet());
            }

            ret.add(entry.getKey());
        }
        return ret;
    }


    /**
     * 指定したタグ名のスタイルを設定する.
     * @param tagName タグ名
     * @param style スタイル
     */
    public void putMapping(String tagName, final NTMapSpotLetteringStyleInfo style) {
        // Replaces any mapper already set for the same tag.
        mStyleMap.put(tagName, new INTMapSpotLetteringStyleMapper() {
            @Nullable
            @Override
            public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData spotData) {
                return style;
            }
        });
    }


    public void setDefaultMapping(final NTMapSpotLetteringStyleInfo style) {
        mDefaultMapper = new INTMapSpotLetteringStyleMapper() {
            @Nullable
            @Override
            public NTMapSpotLetteringStyleInfo getStyle(@NonNull NTMapSpotData spotData) {
                return style;
            }
        };
    }

    public void putMapping(String tagName, INTMapSpotLetteringStyleMapper mapper) {
        mStyleMap.put(tagName, mapper);
    }

    public void setDefaultMapping(INTMapSpotLetteringStyleMapper mapper) {
        mDefaultMapper = mapper;
    }
}
