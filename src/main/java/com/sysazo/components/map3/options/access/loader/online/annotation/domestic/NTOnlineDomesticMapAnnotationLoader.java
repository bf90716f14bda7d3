package com.sysazo.components.map3.options.access.loader.online.annotation.domestic;

public class NTOnlineDomesticMapAnnotationLoader {
}
