package com.sysazo.components.map3.options.access.loader.hybrid.annotation;

public class NTHybridDomesticMapAnnotationLoader {
}
