package com.sysazo.components.navilog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each GPS log upload starts with a 128-byte header that is written and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class NTGPSLogHeaderTest {

    @Test
    public void headerBytesReadBackToTheSameHeader() {
        NTGPSLogHeader header = new NTGPSLogHeader();
        header.setVersion(NTGPSLogDefinition.LogVersion.VER_5);
        header.setDatum(NTGPSLogDefinition.Datum.TOKYO);
        header.setDeviceType(NTGPSLogDefinition.DeviceType.MOBILE);
        header.setLogType(NTGPSLogDefinition.LogType.CAR);
        header.setRecNum(42);
        // The start time is stored to the second.
        header.setStartTimeStamp(1700000000000L);

        byte[] bytes = header.getBytes();
        assertEquals(NTGPSLogHeader.size, bytes.length);

        NTGPSLogHeader read = new NTGPSLogHeader();
        read.setBytes(bytes);
        assertEquals(5, read.getVersion());
        assertEquals(1, read.getDatum());
        assertEquals(1, read.getDeviceType());
        assertEquals(3, read.getLogType());
        assertEquals(42, read.getRecNum());
        assertEquals(1700000000000L, read.getStartTimeStamp());
    }

    @Test
    public void shortInputLeavesTheHeaderAsItWas() {
        NTGPSLogHeader read = new NTGPSLogHeader();
        read.setRecNum(7);
        read.setBytes(new byte[NTGPSLogHeader.size - 1]);
        assertEquals(7, read.getRecNum());
    }
}
