package com.sysazo.contents.data.internal.spot;

import java.io.Serializable;

/**
 * スポット検索用の引数データクラス
 */
public class SpotSearchInputData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 検索文字列 */
    String word;
    /** 利用日時(ミリ秒) */
    long date;

    /**
     * 利用日時(ミリ秒)を取得します
     *
     * @return date
     */
    public long getDate() {
        return date;
    }

    /**
     * 検索文字列を取得します
     *
     * @return word
     */
    public String getWord() {
        // Null until setWord is called.
        return word;
    }

    /**
     * 利用日時(ミリ秒)を設定します
     *
     * @param date 利用日時(ミリ秒)
     */
    public void setDate(long date) {
        // Stored as given, in milliseconds; an instance that is never set keeps 0.
        this.date = date;
    }

    /**
     * 検索文字列を設定します
     *
     * @param word 検索文字列
     */
    public void setWord(String word) {
        this.word = word;
    }

}
