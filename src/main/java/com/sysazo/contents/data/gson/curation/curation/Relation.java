/*
 * Groups related items: an "articles" array of ArticleRelation and a "spots" array of
 * SpotRelation. hasSpots tests the spots, and setSpots can replace them after parsing.
 */
package com.sysazo.contents.data.gson.curation.curation;

import androidx.annotation.CheckResult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 関連オブジェクト
 */
public class Relation implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("articles")
    List<ArticleRelation> mArticles;

    @SerializedName("spots")
    List<SpotRelation> mSpots;

    public List<ArticleRelation> getArticles() {
        return mArticles;
    }

    public List<SpotRelation> getSpots() {
        return mSpots;
    }

    /**
     * spotリストの存在チェック.
     * spotデータが存在する場合はtrue. いなければfalse. nullならfalse.
     * @return 存在すればtrue
     */
    @CheckResult
    public boolean hasSpots() {
        // Null and empty both give false. For example, JSON without a "spots" key leaves the list
        // null here.
        return !(mSpots == null || mSpots.isEmpty());
    }

    /**
     * spotリストに値を設定します.
     * @param spots spot配列
     */
    public void setSpots(List<SpotRelation> spots) {
        // Stores the given list reference as it is; passing null makes hasSpots return false.
        mSpots = spots;
    }
}
