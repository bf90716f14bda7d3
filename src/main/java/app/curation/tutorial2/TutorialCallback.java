package app.curation.tutorial2;

import androidx.annotation.Nullable;

/**
 * コンテンツFragmentとのインタフェース
 */
public interface TutorialCallback {

    /**
     * チュートリアルのイベントを通知する。
     *
     * @param fragmentTag チェック対象のFragmentタグ
     */
    void onTutorialEvent(@Nullable String fragmentTag);
}
