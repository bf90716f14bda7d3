package com.sysazo.components.map3.options.access.loader.online.windblow;

public class NTOnlineWindblowLoader {
}
