package com.sysazo.components.map3.options.access.loader.online.dalvizo;

public class NTOnlineDalviZoLoader {
}
