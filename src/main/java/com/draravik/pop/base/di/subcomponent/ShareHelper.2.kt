package com.draravik.pop.base.di.subcomponent

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import cn.sharesdk.facebook.Facebook
import cn.sharesdk.facebookmessenger.FacebookMessenger
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.instagram.Instagram
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.system.text.ShortMessage
import cn.sharesdk.twitter.Twitter
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.draravik.pop.R
import com.draravik.pop.analytics.EventType
import com.draravik.pop.analytics.eventLog
import com.draravik.pop.util.Logger
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.experimental.Continuation
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.toast

/**
 * Holds one share session: the uris to share, the shareType used to convert them, and the dialogs
 * shown meanwhile. Each share resumes one shared continuation, and a continuation can be resumed
 * only once.
 */
class ShareHelper(
        private val activity: Activity,
        private val dataManager: DataManager
) {

    // dialog
    private var shareDialog: AlertDialog? = null

    // share uris
    private var shareUriList: List<String>? = null

    // share type
    private var shareType: Int = 0

    // loading dialog
    private var loadingDialog: ProgressDialog? = null

    /**
     * show loading
     */
    private fun showLoading(cancelable: Boolean) {
        // Indeterminate spinner with no title or message. Passing false keeps it up until
        // dismissLoading runs.
        loadingDialog = ProgressDialog.show(activity, null, null, true, cancelable)
    }

    /**
     * dismiss loading
     */
    private fun dismissLoading() {
        // Clearing the reference makes a second call a no-op.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * share item adapter
     */
    private inner class ShareItemAdapter {

        // continuation
        private lateinit var continuation: Continuation<Boolean>

        /**
         * item view adapter
         */
        private inner class ItemViewAdapter {

            /**
             * Get Converted Image Uri List
             */
            private suspend fun getConvertedImageUriList(urls: List<String>): ArrayList<Uri> {

                // Urls that convert to null are dropped, so the result can be shorter than urls
                // and its indexes need not match; it is empty when none convert.
                val imageUris = ArrayList<Uri>()
                for (url in urls) {
                    val tempUri: Uri? = dataManager.getImageUri(activity, url, shareType)
                    if (tempUri != null) {
                        imageUris.add(tempUri)
                    }
                }
                return imageUris
            }

            /**
             * Share One
             */
            private suspend fun shareOne(platformName: String, selectedUri: List<String>) {

                // get converted uri list
                val uriList = getConvertedImageUriList(selectedUri)

                // When no url converts, only a failure toast is shown and no listener is set.
                if (uriList.isNotEmpty()) {

                    // get share sdk platform
                    val platform = ShareSDK.getPlatform(platformName)
                    // The listener reports the result by resuming the adapter's continuation.
                    platform.setPlatformActionListener(ShareResultListener(continuation, platformName))

                    // share the first image only
                    platform.share(Platform.ShareParams().apply {
                        setShareType(Platform.SHARE_IMAGE)
                        // Only the first converted uri is sent, e.g. three selected images share
                        // just the first.
                        setImagePath(uriList[0].path)
                    })
                } else {
                    // share failure
                    activity.toast(R.string.share_failure)
                }
            }

            /**
             * Share Multiple
             */
            private suspend fun shareMultiple(platformName: String, selectedUri: List<String>) {

                // get converted uri list
                val imageUris = getConvertedImageUriList(selectedUri)

                // When no url converts, only a failure toast is shown and no listener is set.
                if (imageUris.isNotEmpty()) {

                    // get share sdk platform
                    val platform = ShareSDK.getPlatform(platformName)
                    // The listener reports the result by resuming the adapter's continuation.
                    platform.setPlatformActionListener(ShareResultListener(continuation, platformName))

                    // share all images
                    platform.share(Platform.ShareParams().apply {
                        setShareType(Platform.SHARE_IMAGE)
                        // One path per converted uri, in the order of selectedUri.
                        setImageArray(imageUris.map { it.path }.toTypedArray())
                    })
                } else {
                    // share failure
                    activity.toast(R.string.share_failure)
                }
            }

            /**
             * share result listener
             */
            private inner class ShareResultListener(private val continuation: Continuation<Boolean>,
                                                    private val platformName: String) : PlatformActionListener {
                /**
                 * The SDK calls exactly one of these three per share, which matches the single
                 * resume allowed.
                 */
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {

                    // share success
                    activity.toast(R.string.share_success)

                    // continuation resume
                    this@ShareItemAdapter.continuation.resume(true)

                    // log
                    Logger.e("onComplete")
                }

                /**
                 * A cancel resumes with true, like a success; only the toast differs.
                 */
                override fun onCancel(platform: Platform?, i: Int) {
                    Logger.e("onCancel")

                    // share cancel
                    activity.toast(R.string.share_cancel)

                    // continuation resume
                    this@ShareItemAdapter.continuation.resume(true)
                }

                /**
                 * Only an error resumes with false.
                 */
                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {

                    // share error
                    activity.toast(R.string.share_failure)

                    // continuation resume
                    this@ShareItemAdapter.continuation.resume(false)

                    // log
                    Logger.e("onError")
                }
            }

            /**
             * share click listener
             */
            private inner class ShareClickCoroutine(private val imageView: ImageView) {
                /**
                 * launch returns at once, so the dialog below is dismissed right after the share
                 * starts, not when it finishes.
                 */
                suspend operator fun CoroutineScope.invoke(view: View?) {

                    // launch
                    launch(UI) {

                        // shareList
                        shareUriList?.let {

                            // nothing to share
                            if (it.isEmpty()) {
                                // With an empty list nothing is shared and the continuation is not
                                // resumed.
                                return@launch
                            }

                            // the item's tag tells which platform was chosen
                            when (imageView.tag) {
                                0 -> shareMultiple(Wechat.NAME, it)
                                1 -> shareMultiple(WechatMoments.NAME, it)
                                2 -> shareMultiple(SinaWeibo.NAME, it)
                                // Instagram and Facebook go through shareOne and get the first
                                // image only.
                                3 -> shareOne(Instagram.NAME, it)
                                4 -> shareMultiple(FacebookMessenger.NAME, it)
                                5 -> shareOne(Facebook.NAME, it)
                                6 -> shareMultiple(Twitter.NAME, it)
                                7 -> shareMultiple(ShortMessage.NAME, it)
                                // Tag 8 saves the images to the device instead of sharing them.
                                8 -> {

                                    // loading show
                                    showLoading(false)

                                    try {

                                        // One flag per url, false until that url's file is saved.
                                        val saved = Array(it.size) { false }

                                        // download!
                                        for (index in 0..it.size - 1) {
                                            val url = it[index]

                                            // download file
                                            val file = async { downloadFile(url, saved) }.await()

                                            // save result
                                            file?.run {

                                                // saved
                                                saved[index] = dataManager.saveImage(Uri.fromFile(this).toString(), activity)
                                            }
                                        }

                                        // loading dismiss
                                        dismissLoading()

                                        // file saved
                                        activity.toast(R.string.picture_saved)

                                        // continuation
                                        continuation.resume(true)

                                    } catch (e: Exception) {

                                        // Any exception stops the remaining urls. The success
                                        // toast above follows whatever the flags hold, so only an
                                        // exception reports failure.
                                        e.printStackTrace()

                                        // loading dismiss
                                        dismissLoading()

                                        // file not saved
                                        activity.toast(R.string.picture_saved_failure)

                                        // continuation
                                        continuation.resume(false)
                                    }
                                }
                                // Tag 9 hands every converted uri to the system share chooser.
                                9 -> {

                                    // loading show
                                    showLoading(false)

                                    // startActivity throws when no app handles the intent, which
                                    // lands in the catch below.
                                    try {

                                        // intent
                                        Intent().apply {

                                            // action
                                            action = Intent.ACTION_SEND_MULTIPLE

                                            // multiple
                                            type = "image/*"

                                            // uris
                                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, getConvertedImageUriList(it))

                                        }.let { activity.startActivity(it) }

                                        // loading dismiss
                                        dismissLoading()

                                        // event
                                        val eventValue = when (shareType) {
                                            // shareType maps to the logged mode: 2 gives "4-side",
                                            // 1 gives "2-side", and any other value, including the
                                            // default 0, gives "origin".
                                            SHARE_TYPE_AROUND -> "4-side"
                                            SHARE_TYPE_LEFT_RIGHT -> "2-side"
                                            else -> "origin"
                                        }

                                        // event log '2-side' is left and right and '4-side' is around the state
                                        eventLog(EventType.EVENT_SHARE, activity, "system", mapOf(Pair(EventType.PARAM_SHARE_MODE, eventValue)))

                                        // continuation
                                        continuation.resume(true)

                                    } catch (e: Exception) {
                                        e.printStackTrace()

                                        // loading dismiss
                                        dismissLoading()

                                        // share failure
                                        activity.toast(R.string.share_failure)

                                        // continuation
                                        continuation.resume(false)
                                    }
                                }
                            }
                        }
                    }

                    // dialog dismiss if showing
                    if (shareDialog != null && shareDialog!!.isShowing) {

                        // dismiss
                        shareDialog!!.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Values for shareType. The default 0 matches neither constant.
     */
    companion object {
        val SHARE_TYPE_LEFT_RIGHT = 1
        val SHARE_TYPE_AROUND = 2
    }
}
