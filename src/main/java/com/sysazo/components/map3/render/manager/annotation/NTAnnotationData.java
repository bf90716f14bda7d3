package com.sysazo.components.map3.render.manager.annotation;

public class NTAnnotationData {
}
