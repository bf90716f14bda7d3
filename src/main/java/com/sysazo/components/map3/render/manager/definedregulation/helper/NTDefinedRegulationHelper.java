package com.sysazo.components.map3.render.manager.definedregulation.helper;

public class NTDefinedRegulationHelper {
}
