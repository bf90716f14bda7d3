/*
 * A state event that may carry a route search session, an extension guidance and an index. Each is
 * stored under a class-private key drawn from the shared counter. The getters read them back, and
 * the session and guidance getters return null when their constructor did not add them.
 */
package com.sysazo.libra.state.base.event;

import com.sysazo.components.routesearch.guidance.NTNavigationExtensionGuidance;
import com.sysazo.libra.core.RouteSearchSession;

import util.ObjectUtils;

public class GuidanceEvent extends StateEvent {
  public static final int typeId = StateEvent.generateUniqueInteger();

  private static final int routeKey = StateEvent.generateUniqueInteger();
  private static final int guidanceKey = StateEvent.generateUniqueInteger();
  private static final int indexKey = StateEvent.generateUniqueInteger();

  public GuidanceEvent() {
    this(-1);
  }

  public GuidanceEvent(int index) {
    super(typeId);
    addParam(indexKey, index);
  }

  public GuidanceEvent(RouteSearchSession session) {
    super(typeId);
    addParam(routeKey, session);
  }

  public GuidanceEvent(RouteSearchSession session, NTNavigationExtensionGuidance guidance, int index) {
    super(typeId);
    addParam(routeKey, session);
    addParam(guidanceKey, guidance);
    addParam(indexKey, index);
  }

  public NTNavigationExtensionGuidance getGuidance() {
    return ObjectUtils.cast(getParam(guidanceKey));
  }

  public int getIndex() {
    return (int) getParam(indexKey);
  }

  public RouteSearchSession getRoute() {
    return (RouteSearchSession) getParam(routeKey);
  }

  @Override
  protected void onInit() {
    // onInit runs inside the StateEvent constructor, so every instance starts with index -1 and
    // getIndex never unboxes null; constructors that pass an index append it under the same key,
    // which SparseArray.append turns into a replace.
    addParam(indexKey, -1);
    super.onInit();
  }
}
