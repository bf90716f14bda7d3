package com.sysazo.components.map3.options.access.loader.online.annotationalongline;

public class NTOnlineAnnotationAlongLineLoader {
}
