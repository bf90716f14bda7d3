/*
 * Tracks back-stack entries whose fragments have been set aside, so that a back press can skip
 * them. Per-fragment state is a boolean in the fragment's arguments Bundle. Per-entry state is a
 * SparseArray of RemovedBackStack keyed by back-stack entry id. The caller builds it from saved
 * state, records entries with setRemovedBackStack, prunes it against the live back stack with
 * syncRemoveBackStackArray, pops with backPage, and stores it with saveRemovedBackStackArray. A
 * record matches an entry only when both the id and a non-null name are equal.
 */
package com.sysazo.local.navitimedrive.ui.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * トランザクションの状態を取得するクラス.
 */
public class FragmentBackStackUtils {

    /** 引数設定のキー */
    private static final String BUNDLE_KEY = "fragment_back_stack_transaction_removed";
    /** 退避先のキー */
    private static final String SAVED_INSTANCE_KEY = "saved_instance_contents_page_controller";

    /**
     * フラグメントを退避済みかどうか.
     * @param fragment {@link Fragment}
     * @return true:退避済
     */
    public static boolean isRemoved(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            return false;
        }

        return bundle.getBoolean(BUNDLE_KEY, false);
    }

    /**
     * フラグメント退避状態を設定する.
     * @param fragment {@link Fragment}
     * @param flag true:退避
     */
    public static void setRemoved(Fragment fragment, boolean flag) {
        if (fragment == null) {
            return;
        }

        Bundle bundle = fragment.getArguments();
        // Without an arguments Bundle the flag cannot be stored, so setRemoved does nothing and
        // isRemoved reports false; a fragment must already have arguments for the flag to take
        // effect.
        if (bundle == null) {
            return;
        }

        bundle.putBoolean(BUNDLE_KEY, flag);
    }

    /**
     * 複数フラグメント退避情報管理配列を生成する.
     * @param savedInstanceState {@link Bundle}
     * @return {@link SparseArray}
     */
    protected static SparseArray<RemovedBackStack> createRemovedBackStackArray(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Returns the array stored under SAVED_INSTANCE_KEY by saveRemovedBackStackArray;
            // RemovedBackStack.CREATOR is what rebuilds its items.
            SparseArray<RemovedBackStack> array = savedInstanceState.getSparseParcelableArray(SAVED_INSTANCE_KEY);
            if (array != null) {
                return array;
            }
        }
        return new SparseArray<>();
    }

    /**
     * 複数フラグメント退避情報を退避する.
     * @param outState バンドル
     * @param array 退避情報の配列
     */
    protected static void saveRemovedBackStackArray(Bundle outState, SparseArray<RemovedBackStack> array) {
        if (array == null) {
            return;
        }
        outState.putSparseParcelableArray(SAVED_INSTANCE_KEY, array);
    }

    /**
     * フラグメントの退避状態を設定する.
     * @param id フラグメントID
     * @param tag フラグメントのタグ
     * @param array 退避情報の配列
     */
    protected static void setRemovedBackStack(int id, String tag, SparseArray<RemovedBackStack> array) {
        if (array == null) {
            return;
        }
        final RemovedBackStack stack = new RemovedBackStack(id, tag);
        // put replaces any earlier record with the same id; the tag should be the name the entry
        // was added to the back stack with, since equalEntry compares it with
        // BackStackEntry.getName.
        array.put(id, stack);
    }

    /**
     * 現在有効ではないフラグメントの状態を残さないようにする.
     * @param fm {@link FragmentManager}
     * @param array 退避情報の配列
     */
    protected static void syncRemoveBackStackArray(FragmentManager fm, SparseArray<RemovedBackStack> array) {
        if (array == null || array.size() <= 0) {
            return;
        }

        // The array is rebuilt in place so that callers holding this reference see the pruned
        // result; the copy serves as the lookup source while the original is refilled.
        SparseArray<RemovedBackStack> copy = array.clone();
        array.clear();

        final int count = fm.getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
                RemovedBackStack stack = copy.get(entry.getId(), null);
                // A record survives only if an entry with the same id is still on the stack and
                // has the same name; records for popped entries, or records with a null name, are
                // dropped.
                if (stack != null && stack.equalEntry(entry)) {
                    array.put(entry.getId(), stack);
                }
            }
        }
    }

    /**
     * フラグメントの退避戻り処理.
     * @param fm {@link FragmentManager}
     * @param array 退避情報の配列
     * @return true:完了 false:未処理
     */
    protected static boolean backPage(FragmentManager fm, SparseArray<RemovedBackStack> array) {
        if (array == null || array.size() <= 0) {
            return false;
        }

        final int count = fm.getBackStackEntryCount();
        // With one entry or none, nothing is popped and false is returned, which leaves the back
        // press to the caller.
        if (count <= 1) {
            return false;
        }

        // 新しい方から、退避情報と一致しないエントリまで遡る
        int targetId = -1;
        // For example, take ids 10, 11 and 12 from oldest to newest with only 12 recorded: 12
        // matches and the loop goes on, then 11 has no record, so targetId becomes 11. Popping 11
        // inclusively removes 12 and 11 and leaves 10. If every entry matches, targetId ends as
        // the oldest entry's id and the whole stack is popped.
        for (int i = count -1 ; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            final int id = entry.getId();
            targetId = id;
            RemovedBackStack preEntry = array.get(id, null);
            if (preEntry == null) {
                break;
            }

            if (!preEntry.equalEntry(entry)) {
                break;
            }
        }

        if (targetId != -1) {
            // POP_BACK_STACK_INCLUSIVE pops the target entry together with every entry above it;
            // popBackStack is asynchronous, so the stack changes after this call returns.
            fm.popBackStack(targetId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            return false;
        }

        return true;
    }

    /**
     * フラグメント退避情報の送受信コンテナ.
     */
    public static class RemovedBackStack implements Parcelable, Cloneable {
        public int id;
        public String name;

        public RemovedBackStack(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, id then name, must match the read order in the Parcel constructor.
            dest.writeInt(this.id);
            dest.writeString(this.name);
        }

        protected RemovedBackStack(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
        }

        private RemovedBackStack(RemovedBackStack other) {
            this.id = other.id;
            this.name = other.name;
        }

        private boolean equalEntry(FragmentManager.BackStackEntry entry) {
            if (entry == null) {
                return false;
            }

            if (id != entry.getId()) {
                return false;
            }

            // A null name never matches, even when the entry name is also null.
            if (name != null && TextUtils.equals(name, entry.getName())) {
                return true;
            }
            return false;
        }

        @Override
        protected Object clone() {
            // Copies through the private constructor instead of super.clone, so no
            // CloneNotSupportedException can arise.
            return new RemovedBackStack(this);
        }

        /**
         * Parcelable requires this field; getSparseParcelableArray uses it to rebuild the records.
         */
        public static final Creator<RemovedBackStack> CREATOR = new Creator<RemovedBackStack>() {
            @Override
            public RemovedBackStack createFromParcel(Parcel source) {
                return new RemovedBackStack(source);
            }

            @Override
            public RemovedBackStack[] newArray(int size) {
                return new RemovedBackStack[size];
            }
        };
    }

}
