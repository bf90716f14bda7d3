package com.sysazo.components.map3.options.access.loader.common.value.turnrestriction.parse;

public class NTTurnRestrictionInLinkProperty {
}
