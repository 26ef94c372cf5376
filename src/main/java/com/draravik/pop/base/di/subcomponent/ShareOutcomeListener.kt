/*
 * Reports the outcome of one platform share: each ShareSDK callback shows a toast for success,
 * cancel or failure and resumes the suspended caller through shareResult with a boolean.
 */
package com.draravik.pop.base.di.subcomponent

import android.content.Context
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.draravik.pop.R
import com.draravik.pop.util.Logger
import kotlin.coroutines.experimental.Continuation
import org.jetbrains.anko.toast

/**
 * Shows the outcome of a single share and passes it on to the pending share result.
 */
class ShareOutcomeListener(private val activity: Context, private val shareResult: Continuation<Boolean>, private val continuation: Continuation<Any?>, private val path: String) : PlatformActionListener {

    override fun onComplete(platform: Platform?, i: Int, map: HashMap<String, Any>?) {
        activity.toast(R.string.share_success)
        shareResult.resume(true)
        Logger.e("onComplete")
    }

    override fun onCancel(platform: Platform?, i: Int) {
        Logger.e("onCancel")
        activity.toast(R.string.share_cancel)
        // A cancel resumes with true, the same as success, so the caller cannot tell the two apart
        // from the result; only the toast differs.
        shareResult.resume(true)
    }

    override fun onError(platform: Platform?, i: Int, e: Throwable?) {
        activity.toast(R.string.share_failure)
        shareResult.resume(false)
        Logger.e("onError")
    }
}
