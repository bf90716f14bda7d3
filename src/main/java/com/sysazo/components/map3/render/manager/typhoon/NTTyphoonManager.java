package com.sysazo.components.map3.render.manager.typhoon;

public class NTTyphoonManager {
}
