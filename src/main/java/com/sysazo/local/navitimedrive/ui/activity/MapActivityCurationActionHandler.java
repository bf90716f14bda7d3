/*
 * Opens curation screens: article home and detail, settings, tutorial, saved list, free-word
 * search and its results, label-related articles, and spots linked to an article. Most methods
 * push a fragment onto the activity's contents page controller only when no page of that class is
 * shown. showLabelRelatedArticleList and showDetail push unconditionally. notifySettingCompleted
 * only refreshes the drawer's items.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import com.sysazo.contents.data.gson.curation.curation.Article;
import com.sysazo.contents.data.gson.curation.curation.Label;
import com.sysazo.contents.data.gson.curation.curation.SpotRelation;
import com.sysazo.curation.article.home.ui.ArticleHomeFragment;
import com.sysazo.curation.article.stored.StoredListFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.detail.prepare.SpotDetailPrepareFragment;
import com.sysazo.local.navitimedrive.ui.fragment.spot.search.SpotCodeSearchResultFragment;

import java.util.ArrayList;
import java.util.List;

import app.curation.ui.ArticleDetailFragment;
import curationsettings.CurationSettingsFragment;
import app.curation.tutorial2.CurationTutorialFragment;
import app.freeword.FreeWordSearchFragment;
import app.freeword.FreeWordSearchResultFragment;
import app.curation2.LabelRelatedArticleFragment;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * キュレーションに関するアクションハンドラです
 */
public class MapActivityCurationActionHandler {

    private final MapActivity mMapActivity;
    private final MapActivity.ContentsPageController mContentsPageController;

    MapActivityCurationActionHandler(MapActivity mapActivity) {
        mMapActivity = mapActivity;
        mContentsPageController = mMapActivity.getContentsPageController();
    }

    public void showArticleDetail(Article article) {
        if (!mContentsPageController.isShown(ArticleDetailFragment.class)) {
            mContentsPageController.addPage(ArticleDetailFragment.newInstance(article));
        }
    }

    /**
     * キュレーションHOMEを表示
     */
    public void showCurationHomePage(boolean clear) {
        // clear empties the back stack before home is pushed, but only when home is not already
        // shown, so a second home page is not added.
        if (!mContentsPageController.isShown(ArticleHomeFragment.class)) {
            if (clear) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mContentsPageController.addPage(ArticleHomeFragment.newInstance());
        }
    }

    /**
     * @param clear すべてのコンテンツを閉じる場合、true
     */
    public void showCurationPage(boolean clear) {
        if (!mContentsPageController.isShown(ArticleHomeFragment.class)) {
            if (clear) {
                mMapActivity.getActionHandler().closeAllContentsPage();
            }
            mMapActivity.getCurationHelper();
            mContentsPageController.addPage(ArticleHomeFragment.newInstance());
        }
    }

    public void showCurationSettingsPage() {
        if (!mContentsPageController.isShown(CurationSettingsFragment.class)) {
            mContentsPageController.addPage(CurationSettingsFragment.newInstance());
        }
    }

    /**
     * キュレーションチュートリアルページの表示
     */
    public void showCurationTutorialPage() {
        if (!mContentsPageController.isShown(CurationTutorialFragment.class)) {
            mContentsPageController.addPage(CurationTutorialFragment.newInstance());
        }
    }

    /**
     * An empty list shows nothing. Two or more relations are reduced to their spot codes and shown
     * as a search result list. Exactly one opens that spot's detail directly. For example,
     * relations with codes A and B become the list [A, B].
     */
    public void showDetail(List<SpotRelation> spotRelationList) {
        if (spotRelationList.isEmpty()) {
            return;
        }

        if (spotRelationList.size() > 1) {
            // blockingGet returns at once here, because fromIterable over an in-memory list emits
            // all items synchronously.
            List<String> spotCodeList =
                    Observable.fromIterable(spotRelationList)
                            .map(new Function<com.sysazo.contents.data.gson.curation.curation.SpotRelation, String>() {
                                @Override
                                public String apply(com.sysazo.contents.data.gson.curation.curation.SpotRelation value) {
                                    return value.getCode();
                                }
                            })
                            .toList()
                            .blockingGet();

            // A new ArrayList is built from the codes before being handed to the result page, with
            // the two trailing arguments null.
            mContentsPageController.addPage(SpotCodeSearchResultFragment.newInstance(new ArrayList<>(spotCodeList), null, null));
        } else {
            mContentsPageController.addPage(SpotDetailPrepareFragment.newInstance(spotRelationList.get(0).getCode(), null));
        }
    }

    /**
     * フリーワード検索
     */
    public void showFreeWordSearch() {
        if (!mContentsPageController.isShown(FreeWordSearchFragment.class)) {
            mContentsPageController.addPage(FreeWordSearchFragment.newInstance());
        }
    }

    public void showFreeWordSearchResult(String keyword) {
        if (!mContentsPageController.isShown(FreeWordSearchResultFragment.class)) {
            mContentsPageController.addPage(FreeWordSearchResultFragment.newInstance(keyword));
        }
    }

    /**
     * 保存リストを表示
     */
    public void showStoredList() {
        if (!mContentsPageController.isShown(StoredListFragment.class)) {
            mContentsPageController.addPage(StoredListFragment.newInstance());
        }
    }

    public void notifySettingCompleted() {
        mMapActivity.getDrawer().updateItems();
    }

    /**
     * ラベルに関連したキュレーション記事一覧を表示
     *
     * @param label ラベル情報
     */
    public void showLabelRelatedArticleList(Label label) {
        // Pushed even when a label page is already shown, so label pages can stack.
        mContentsPageController.addPage(LabelRelatedArticleFragment.newInstance(label));
    }

}
