// Stand-in for Datadog's Android SDK (com.datadog.android.core.internal.utils, WorkManagerUtils):
// schedules and cancels the background upload of stored events. There is no Datadog intake and no
// WorkManager here, so the stand-in only keeps whether an upload is scheduled and logs the change.
package com.datadog.android.core.internal.utils

import android.content.Context
import android.util.Log

private const val TAG = "Datadog"

@Volatile
var isUploadWorkerScheduled: Boolean = false
    private set

/** Cancels the scheduled upload, as the app is in use again. */
fun cancelUploadWorker(context: Context) {
    if (isUploadWorkerScheduled) Log.d(TAG, "upload cancelled for ${context.packageName}")
    isUploadWorkerScheduled = false
}

/** Schedules an upload of stored events for when the device is online again. */
fun triggerUploadWorker(context: Context) {
    if (!isUploadWorkerScheduled) Log.d(TAG, "upload scheduled for ${context.packageName}")
    isUploadWorkerScheduled = true
}
