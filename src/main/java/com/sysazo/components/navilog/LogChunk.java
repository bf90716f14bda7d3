/*
 * Holds one upload unit: a header copy, its records, and whether the first record was carried over
 * from the previous chunk. toBytes writes the header bytes followed by each record's bytes.
 */
package com.sysazo.components.navilog;

import app.util.NTLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class LogChunk {
    private static final String TAG = "f";

    private final NTGPSLogHeader header;

    private final List<NTGPSLogData> records;

    private final boolean continued;

    public LogChunk(NTGPSLogHeader header, List<NTGPSLogData> records, boolean continued) {
        this.header = header;
        this.records = records;
        this.continued = continued;
    }

    /**
     * Rewrites the header's count and size from the actual list first. For example, 361 records
     * give 128 + 80 × 361 = 29,008.
     */
    public byte[] toBytes() {
        final int recordCount = records.size();

        this.header.setRecNum(recordCount);
        this.header.setDataSize(128 + 80 * recordCount);

        ByteArrayOutputStream messagePack = null;
        try {
            messagePack = new ByteArrayOutputStream();

            messagePack.write(this.header.getBytes());

            for (final NTGPSLogData logData : records) {
                messagePack.write(logData.getBytes());
            }

            return messagePack.toByteArray();
        } catch (IOException e) {
            // The write calls declare IOException, which surfaces here unchecked.
            throw new RuntimeException(e);
        } finally {
            if (messagePack != null) {
                try {
                    messagePack.close();
                } catch (IOException e) {
                    NTLog.warnException(TAG , e);
                }
            }
        }
    }

    public int getPostNumber() {
        return header.getPostNumber();
    }

    public long getStartTimeStamp() {
        return header.getStartTimeStamp();
    }

    /**
     * Returns the time field of the last record, the seconds since the header start set by
     * fillLogData. The list must not be empty.
     */
    public int getLastDatum() {
        return records.get(records.size() - 1).getTime();
    }

    public boolean getMapMatchInterrupted(){
        return continued;
    }
}
