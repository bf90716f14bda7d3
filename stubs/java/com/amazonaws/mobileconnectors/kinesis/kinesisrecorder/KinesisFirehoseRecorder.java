/*
 * Stand-in for the Kinesis Firehose recorder of aws-android-sdk-kinesis (not served here). It keeps the
 * records on this device (see LocalRecordStore); the credentials and region are not used, since
 * no AWS service is reached.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;

public class KinesisFirehoseRecorder {

    private final LocalRecordStore store;

    public KinesisFirehoseRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        store = new LocalRecordStore(directory, "firehose", new KinesisRecorderConfig().getMaxStorageSize());
    }

    public void saveRecord(String data, String streamName) {
        store.saveRecord(data, streamName);
    }

    public void submitAllRecords() {
        store.submitAllRecords();
    }
}
