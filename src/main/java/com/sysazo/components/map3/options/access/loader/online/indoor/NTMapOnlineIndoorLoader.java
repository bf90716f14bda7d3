package com.sysazo.components.map3.options.access.loader.online.indoor;

public class NTMapOnlineIndoorLoader {
}
