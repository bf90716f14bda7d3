package com.sysazo.components.map3.render.manager.quadetix;

public class NTQuadeTixManager {
}
