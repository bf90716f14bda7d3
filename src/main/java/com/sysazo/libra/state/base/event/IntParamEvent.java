/*
 * A state event holding one int in a field rather than the parameter map; the no-argument form
 * stores Integer.MAX_VALUE.
 */
package com.sysazo.libra.state.base.event;

public class IntParamEvent extends StateEvent {
  public static final int typeId = StateEvent.generateUniqueInteger();

  private int value;

  public IntParamEvent() {
    this(Integer.MAX_VALUE);
  }

  public IntParamEvent(int value) {
    super(typeId);
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
