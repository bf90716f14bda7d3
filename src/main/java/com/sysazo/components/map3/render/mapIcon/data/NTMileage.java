package com.sysazo.components.map3.render.mapIcon.data;

public class NTMileage {
}
