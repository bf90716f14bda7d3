package com.sysazo.components.map3.render.manager.config;

public class NTMapMarsConfigManager {
}
