/*
 * Stand-in for the Kinesis data stream recorder of aws-android-sdk-kinesis (not served here). It keeps the
 * records on this device (see LocalRecordStore); the credentials and region are not used, since
 * no AWS service is reached.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;

public class KinesisRecorder {

    private final LocalRecordStore store;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider,
            KinesisRecorderConfig config) {
        store = new LocalRecordStore(directory, "kinesis", config.getMaxStorageSize());
    }

    public void saveRecord(String data, String streamName) {
        store.saveRecord(data, streamName);
    }

    public void submitAllRecords() {
        store.submitAllRecords();
    }

    public void deleteAllRecords() {
        store.deleteAllRecords();
    }
}
