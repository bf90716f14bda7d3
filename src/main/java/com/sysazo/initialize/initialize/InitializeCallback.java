/*
 * Callbacks the task queue uses to report progress and completion to InitializeFragment.
 */
package com.sysazo.initialize.initialize;

interface InitializeCallback {
    void onProgress(int value, int maxValue);

    void onComplete();
}
