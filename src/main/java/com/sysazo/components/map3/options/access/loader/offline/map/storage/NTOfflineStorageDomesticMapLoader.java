package com.sysazo.components.map3.options.access.loader.offline.map.storage;

public class NTOfflineStorageDomesticMapLoader {
}
