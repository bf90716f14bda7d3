package com.sysazo.components.map3.options.access.loader.online.typhoon;

public class NTOnlineTyphoonLoader {
}
