/*
 * Lets the user pick one of ten channels for a list of picture paths or urls, then reports the
 * outcome to a suspended caller. share stores the list and the layout type on the helper, builds a
 * dialog with three layout tabs above a channel grid, and suspends. A tap on a channel cell reads
 * the cell's tag and converts the pictures through DataManager.getImageUri for the current
 * shareType. It then hands them to a ShareSDK platform, to the device gallery or to a system send
 * intent. The ShareSDK listener, or the save and system branches themselves, resume the suspended
 * call with true or false.
 */
package com.draravik.pop.base.di.subcomponent

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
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
import com.draravik.pop.base.di.DataManager
import com.draravik.pop.util.Logger
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * One instance holds the state of one sheet at a time: the uri list, shareType, the sheet dialog
 * and the loading dialog are fields, so a second share call replaces the values the first one set.
 */
class ShareHelper(
        private val activity: Activity,
        private val dataManager: DataManager
) {

    // dialog
    private var shareDialog: AlertDialog? = null

    // share uris
    private var shareUriList: List<String>? = null

    /**
     * Read at call time by every converter through this@ShareHelper, so a change here affects
     * conversions that have not run yet.
     */
    // share type
    internal var shareType: Int = 0

    // loading dialog
    private var loadingDialog: ProgressDialog? = null

    /**
     * show loading
     */
    private fun showLoading(cancelable: Boolean) {
        // The fourth argument makes the progress indeterminate; the save and system branches pass
        // false for cancelable, so back can't hide it while they work. Any earlier reference in
        // loadingDialog is overwritten without being dismissed.
        loadingDialog = ProgressDialog.show(activity, null, null, true, cancelable)
    }

    /**
     * dismiss loading
     */
    private fun dismissLoading() {
        // Does nothing when no loading dialog is held; clearing the field afterwards keeps a
        // second call from dismissing the same dialog again.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Shows the share sheet for [uris]: the three layout tabs (origin first) over the grid of
     * channels. Returns what the chosen channel reports: true for a share or a cancel, false for
     * a failure. Call it on the main thread.
     */
    suspend fun share(uris: List<String>): Boolean = suspendCoroutine { continuation ->
        shareUriList = uris
        // Each call starts from the origin layout, whatever tab the previous sheet left selected.
        shareType = shareTypeOrigin
        val shareItemAdapter = ShareItemAdapter()
        // Holders for the three tabs: the first tab's click block is created before the second and
        // third tabs exist, so each block reads the tabs through these refs at click time, when
        // all three are set.
        val first = Ref.ObjectRef<TextView?>()
        val second = Ref.ObjectRef<TextView?>()
        val third = Ref.ObjectRef<TextView?>()
        // TabHighlight arguments: the tab, its index, the tab count, the picture count, the channel count
        val sheet = AnkoContext.create(activity).verticalLayout {
            backgroundColorResource = R.color.black
            linearLayout {
                first.element = textView(R.string.share_type_origin) {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.text_primary_gray
                    // The view Anko passes to onClick is nullable, hence the non-null assertion;
                    // the picture count and the channel count (ten) are read inside the block, at
                    // each click.
                    onClick { OriginTabHighlight(this@textView, this@ShareHelper, first, 0, second, third, 3, uris.size, shareItemAdapter.itemCount).run { invoke(it!!) } }
                }.lparams(width = 0, height = dip(44)) { weight = 1f }
                second.element = textView(R.string.share_type_left_right) {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.text_primary_gray
                    onClick { LeftRightTabHighlight(this@textView, this@ShareHelper, first, 1, second, third, 3, uris.size, shareItemAdapter.itemCount).run { invoke(it!!) } }
                }.lparams(width = 0, height = dip(44)) { weight = 1f }
                third.element = textView(R.string.share_type_around) {
                    gravity = Gravity.CENTER
                    textColorResource = R.color.text_primary_gray
                    onClick { AroundTabHighlight(this@textView, this@ShareHelper, first, 2, second, third, 3, uris.size, shareItemAdapter.itemCount).run { invoke(it!!) } }
                }.lparams(width = 0, height = dip(44)) { weight = 1f }
            }.lparams(width = matchParent, height = wrapContent)
            // The grid receives the suspended continuation, so the channel chosen there is what
            // ends share.
            recyclerView { shareItemAdapter.attachTo(this, continuation) }.lparams(width = matchParent, height = wrapContent)
        }
        // Kept in shareDialog so that a channel tap can dismiss the sheet.
        shareDialog = AlertDialog.Builder(activity).setView(sheet).create()
        // The dialog is on screen before the origin tab is clicked programmatically below.
        shareDialog!!.show()
        // highlights the origin tab
        first.element?.performClick()
    }

    /**
     * Copies the picture at [url] (a path, a file:// uri or an http(s) url) into a new cache file
     * for the save-to-device channel; throws when it can't be read. Blocking: run it in async {}.
     */
    fun downloadFile(url: String, saved: Array<Boolean>): File? {
        val uri = Uri.parse(url)
        // The millisecond prefix keeps pictures with the same last segment apart, so a.jpg becomes
        // cacheImages/<millis>-a.jpg; names collide only if two copies of the same name start in
        // the same millisecond.
        val file = File(activity.cacheDir, "cacheImages/${System.currentTimeMillis()}-${uri.lastPathSegment}")
        // Creates the cacheImages folder on first use; outputStream would throw
        // FileNotFoundException if it were missing.
        file.parentFile.mkdirs()
        // Only http and https are fetched over the network; every other scheme is opened as a
        // local path taken from the uri.
        val input = if (uri.scheme == "http" || uri.scheme == "https") URL(url).openStream() else File(uri.path).inputStream()
        // use closes both streams even when the copy throws, and the exception propagates to the
        // caller's catch.
        input.use { file.outputStream().use { output -> it.copyTo(output) } }
        return file
    }

    /**
     * Groups a converter that turns one picture path into a File for the layout chosen on the
     * sheet.
     */
    inner class SharePictureCoroutine {

        // Converts the picture at [path] for the current share type.
        private inner class NestedShareFileCoroutine internal constructor(
                private val path: String,
                private val continuation: Continuation<File?>,
                private val flags: Array<Boolean?>,
                private val sharePicture: SharePictureCoroutine
        ) {
            suspend operator fun CoroutineScope.invoke(): File? {
                // Reads shareType when invoked, not when constructed; null when DataManager
                // returns no uri or the uri has no path.
                return convertPictureOf(this@ShareHelper, shareType, path)
            }
        }
    }

    /**
     * share item adapter
     * (the channel grid of the sheet)
     */
    private inner class ShareItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // continuation
        private lateinit var continuation: Continuation<Boolean>

        // the channels, in the order of the tags ShareClickCoroutine dispatches on
        private val channels = listOf(
                R.drawable.view_share_icon_wechat to R.string.share_wechat_friend,
                R.drawable.view_share_icon_circle_of_friends to R.string.share_wechat_timeline,
                R.drawable.view_share_icon_weibo to R.string.share_weibo,
                R.drawable.view_share_icon_instagram to R.string.share_instagram,
                R.drawable.view_share_icon_messenger to R.string.share_messenger,
                R.drawable.view_share_icon_facebook to R.string.share_facebook,
                R.drawable.view_share_icon_twitter to R.string.share_twitter,
                R.drawable.view_share_icon_short_message to R.string.share_sms,
                R.drawable.view_share_icon_save to R.string.share_save_to_device,
                R.drawable.view_share_icon_others to R.string.share_others)

        /**
         * Shows the channels in [recyclerView], five to a row, in a grid that never scrolls; the
         * chosen channel resumes [continuation].
         */
        fun attachTo(recyclerView: RecyclerView, continuation: Continuation<Boolean>) {
            // Must run before any cell is clicked, since the click and listener code read this
            // lateinit field and would throw UninitializedPropertyAccessException otherwise.
            this.continuation = continuation
            // Five spans over ten channels give two full rows.
            recyclerView.layoutManager = NonScrollingGridLayoutManager(activity, 5, this, channels)
            recyclerView.adapter = this
        }

        /**
         * Ten, matching the tags 0 to 9 that ShareClickCoroutine dispatches on.
         */
        override fun getItemCount() = channels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // These lateinit locals are assigned inside the Anko builder, which runs
            // synchronously, so both are set before the holder is built.
            lateinit var icon: ImageView
            lateinit var label: TextView
            val cell = AnkoContext.create(activity).verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                icon = imageView().lparams(width = dip(44), height = dip(44)) { topMargin = dip(12) }
                label = textView {
                    textSize = 11f
                    textColorResource = R.color.text_primary_gray
                }
            }
            // The Anko-built cell, not the parent, becomes the holder's item view; parent is not
            // used.
            return ItemViewAdapter(cell, icon, label)
        }

        /**
         * The tag is rewritten on every bind, so a recycled holder always names the channel it
         * currently shows.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemViewAdapter).imageView.tag = position
            // Each entry of channels is a drawable and label pair; position stays within 0 to 9
            // because getItemCount returns channels.size.
            holder.imageView.setImageResource(channels[position].first)
            holder.textView.setText(channels[position].second)
        }

        /**
         * item view adapter
         * (one channel cell; a tap on its image runs the channel its tag names)
         */
        private inner class ItemViewAdapter(itemView: View, val imageView: ImageView, val textView: TextView) : RecyclerView.ViewHolder(itemView) {

            init {
                // The listener is attached once per holder and reads imageView.tag only when
                // clicked, so it follows rebinding.
                imageView.onClick { ShareClickCoroutine(imageView).run { invoke(it) } }
            }

            /**
             * Get Converted Image Uri List
             */
            private suspend fun getConvertedImageUriList(urls: List<String>): ArrayList<Uri> {

                // Keeps the input order but drops urls DataManager can't convert: for three urls
                // where the second yields null, the result holds two uris, from the first and
                // third.
                val imageUris = ArrayList<Uri>()
                for (url in urls) {
                    // shareType is read once per url, so a layout change while this loop suspends
                    // applies to the urls still left.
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

                // When no url converts, only the failure toast is shown and the platform is not
                // called.
                if (uriList.isNotEmpty()) {

                    // get share sdk platform
                    val platform = ShareSDK.getPlatform(platformName)
                    // The listener resumes the adapter's continuation, so this platform's callback
                    // is what ends the suspended share call.
                    platform.setPlatformActionListener(ShareResultListener(continuation, platformName))

                    // share the first image only
                    platform.share(Platform.ShareParams().apply {
                        setShareType(Platform.SHARE_IMAGE)
                        // Only the first converted picture is sent, as the file path part of its
                        // uri.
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

                // Same handling as shareOne when nothing converts: a toast and no platform call.
                if (imageUris.isNotEmpty()) {

                    // get share sdk platform
                    val platform = ShareSDK.getPlatform(platformName)
                    platform.setPlatformActionListener(ShareResultListener(continuation, platformName))

                    // share all images
                    platform.share(Platform.ShareParams().apply {
                        setShareType(Platform.SHARE_IMAGE)
                        // Every converted picture goes as a file path, in the order of the urls.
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
                 * A continuation may be resumed only once; a second callback for the same share
                 * would throw IllegalStateException.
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
                 * A cancel counts as success for the caller: share returns true, and only the
                 * toast differs.
                 */
                override fun onCancel(platform: Platform?, i: Int) {
                    Logger.e("onCancel")

                    // share cancel
                    activity.toast(R.string.share_cancel)

                    // continuation resume
                    this@ShareItemAdapter.continuation.resume(true)
                }

                /**
                 * The throwable is not examined; every error ends share with false.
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
                 * launch does not wait for its block, so the dialog check below runs straight away
                 * and the sheet closes while the chosen channel is still converting or sharing.
                 */
                suspend operator fun CoroutineScope.invoke(view: View?) {

                    // launch
                    launch(UI) {

                        // shareList
                        shareUriList?.let {

                            // nothing to share
                            if (it.isEmpty()) {
                                // An empty list shows and resumes nothing; a null list skips the
                                // whole block.
                                return@launch
                            }

                            // the item's tag tells which platform was chosen
                            when (imageView.tag) {
                                0 -> shareMultiple(Wechat.NAME, it)
                                1 -> shareMultiple(WechatMoments.NAME, it)
                                2 -> shareMultiple(SinaWeibo.NAME, it)
                                3 -> shareOne(Instagram.NAME, it)
                                4 -> shareMultiple(FacebookMessenger.NAME, it)
                                5 -> shareOne(Facebook.NAME, it)
                                6 -> shareMultiple(Twitter.NAME, it)
                                7 -> shareMultiple(ShortMessage.NAME, it)
                                // Copies each picture into the cache with downloadFile, then hands
                                // the copy to DataManager.saveImage.
                                8 -> {

                                    // loading show
                                    showLoading(false)

                                    try {

                                        // One flag per url; saved[index] takes saveImage's result
                                        // for the url at the same index, and a url whose copy
                                        // yields null keeps false.
                                        val saved = Array(it.size) { false }

                                        // download!
                                        for (index in 0..it.size - 1) {
                                            // downloadFile blocks, so async with no context runs
                                            // it on the default background pool while await
                                            // suspends this coroutine; urls are copied one at a
                                            // time, in order.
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

                                        // Any exception from any url stops the loop; pictures
                                        // saved before it stay saved, and share ends with false.
                                        e.printStackTrace()

                                        // loading dismiss
                                        dismissLoading()

                                        // file not saved
                                        activity.toast(R.string.picture_saved_failure)

                                        // continuation
                                        continuation.resume(false)
                                    }
                                }
                                // Hands the converted pictures to whichever app accepts a
                                // multi-image send intent.
                                9 -> {

                                    // loading show
                                    showLoading(false)

                                    // startActivity throws ActivityNotFoundException when no app
                                    // accepts the intent; that lands in the catch and ends share
                                    // with false. On success share returns true as soon as the
                                    // other app starts, not when it finishes.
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
                                            // Maps the layout type to the event's share mode, e.g.
                                            // shareType 2 logs "4-side"; any value other than 1 or
                                            // 2 logs "origin".
                                            shareTypeAround -> "4-side"
                                            shareTypeLeftRight -> "2-side"
                                            else -> "origin"
                                        }

                                        // event log '2-side' is left and right and '4-side' is around the state
                                        eventLog(EventType.EVENT_SHARE, activity, "system", mapOf(Pair(EventType.PARAM_SHARE_MODE, eventValue)))

                                        // continuation
                                        continuation.resume(true)

                                    } catch (e: Exception) {
                                        // The loading dialog is dismissed here too, because an
                                        // exception skips the dismissal on the success path.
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

            /**
             * Converts one path with the shareType current when invoked, through the companion
             * converter.
             */
            private inner class ShareFileCoroutineTwo internal constructor(
                    private val path: String,
                    private val continuation: Continuation<File?>,
                    private val list: ArrayList<*>
            ) {
                /**
                 * Suspending and declared on CoroutineScope, so it is called inside a coroutine,
                 * as in run { invoke() }.
                 */
                suspend operator fun CoroutineScope.invoke(): File? {
                    return convertPictureOf(this@ShareHelper, shareType, path)
                }
            }

            /**
             * Performs the same conversion as ShareFileCoroutineTwo, reading shareType when
             * invoked.
             */
            private inner class ShareFileCoroutineOne internal constructor(
                    private val path: String,
                    private val continuation: Continuation<File?>,
                    private val list: ArrayList<*>
            ) {
                suspend operator fun CoroutineScope.invoke(): File? {
                    return convertPictureOf(this@ShareHelper, shareType, path)
                }
            }
        }

        /**
         * Inner, as Kotlin allows no nested class inside an inner one; the adapter is still passed
         * in explicitly.
         */
        private inner class NonScrollingGridLayoutManager(context: Context, spanCount: Int, private val shareItemAdapter: ShareItemAdapter, private val list: List<*>) :
                GridLayoutManager(context, spanCount) {
            /**
             * Both overrides return false, so the RecyclerView ignores drag gestures and the two
             * rows stay fixed inside the dialog.
             */
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
    }

    /**
     * Values for shareType; the default 0 is shareTypeOrigin.
     */
    companion object {
        /**
         * The system-send branch logs 1 as "2-side" and 2 as "4-side", and anything else as
         * "origin".
         */
        const val shareTypeOrigin = 0
        const val shareTypeLeftRight = 1
        const val shareTypeAround = 2

        fun tag(): String = "ShareHelper"

        /**
         * A private companion function may read the class's private activity and dataManager,
         * which is why the helper instance is passed in. It turns the uri's path into a File and
         * returns null if either the uri or its path is null.
         */
        private fun convertPictureOf(shareHelper: ShareHelper, shareType: Int, path: String): File? {
            return shareHelper.dataManager.getImageUri(shareHelper.activity, path, shareType)?.path?.let { File(it) }
        }
    }
}
