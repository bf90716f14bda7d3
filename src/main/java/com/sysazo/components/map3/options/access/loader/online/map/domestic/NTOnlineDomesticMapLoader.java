package com.sysazo.components.map3.options.access.loader.online.map.domestic;

public class NTOnlineDomesticMapLoader {
}
