package com.sysazo.components.map3.options.access.loader.online.customizedrouteinfo;

public class NTOnlineCustomizedRouteInfoLoader {
}
