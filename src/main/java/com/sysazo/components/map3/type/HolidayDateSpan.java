/*
 * Adds a holiday pattern to NTMapDateSpan, while the date and time matching is inherited
 * unchanged.
 */
package com.sysazo.components.map3.type;

import com.sysazo.components.map3.config.NTMapDataType;

public class HolidayDateSpan extends NTMapDateSpan {

    /**
     * Stays null until setHolidayPattern is called; the constructor only forwards the time
     * pattern.
     */
    private NTMapDataType.NTDefinedRegulationHolidayPattern holidayPattern;

    public HolidayDateSpan(TimePattern pattern) {
        super(pattern);
    }

    public NTMapDataType.NTDefinedRegulationHolidayPattern getHolidayPattern() {
        return holidayPattern;
    }

    public void setHolidayPattern(NTMapDataType.NTDefinedRegulationHolidayPattern holidayPattern) {
        this.holidayPattern = holidayPattern;
    }

}
