/*
 * Stand-in for the Kinesis recorder settings of aws-android-sdk-kinesis (not served here): the
 * storage limit, the partition key and the client settings (the served ClientConfiguration).
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.ClientConfiguration;

public class KinesisRecorderConfig {

    private long maxStorageSize = 5L * 1024 * 1024;
    private String partitionKey;
    private final ClientConfiguration clientConfiguration = new ClientConfiguration();

    public KinesisRecorderConfig withMaxStorageSize(long maxStorageSize) {
        this.maxStorageSize = maxStorageSize;
        return this;
    }

    public KinesisRecorderConfig withPartitionKey(String partitionKey) {
        this.partitionKey = partitionKey;
        return this;
    }

    public long getMaxStorageSize() {
        return maxStorageSize;
    }

    public String getPartitionKey() {
        return partitionKey;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }
}
