package com.sysazo.components.map3.options.access.loader.online.administrativecode;

public class NTOnlineAdministrativeCodeLoader {
}
