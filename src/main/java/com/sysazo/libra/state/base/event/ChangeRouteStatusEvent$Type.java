/*
 * Lists three route status change kinds: Route, Traffice and Way.
 */
package com.sysazo.libra.state.base.event;

public enum ChangeRouteStatusEvent$Type {
    Route,
    Traffice,
    Way
  }
