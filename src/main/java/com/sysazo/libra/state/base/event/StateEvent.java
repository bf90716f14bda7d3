/*
 * Base for state events: each has a type ID and an int-keyed parameter map created on the first
 * addParam. Type IDs and parameter keys all come from one static counter that only counts up.
 */
package com.sysazo.libra.state.base.event;

import android.util.SparseArray;

public abstract class StateEvent {
  /**
   * Takes 0, since the counter holds its default of zero when this initializer runs.
   */
  public static final int Non = StateEvent.generateUniqueInteger();

  private static int CurrentId;
  private int mId;
  private SparseArray<Object> mParam;

  public StateEvent(int id) {
    mId = id;
    onInit();
  }

  protected void onInit() {
    // Do nothing.
  }

  public void addParam(int key, Object value) {
    if (mParam == null) {
      mParam = new SparseArray<>();
    }

    mParam.append(key, value);
  }

  public Object getParam(int key) {
    if (mParam == null) {
      return null;
    } else {
      return mParam.get(key, null);
    }
  }

  public static int generateUniqueInteger() {
    return CurrentId++;
  }

  public int getId() {
    return mId;
  }
}
