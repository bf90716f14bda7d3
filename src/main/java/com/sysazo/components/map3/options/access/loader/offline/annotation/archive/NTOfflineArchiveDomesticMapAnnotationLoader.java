package com.sysazo.components.map3.options.access.loader.offline.annotation.archive;

public class NTOfflineArchiveDomesticMapAnnotationLoader {
}
