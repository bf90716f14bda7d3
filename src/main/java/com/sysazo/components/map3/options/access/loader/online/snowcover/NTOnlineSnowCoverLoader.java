package com.sysazo.components.map3.options.access.loader.online.snowcover;

public class NTOnlineSnowCoverLoader {
}
