package com.sysazo.components.map3.render.manager.rainfall;

public class NTRainfallCondition {
}
