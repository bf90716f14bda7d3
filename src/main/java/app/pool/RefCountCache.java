/*
 * Caches Placement rectangles by int key with a reference count per entry. add stores a new entry
 * at count one, get raises the count and returns the value, and remove lowers it. An entry is
 * dropped only when its count reaches zero, so each get needs a matching remove. clear and reset
 * both drop every entry regardless of its count.
 */
package app.pool;

import android.util.SparseArray;

/**
 * 参照カウント付きキャッシュクラス.
 */
public class RefCountCache {

    /** エントリーのマップ. */
    public SparseArray<RefEntry> entries;

    /**
     * コンストラクタ.
     */
    public RefCountCache() {
        this.entries = new SparseArray<>();
    }

    /**
     * キャッシュに追加する.
     *
     * @param key キー
     * @param value 値
     * @return 成功した場合は true
     */
    public boolean add(int key, Placement value) {
        // An existing key keeps its value and count; the new value is discarded.
        if (contains(key)) {
            return false;
        }

        // The adder holds the first reference, so a single remove after add evicts the entry.
        RefEntry entry = new RefEntry(value);
        entries.put(key, entry);
        entry.acquire();
        return true;
    }

    /**
     * キャッシュから削除する.
     *
     * @param key キー
     * @return 成功した場合は true
     */
    public boolean remove(int key) {
        if (!contains(key)) {
            return false;
        }

        RefEntry entry = entries.get(key);
        // Worked case: add then get gives count 2. The first remove makes it 1 and returns false
        // with the entry kept; the second makes it 0 and evicts it.
        entry.release();
        if (entry.isInUse()) {
            return false;
        }

        entries.remove(key);
        return true;
    }

    /**
     * キー指定でエントリーを取得する(参照カウントを1増やす).
     *
     * @param key キー
     * @return エントリーが存在する場合はその値。なければ null
     */
    public Placement get(int key) {
        if (!contains(key)) {
            return null;
        }

        // Each hit counts as a new user and must be balanced by a remove.
        return entries.get(key).acquire();
    }

    /**
     * キーが存在するかを返す.
     *
     * @param key キー
     * @return 存在する場合は true
     */
    public boolean contains(int key) {
        // SparseArray.get returns null for a missing key, so null marks absence.
        return entries.get(key) != null;
    }

    public void clear() {
        entries.clear();
    }

    public void reset() {
        entries.clear();
    }

    /** 参照カウントを持つエントリー. */
    public static class RefEntry {

        /** 参照カウント. */
        private int refCount;

        /** 保持する値. */
        private Placement value;

        /**
         * コンストラクタ.
         *
         * @param value 保持する値
         */
        public RefEntry(Placement value) {
            this.value = value;
        }

        /**
         * 使用者が自身の使用が終了したことを通知する.
         *
         * @return 成功した場合は true
         */
        public boolean release() {
            // The count never goes below zero; an extra release returns false and changes nothing.
            if (refCount <= 0) {
                return false;
            }

            --refCount;
            return true;
        }

        /**
         * 使用者が自身の使用の開始を通知する.
         *
         * @return 保持する値
         */
        public Placement acquire() {
            ++refCount;
            return value;
        }

        /**
         * 何かに使用されているか状態を返す.
         *
         * @return 何かに使用されている場合は true
         */
        public boolean isInUse() {
            return refCount > 0;
        }
    }

    public static class Placement {
        /**
         * Edges and size are stored as given; width and height are not derived from the edges.
         */
        public final float left, top, right, bottom;
        public final float width, height;
        public int kind;

        public Placement(int kind, float l, float t, float r, float b, float w, float h) {
            super();
            this.kind = kind;
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
            this.width = w;
            this.height = h;
        }
    }
}
