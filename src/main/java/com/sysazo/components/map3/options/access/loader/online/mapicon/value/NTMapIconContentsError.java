package com.sysazo.components.map3.options.access.loader.online.mapicon.value;

public class NTMapIconContentsError {
}
