/*
 * Gives RadioButtons placed inside the TableRows of a TableLayout single-choice behaviour and
 * keeps the id of the checked one in mCheckedId. When a row is added, a hierarchy listener gives
 * every RadioButton that is a direct child of that row an id if it has none and the shared
 * CheckedStateTracker. When a tracked button changes, the tracker unchecks the previously recorded
 * button by id and records the sender's id. mProtectFromCheckedChange is raised while the group
 * itself unchecks a button, so the tracker ignores that echo. Only buttons already in a row when
 * the row is added are tracked; buttons nested deeper or added to a row later are not.
 */
package com.sysazo.local.navitimedrive.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TableRadioGroup extends TableLayout {

    // For the default of getCheckedRadioButtonId() and for no radio
    // buttons being checked
    private int mCheckedId = View.NO_ID;

    // チェック状態の変更処理中に再度の通知処理が走らないようにする
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private PassThroughHierarchyChangeListener mPassThroughListener;

    public TableRadioGroup(Context context) {
        this(context, null);
    }

    public TableRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mChildOnCheckedChangeListener = new CheckedStateTracker();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        // Installed through super, because the override below only stores a caller's listener
        // inside this pass-through listener.
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        // Chains the caller's listener behind the pass-through listener instead of replacing it,
        // so button tracking keeps working.
        mPassThroughListener.mOnHierarchyChangeListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // mCheckedId is only set here if addView found a checked button while the layout was being
        // inflated.
        if (mCheckedId != -1) {
            mProtectFromCheckedChange = true;
            setCheckedStateForView(mCheckedId, true);
            mProtectFromCheckedChange = false;
            setCheckedId(mCheckedId);
        }
    }

    /**
     * 指定したIDのViewがRadioButtonであれば、そのチェック状態を設定する
     *
     * @param id
     * @param checked
     */
    private void setCheckedStateForView(int id, boolean checked) {
        View checkedView = findViewById(id);
        // A view with that id that is not a RadioButton is left alone; findViewById searches the
        // whole subtree, including the rows.
        if (checkedView != null && checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    /**
     * 追加されるTableRow内にチェック済みのRadioButtonがあれば、
     * それまでの選択を解除してそのボタンのIDを選択中のIDとする。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        // The scan runs before super.addView, so any id recorded here is in place when the
        // hierarchy listener attaches the trackers. If a row holds several checked buttons, the
        // last one scanned becomes mCheckedId, and the listener is notified for each of them.
        if (child instanceof TableRow) {
            TableRow row = (TableRow) child;
            int count = row.getChildCount();
            for (int i = 0; i < count; i++) {
                View subChild = row.getChildAt(i);
                if (subChild instanceof RadioButton) {
                    final RadioButton button = (RadioButton) subChild;
                    if (button.isChecked()) {
                        mProtectFromCheckedChange = true;
                        if (mCheckedId != -1) {
                            setCheckedStateForView(mCheckedId, false);
                        }
                        mProtectFromCheckedChange = false;
                        setCheckedId(button.getId());
                    }
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * <p>指定したIDのラジオボタンを、このグループ内で選択する。</p>
     * <p>現在選択されている別のラジオボタンがある場合、その選択は解除されます。
     * IDに-1を指定すると選択が解除されます。</p>
     *
     * @param id 選択するラジオボタンのID、または選択を解除する場合は-1
     * @see TableRadioGroup#clearCheck()
     */
    public void check(int id) {
        // Checking the already-checked id returns without notifying, but check(-1) always proceeds
        // and notifies even when nothing is checked.
        if (id != -1 && (id == mCheckedId)) {
            return;
        }

        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }

        if (id != -1) {
            setCheckedStateForView(id, true);
        }

        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        // The listener is notified on every call, even when the id does not change.
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * <p>チェックされているラジオボタンIDを返します。
     * 何も選択されていない場合、このメソッドは {@link View#NO_ID} を返します。</p>
     *
     * @return チェックしているラジオボタンのID、または何もない場合はView.NO_ID
     * @see #check(int)
     * @see TableRadioGroup#clearCheck()
     */
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * すべてのラジオボタンのチェックを解除します。
     *
     * @see #check(int)
     */
    public void clearCheck() {
        check(-1);
    }

    /**
     * <p>選択されているラジオボタンが変わったときに通知を受ける
     * {@link OnCheckedChangeListener} を設定します。</p>
     *
     * @param listener OnCheckedChangeListener
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /*
     * 追加・削除されたTableRow内のRadioButtonにチェンジリスナーを設定・解除し、
     * 利用側の hierarchy-change listener に通知を渡す。
     */
    private class PassThroughHierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == TableRadioGroup.this && child instanceof TableRow) {
                TableRow row = (TableRow) child;
                int count = row.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childView = row.getChildAt(i);
                    if (childView instanceof RadioButton) {
                        int id = childView.getId();
                        // IDのないボタンにはハッシュコードをIDとして割り当てる
                        if (id == View.NO_ID) {
                            // The hashCode serves as the id because check() and the tracker find
                            // buttons only by id through findViewById.
                            id = childView.hashCode();
                            childView.setId(id);
                        }
                        ((RadioButton) childView).setOnCheckedChangeListener(mChildOnCheckedChangeListener);
                    }
                }
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == TableRadioGroup.this && child instanceof TableRow) {
                TableRow row = (TableRow) child;
                int count = row.getChildCount();
                for (int i = 0; i < count; i++) {
                    View childView = row.getChildAt(i);
                    if (childView instanceof RadioButton) {
                        int id = childView.getId();
                        // IDのないボタンにはハッシュコードをIDとして割り当てる
                        if (id == View.NO_ID) {
                            id = childView.hashCode();
                            childView.setId(id);
                        }
                        ((RadioButton) childView).setOnCheckedChangeListener(null);
                    }
                }
            }

            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * 選択されているラジオボタンが変わったときの通知を受け取るためのインターフェース。
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(TableRadioGroup group, int checkedId);
    }

    /**
     * 子のラジオボタンのチェック状態の変化を受け、それまでの選択を解除して選択中のIDを更新する。
     */
    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While the group unchecks a button itself, the resulting callback lands here and must
            // not record that button's id.
            if (mProtectFromCheckedChange) {
                return;
            }

            mProtectFromCheckedChange = true;
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;

            // isChecked is not consulted, so any state change reported by a tracked button records
            // its id.
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    /**
     * One instance, created in init, is shared by every tracked button.
     */
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
}
