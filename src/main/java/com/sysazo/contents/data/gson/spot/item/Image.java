package com.sysazo.contents.data.gson.spot.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 画像
 */
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    String path; // 画像パス
    String caption; // 画像説明
    String link; // 画像リンク
    String copyright; // 著作権データ
    /**
     * Size entries are plain strings and are not parsed here; the list may be null.
     */
    ArrayList<String> screenSizes; // 画像サイズ情報

    public String getCaption() {
        return caption;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getLink() {
        return link;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getScreenSizes() {
        return screenSizes;
    }
}
