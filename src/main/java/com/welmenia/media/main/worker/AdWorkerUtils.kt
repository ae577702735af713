/*
 * Starts a one-time background download of an AdModel's media URLs through WorkManager. It keeps
 * the last request so it can later be cancelled or observed by an activity. enqueue must run
 * first, and cancel and observe do nothing until a request has been stored.
 */
package com.welmenia.media.main.worker

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.welmenia.media.main.model.AdModel

object AdWorkerUtils {
    private const val TAG = "AdWorkerUtils"

    private var mDownloadAdWorker: WorkRequest? = null

    fun enqueue(context: Context, model: AdModel) {
        // Type 2 items contribute their video URL and all others their image URL. Items whose
        // chosen URL is null are dropped, and if nothing remains no work is enqueued.
        val inputArray = model.voList?.mapNotNull {
            val url = if (it.type == 2) it.videoUrl else it.imageUrl
            url
        }
        inputArray?.takeIf { it.isNotEmpty() }?.let {
            val data = Data.Builder()
                .put("key_ad_image_input", it.toTypedArray())
                .build()
            mDownloadAdWorker = OneTimeWorkRequestBuilder<DownloadAdWorker>()
                .setInputData(data)
                .build()
            WorkManager.getInstance(context).enqueue(mDownloadAdWorker!!)
        }
    }

    fun cancel(context: Context) {
        mDownloadAdWorker?.let {
            WorkManager.getInstance(context).cancelWorkById(it.id)
        }
    }

    fun observe(activity: AppCompatActivity) {
        mDownloadAdWorker?.let {
            val liveData = WorkManager.getInstance(activity).getWorkInfoByIdLiveData(it.id)
            liveData.observe(activity) { }
        }

    }

}
