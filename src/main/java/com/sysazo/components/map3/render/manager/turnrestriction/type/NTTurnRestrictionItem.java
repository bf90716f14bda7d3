package com.sysazo.components.map3.render.manager.turnrestriction.type;

public class NTTurnRestrictionItem {
}
