package com.sysazo.components.map3.options.access.loader.offline.annotation.storage;

public class NTOfflineStorageDomesticMapAnnotationLoader {
}
