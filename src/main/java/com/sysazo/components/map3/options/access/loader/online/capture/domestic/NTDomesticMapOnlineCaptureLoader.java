package com.sysazo.components.map3.options.access.loader.online.capture.domestic;

public class NTDomesticMapOnlineCaptureLoader {
}
