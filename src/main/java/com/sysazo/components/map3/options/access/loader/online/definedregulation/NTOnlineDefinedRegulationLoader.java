package com.sysazo.components.map3.options.access.loader.online.definedregulation;

public class NTOnlineDefinedRegulationLoader {
}
