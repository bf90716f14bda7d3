package com.sysazo.components.map3.options.access.loader.online.thunder;

public class NTOnlineThunderLoader {
}
