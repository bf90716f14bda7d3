/*
 * Part of the stand-in for the AWS Kinesis recorders (aws-android-sdk-kinesis), which no registry
 * here serves. Records are kept as lines of one file per stream under the recorder's directory.
 * The delivery service can't be reached, so "submitting" moves the pending records of each
 * stream into a local delivered log beside them.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class LocalRecordStore {

    private static final String PENDING = ".pending";
    private static final String DELIVERED = ".delivered";

    private final File directory;
    private final long maxStorageSize;

    LocalRecordStore(File directory, String name, long maxStorageSize) {
        this.directory = new File(directory, name);
        this.maxStorageSize = maxStorageSize;
    }

    synchronized void saveRecord(String data, String streamName) {
        if (data == null || streamName == null) {
            throw new IllegalArgumentException("data and stream name are required");
        }
        byte[] line = (data.replace("\n", "\\n") + "\n").getBytes(StandardCharsets.UTF_8);
        if (getDiskBytesUsed() + line.length > maxStorageSize) {
            throw new IllegalStateException("record storage is full");
        }
        append(new File(directory, streamName + PENDING), line);
    }

    /**
     * Unlike the SDK's recorder, which sends the saved records to their AWS stream over the
     * network, this only moves each stream's pending lines into its local delivered file and then
     * deletes the pending file.
     */
    synchronized void submitAllRecords() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File pending : files) {
            String fileName = pending.getName();
            if (!fileName.endsWith(PENDING)) {
                continue;
            }
            String stream = fileName.substring(0, fileName.length() - PENDING.length());
            try {
                append(new File(directory, stream + DELIVERED), Files.readAllBytes(pending.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pending.delete();
        }
    }

    synchronized void deleteAllRecords() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(PENDING)) {
                file.delete();
            }
        }
    }

    synchronized long getDiskBytesUsed() {
        long total = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(PENDING)) {
                    total += file.length();
                }
            }
        }
        return total;
    }

    private void append(File file, byte[] bytes) {
        directory.mkdirs();
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
