package com.sysazo.components.map3.options.access.loader.online.roadregulation;

public class NTOnlineRoadRegulationLoader {
}
