package com.sysazo.components.map3.options.access.loader.hybrid.map;

public class NTHybridDomesticMapLoader {
}
