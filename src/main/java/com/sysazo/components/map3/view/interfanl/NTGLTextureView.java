package com.sysazo.components.map3.view.interfanl;

public class NTGLTextureView {
}
