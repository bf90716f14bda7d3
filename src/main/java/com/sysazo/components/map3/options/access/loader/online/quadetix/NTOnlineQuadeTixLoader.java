package com.sysazo.components.map3.options.access.loader.online.quadetix;

public class NTOnlineQuadeTixLoader {
}
