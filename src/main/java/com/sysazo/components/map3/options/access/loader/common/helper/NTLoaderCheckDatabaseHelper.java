/*
 * Keeps a lock-guarded set of request parameters that have already been looked up in the database,
 * so a caller can ask isCheckedData before repeating a lookup. Entries are added after a lookup
 * and removed singly or as a list so that those params count as unchecked again.
 */
package com.sysazo.components.map3.options.access.loader.common.helper;

import com.sysazo.components.map3.options.access.loader.common.value.NTBaseRequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NTLoaderCheckDatabaseHelper<PARAM extends NTBaseRequestParams> {
    /**
     * A reset threshold, not an LRU limit: see the clear in addCheckedDatabase.
     */
    private final static int CHECKED_SET_MAX_SIZE = 1000;

    // 検索済みのデータベース値
    private final Set<PARAM> mCheckedDatabaseSet = new HashSet<>();
    // 検索済みのデータベース値を保持するListのロック
    private final Lock mCheckedDatabaseSetLock = new ReentrantLock();

    public NTLoaderCheckDatabaseHelper() {
        // do nothing
    }

    /**
     * 検索済みのデータを保存する.
     *
     * @param param 保存するパラメータ
     */
    public void addCheckedDatabase(final PARAM param) {
        mCheckedDatabaseSetLock.lock();
        // At more than 1000 entries the whole set is emptied before adding. The set can reach 1001
        // entries, and the next add drops every earlier record, so those params read as unchecked
        // again.
        if (mCheckedDatabaseSet.size() > CHECKED_SET_MAX_SIZE) {
            mCheckedDatabaseSet.clear();
        }
        mCheckedDatabaseSet.add(param);
        mCheckedDatabaseSetLock.unlock();
    }

    /**
     * データベースの検索済みキー値に保存されたパラメータを全て削除する.
     *
     * @param paramList 削除するパラメータリスト
     */
    public void removeAllCheckedDatabase(final List<PARAM> paramList) {
        mCheckedDatabaseSetLock.lock();
        // Matching uses PARAM's equals and hashCode, since the set is a HashSet.
        mCheckedDatabaseSet.removeAll(paramList);
        mCheckedDatabaseSetLock.unlock();
    }

    /**
     * データベースの検索済みキー値に保存されたパラメータを削除する.
     *
     * @param param 削除するパラメータ
     */
    public void removeCheckedDatabase(final PARAM param) {
        mCheckedDatabaseSetLock.lock();
        mCheckedDatabaseSet.remove(param);
        mCheckedDatabaseSetLock.unlock();
    }

    /**
     * データベースの検索済みキーに値があるか.
     *
     * @param param 確認するパラメータ
     * @return 存在する場合true
     */
    public boolean isCheckedData(final PARAM param) {
        mCheckedDatabaseSetLock.lock();
        try {
            return mCheckedDatabaseSet.contains(param);
        } finally {
            mCheckedDatabaseSetLock.unlock();
        }
    }
}
