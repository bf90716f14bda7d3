package com.sysazo.components.map3.options.access.loader.online.crowdinfo;

public class NTOnlineCrowdInfoLoader {
}
