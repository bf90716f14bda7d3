package com.sysazo.components.map3.options.access.loader.online.holiday;

public class NTOnlineHolidayLoader {
}
