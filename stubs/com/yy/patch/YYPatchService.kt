// Stand-in for the YY patch service (com.yy.patch, outside code that can't be had), which merges
// a diff patch into an installed package. The merge engine is not rebuilt here: every merge is
// answered at once with a failure broadcast, so the caller falls back to a full download.
package com.yy.patch

import android.content.Context
import android.content.Intent

object YYPatchService {

    const val ACTION_RESULT = "com.yy.patch.action.MERGE_RESULT"
    const val EXTRA_RESULT = "result"

    @JvmStatic
    fun merge(context: Context, sourceApk: String, targetApk: String, patch: String) {
        context.sendBroadcast(Intent(ACTION_RESULT).setPackage(context.packageName).putExtra(EXTRA_RESULT, -1))
    }
}
