package com.sysazo.components.map3.options.access.loader.online.common;

public class NTStringRequest {
}
