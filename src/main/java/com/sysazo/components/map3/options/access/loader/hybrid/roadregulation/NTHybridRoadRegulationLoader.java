package com.sysazo.components.map3.options.access.loader.hybrid.roadregulation;

public class NTHybridRoadRegulationLoader {
}
