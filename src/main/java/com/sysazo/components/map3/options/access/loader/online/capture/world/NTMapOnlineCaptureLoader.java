package com.sysazo.components.map3.options.access.loader.online.capture.world;

public class NTMapOnlineCaptureLoader {
}
