package com.sysazo.components.map3.render.ndk.gl.traffic;

public class NTNvTrafficRenderer {
}
