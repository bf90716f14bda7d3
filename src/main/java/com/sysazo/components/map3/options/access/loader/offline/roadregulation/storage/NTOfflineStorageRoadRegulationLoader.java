package com.sysazo.components.map3.options.access.loader.offline.roadregulation.storage;

public class NTOfflineStorageRoadRegulationLoader {
}
