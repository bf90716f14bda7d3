package com.sysazo.local.navitimedrive.ui.fragment.spot.condition;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Passed between screens as a Serializable fragment argument, so both fields must remain
 * serializable.
 */
public class ConditionCallback implements Serializable {

    private static final long serialVersionUID = -1L;

    /** 保存先のマネージャー Key. */
    public final String conditionSaveKey;

    /** 条件画面のBackStack Name. */
    public final String pageBackStackName;

    /**
     * コンストラクタ.
     *
     * @param conditionKey 保存先のマネージャー Key
     * @param pageBackStackName 条件画面のBackStack Name
     */
    public ConditionCallback(String conditionKey, String pageBackStackName) {
        this.conditionSaveKey = conditionKey;
        this.pageBackStackName = pageBackStackName;
    }

    /**
     * コンストラクタ.
     *
     * @param conditionKey 保存先のマネージャー Key
     * @param fragment 条件画面のFragment
     */
    public ConditionCallback(final String conditionKey, final Fragment fragment) {
        this.conditionSaveKey = conditionKey;
        // The back-stack name is the fragment's fully qualified class name, not a tag or the
        // screen TAG constant.
        this.pageBackStackName = fragment.getClass().getName();
    }

}
