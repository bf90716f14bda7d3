package com.sysazo.components.map3.options.access.loader.online.pollen;

public class NTOnlinePollenLoader {
}
