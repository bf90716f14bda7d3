/*
 * Carries one contents-API error in final fields, with an optional list of buttons that each hold
 * an action, label and URL. Both classes are Serializable with a fixed serialVersionUID, so any
 * field added to either must be serializable. The button list is stored by reference as given.
 */
package com.sysazo.net;

import java.io.Serializable;
import java.util.List;

/**
 * コンテンツAPIのエラー内容(タイトル、メッセージ、コード、ボタン)を保持する.
 * Intent や Bundle で受け渡すため Serializable.
 */
public class ContentsErrorValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String mTitle;

    private final String mMessage;

    private final String mCode;

    private final List<Button> mButtons;

    /**
     * エラーダイアログに表示するボタン.
     */
    public static class Button implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String mAction;

        private final String mLabel;

        private final String mUrl;

        public Button(final String action, final String label, final String url) {
            mAction = action;
            mLabel = label;
            mUrl = url;
        }

        public String getAction() {
            return mAction;
        }

        public String getLabel() {
            return mLabel;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /**
     * ボタンの無いエラー.
     */
    public ContentsErrorValue(final String code, final String title, final String message) {
        // Argument order differs from the four-argument constructor: code comes first here and is
        // passed on third. For example, ("E01", "Title", "Msg") gives getCode() "E01", getTitle()
        // "Title" and getButtons() null.
        this(title, message, code, null);
    }

    public ContentsErrorValue(final String title, final String message, final String code,
            final List<Button> buttons) {
        mTitle = title;
        mMessage = message;
        mCode = code;
        // A null list stands for "no buttons", so a caller must check getButtons for null before
        // iterating.
        mButtons = buttons;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * @return ボタン一覧. ボタンが無い場合は null
     */
    public List<Button> getButtons() {
        return mButtons;
    }
}
