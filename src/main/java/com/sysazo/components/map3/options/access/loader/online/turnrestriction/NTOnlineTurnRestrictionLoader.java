package com.sysazo.components.map3.options.access.loader.online.turnrestriction;

public class NTOnlineTurnRestrictionLoader {
}
