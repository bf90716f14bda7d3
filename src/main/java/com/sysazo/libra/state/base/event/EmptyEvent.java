/*
 * A state event with no parameters, known only by its type ID.
 */
package com.sysazo.libra.state.base.event;

public class EmptyEvent extends StateEvent {
  public static final int typeId = StateEvent.generateUniqueInteger();

  public EmptyEvent() {
    super(typeId);
  }
}
