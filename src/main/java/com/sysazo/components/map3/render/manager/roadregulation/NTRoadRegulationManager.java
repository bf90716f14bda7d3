package com.sysazo.components.map3.render.manager.roadregulation;

public class NTRoadRegulationManager {
}
