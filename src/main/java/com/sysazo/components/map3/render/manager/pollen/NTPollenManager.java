package com.sysazo.components.map3.render.manager.pollen;

public class NTPollenManager {
}
