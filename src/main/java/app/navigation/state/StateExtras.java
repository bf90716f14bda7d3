/*
 * Chainable map from integer keys to arbitrary values passed along with state changes; keys come
 * from a shared static counter, so each allocateKey call yields a new number.
 */
package app.navigation.state;

import android.util.SparseArray;

public class StateExtras {

    private static int nextKey;

    public static int allocateKey() {
        return nextKey++;
    }

    private SparseArray<Object> values = new SparseArray<>();

    public StateExtras put(int key, Object value){
        this.values.put(key, value);
        return this;
    }

    public Object get(int key) {
        return this.values.get(key, null);
    }

}
