package com.sysazo.components.map3.options.access.loader.common.value.roadregulation.parse;

public class NTRoadRegulationTypeAdapter {
}
