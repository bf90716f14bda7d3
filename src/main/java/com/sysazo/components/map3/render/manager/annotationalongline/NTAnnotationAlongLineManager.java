package com.sysazo.components.map3.render.manager.annotationalongline;

public class NTAnnotationAlongLineManager {
}
