/*
 * Names the states: none, init, normal, navigate, reroute and pause.
 */
package com.sysazo.libra.state.base;

public enum StateType {
  Non,
  Init,
  Normal,
  Navigate,
  Reroute,
  Pause,
}
