package com.sysazo.components.map3.options.access.loader.offline.map.archive;

public class NTOfflineArchiveDomesticMapLoader {
}
