package com.sysazo.components.map3.render.manager.turnrestriction.data;

public class NTTurnRestrictionOutLinkData {
}
