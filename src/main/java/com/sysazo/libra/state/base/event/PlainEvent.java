/*
 * A parameterless state event with its own type ID, like EmptyEvent.
 */
package com.sysazo.libra.state.base.event;

public class PlainEvent extends StateEvent {
  public static final int typeId = StateEvent.generateUniqueInteger();

  public PlainEvent() {
    super(typeId);
  }
}
