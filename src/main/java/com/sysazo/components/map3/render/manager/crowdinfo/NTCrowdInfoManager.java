package com.sysazo.components.map3.render.manager.crowdinfo;

public class NTCrowdInfoManager {
}
