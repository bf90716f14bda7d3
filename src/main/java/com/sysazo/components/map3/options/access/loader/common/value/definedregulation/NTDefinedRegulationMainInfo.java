package com.sysazo.components.map3.options.access.loader.common.value.definedregulation;

public class NTDefinedRegulationMainInfo {
}
