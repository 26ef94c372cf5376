/*
 * Shows a list of share channels as RecyclerView rows and performs the share when a row is tapped.
 * The caller passes a list of channel codes from the companion, plus the invite text and URL,
 * through setData. Until setData runs, the count is zero and no row appears. onCreateViewHolder
 * builds every row in code with Anko, and onBindViewHolder picks an icon, a label and a click
 * listener from the channel code at that position. Taps go to ShareSDK platforms, an SMS or send
 * intent, or the clipboard. Every channel but OTHERS calls IShareActionProcessor.onShareFinished
 * once its share completes or its app opens.
 */
package com.draravik.pop.ui.uicomponent.adapter

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.facebook.Facebook
import cn.sharesdk.facebookmessenger.FacebookMessenger
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.twitter.Twitter
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.draravik.pop.R
import com.draravik.pop.ui.share.IShareActionProcessor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent

class ShareDialogRecyclerAdapter(private val context: Context, private val shareActionProcessor: IShareActionProcessor) : RecyclerView.Adapter<ShareDialogRecyclerAdapter.ShareItemHolder>() {
    /**
     * Channel codes in display order, one per row. Null until setData, which getItemCount turns
     * into zero rows.
     */
    private var mShareItemData: ArrayList<Int>? = null
    /**
     * Read when a row is tapped, not when it is bound, so a later setData changes what rows
     * already on screen send. Empty until setData.
     */
    private var mInviteText: String = ""
    /**
     * Sent only by the webpage shares (WECHAT_FRIEND, WECHAT_TIMELINE, MESSENGER). The text-only
     * channels, SMS, COPY and OTHERS never read it.
     */
    private var mUrl: String = ""

    companion object {
        val TAG: String = "ShareDialogAdapter"

        // View ids used to find the row's views again in the holder
        val ID_ROW: Int = 1
        val ID_ICON: Int = 2
        val ID_TEXT: Int = 3

        // Share channels
        val WECHAT_FRIEND: Int = 1
        /**
         * These codes, WECHAT_FRIEND included, are the values carried in setData's list and
         * matched in onBindViewHolder. They reuse the numbers of the view ids above, but the two
         * sets are never compared with each other.
         */
        val WECHAT_TIMELINE: Int = 2
        val WEIBO: Int = 3
        val MESSENGER: Int = 4
        val FACEBOOK: Int = 5
        val TWITTER: Int = 6
        val SMS: Int = 7
        val COPY: Int = 8
        val OTHERS: Int = 9
    }

    /**
     * Looks each view up by the ids given in onCreateViewHolder, so the ids there and here must
     * stay in step. ID_ROW is set on the row's RelativeLayout, which takes the click listener,
     * and ID_ICON on the icon.
     */
    class ShareItemHolder(internal val view: View, internal var viewType: Int) : RecyclerView.ViewHolder(view) {
        internal val item = view.findViewById<View>(ID_ROW)
        internal val imageView = view.findViewById<ImageView>(ID_ICON)
        /**
         * ID_TEXT marks the label TextView whose text onBindViewHolder sets for each channel.
         */
        internal val textView = view.findViewById<TextView>(ID_TEXT)
    }


    /**
     * parent is not used: AnkoContext.create with false builds the views without attaching them,
     * and .view returns the outer FrameLayout as the holder's root. getItemViewType isn't
     * overridden, so viewType is RecyclerView's default and every row shares this one layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemHolder {
        val itemView = AnkoContext.create(context, false).apply {
            frameLayout {

                relativeLayout {

                    id = ID_ROW

                    gravity = Gravity.CENTER_VERTICAL

                    imageView {
                        id = ID_ICON
                    }.lparams {
                        // dip converts density-independent pixels to pixels, so at density 2.0 the
                        // 20dp icon is 40 by 40 pixels.
                        this.width = context.dip(20)
                        this.height = context.dip(20)

                        addRule(RelativeLayout.ALIGN_PARENT_START)
                        gravity = Gravity.CENTER_VERTICAL

                    }

                    textView {
                        // Black label text, 15sp bold, read from the app's color resources each
                        // time a row is built.
                        textColor = context.resources.getColor(R.color.black)
                        textSize = 15F
                        typeface = Typeface.DEFAULT_BOLD
                        id = ID_TEXT
                    }.lparams {
                        // matchParent here spans from the right of the icon to the row's end, so
                        // the label takes all width the icon leaves and grows in height with
                        // wrapContent.
                        this.width = matchParent
                        this.height = wrapContent
                        // Places the label to the right of the icon by the icon's id, so changing
                        // ID_ICON moves both together.
                        addRule(RelativeLayout.RIGHT_OF, ID_ICON)

                        // Leaves a 20dp gap between the icon and the label, for example 40 pixels
                        // at density 2.0.
                        marginStart = context.dip(20)
                        gravity = Gravity.CENTER_VERTICAL

                    }

                }.lparams {
                    // Fixed 50dp row height, e.g. 100 pixels at density 2.0; the gravity settings
                    // centre the icon and label vertically inside it.
                    this.height = context.dip(50)
                    this.width = matchParent
                }

            }

        }.view
        return ShareItemHolder(itemView, viewType)
    }

    /**
     * Sets icon, label and listener on every bind, because a recycled holder still carries the
     * previous channel's values.
     */
    override fun onBindViewHolder(holder: ShareItemHolder, position: Int) {
        // Null only when setData hasn't run. position stays below getItemCount, so get stays
        // inside the list. Example: data [1, 3, 8] gives three rows, and position 1 binds WEIBO.
        val shareChannel = mShareItemData?.get(position)

        // Each value in the data list picks one channel from the companion. A value not listed there
        // matches no branch, so a recycled holder keeps its earlier icon, label and click
        // listener.
        when (shareChannel) {
            // WECHAT_FRIEND, WECHAT_TIMELINE and MESSENGER share as a webpage card: the invite
            // text is both text and title, mUrl is the link, and the app icon is the image. Each
            // tap builds fresh params.
            WECHAT_FRIEND -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_wechat)
                holder?.textView?.setText(R.string.share_wechat_friend)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Looked up by platform name on each tap. The listener is set on the
                        // returned platform before share, so the result callbacks for this share
                        // reach it.
                        val wechat = ShareSDK.getPlatform(Wechat.NAME);
                        val shareParams: Platform.ShareParams = Platform.ShareParams();
                        shareParams.setText(mInviteText);
                        shareParams.setTitle(mInviteText)
                        shareParams.setUrl(mUrl);
                        // The icon bitmap is decoded from resources on every tap and not kept
                        // between taps.
                        shareParams.setImageData(
                                BitmapFactory.decodeResource(context.resources, R.mipmap.icon_pop)
                        );
                        // A null image path leaves the decoded bitmap as the only image handed to
                        // the share.
                        shareParams.setImagePath(null);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);

                        wechat.platformActionListener = object : PlatformActionListener {
                            // throwable.message can be null, so the log falls back to toString.
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            // Only a completed share reaches onShareFinished. Errors and cancels
                            // just show a toast and leave the processor uncalled.
                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished();
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }
                        wechat.share(shareParams);

                    }
                })

            }
            // Same params as WECHAT_FRIEND, sent through the WechatMoments platform with its own
            // icon and label.
            WECHAT_TIMELINE -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_circle_of_friends)
                holder?.textView?.setText(R.string.share_wechat_timeline)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val shareParams = Platform.ShareParams();
                        shareParams.setText(mInviteText);
                        shareParams.setTitle(mInviteText)
                        shareParams.setUrl(mUrl);
                        shareParams.setImageData(
                                BitmapFactory.decodeResource(context.resources, R.mipmap.icon_pop)
                        );
                        shareParams.setImagePath(null);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);

                        var wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
                        wechatmoment.platformActionListener = object : PlatformActionListener {
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {

                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished()
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }
                        wechatmoment.share(shareParams);
                    }
                })
            }

            // WEIBO, FACEBOOK and TWITTER share plain text only, with share type SHARE_TEXT and
            // mInviteText. A link reaches them only if it is written into the invite text itself.
            WEIBO -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_weibo)
                holder?.textView?.setText(R.string.share_weibo)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val shareParams = Platform.ShareParams();
                        shareParams.setShareType(Platform.SHARE_TEXT);
                        shareParams.setText(mInviteText);

                        val weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.platformActionListener = object : PlatformActionListener {
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished()
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }
                        weibo.share(shareParams);
                    }
                })
            }
            MESSENGER -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_messenger)
                holder?.textView?.setText(R.string.share_messenger)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        val shareParams: Platform.ShareParams = Platform.ShareParams();
                        shareParams.setText(mInviteText);
                        shareParams.setTitle(mInviteText)
                        shareParams.setUrl(mUrl);
                        shareParams.setImageData(
                                BitmapFactory.decodeResource(context.resources, R.mipmap.icon_pop)
                        );
                        shareParams.setImagePath(null);
                        shareParams.setShareType(Platform.SHARE_WEBPAGE);

                        // Messenger gets the same webpage params as the two WeChat channels,
                        // through the FacebookMessenger platform.
                        val messenger = ShareSDK.getPlatform(FacebookMessenger.NAME)

                        messenger.platformActionListener = object : PlatformActionListener {
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished()
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }

                        messenger.share(shareParams);
                    }
                })
            }
            FACEBOOK -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_facebook)
                holder?.textView?.setText(R.string.share_facebook)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Uses Facebook.ShareParams rather than the generic Platform.ShareParams
                        // used by WEIBO, and sets the same two fields, type and text.
                        val shareParams = Facebook.ShareParams();
                        shareParams.setShareType(Platform.SHARE_TEXT);
                        shareParams.setText(mInviteText);

                        val facebook = ShareSDK.getPlatform(Facebook.NAME);
                        facebook.platformActionListener = object : PlatformActionListener {
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished()
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }
                        facebook.share(shareParams);
                    }
                })
            }
            TWITTER -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_twitter)
                holder?.textView?.setText(R.string.share_twitter)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Twitter.ShareParams, like FACEBOOK's, carries only the text-share type
                        // and mInviteText.
                        val shareParams = Twitter.ShareParams();
                        shareParams.setShareType(Platform.SHARE_TEXT);
                        shareParams.setText(mInviteText);

                        val twitter = ShareSDK.getPlatform(Twitter.NAME);
                        twitter.platformActionListener = object : PlatformActionListener {
                            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                                context.toast(R.string.share_error)
                                Log.e(TAG, throwable.message ?: throwable.toString())
                            }

                            override fun onComplete(platform: Platform, i: Int, o: HashMap<String, Any>) {
                                shareActionProcessor.onShareFinished()
                                context.toast(R.string.share_success)
                            }

                            override fun onCancel(platform: Platform, i: Int) {
                                context.toast(R.string.share_cancel)
                            }
                        }
                        twitter.share(shareParams);
                    }
                })

            }
            SMS -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_short_message)
                holder?.textView?.setText(R.string.share_sms)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // smsto: with no number opens the messaging app with the recipient left
                        // for the user to fill in. The sms_body extra pre-fills the message with
                        // the invite text.
                        var uri: Uri = Uri.parse("smsto:")
                        var intent: Intent = Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", mInviteText);
                        // Without an app for ACTION_SENDTO (a tablet, say) the share error shows
                        // instead. No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            context.toast(R.string.share_error)
                            return
                        }

                        // Runs once the messaging app has opened, not when a message is actually
                        // sent. The catch returns before this, so a failed launch doesn't report a
                        // finished share.
                        shareActionProcessor.onShareFinished();
                    }
                })
            }
            COPY -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_copy)
                holder?.textView?.setText(R.string.share_cut)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The system clipboard service, cast to the ClipboardManager that this
                        // support-library-era code uses.
                        var clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Replaces whatever clip is current with the invite text as plain text
                        // under the label "Label". mUrl is not copied.
                        clipboard.primaryClip = ClipData.newPlainText("Label", mInviteText);

                        // The confirmation toast uses its own copy_success_word string rather than
                        // the share_success string the ShareSDK channels show.
                        context.toast(context.resources.getString(R.string.copy_success_word))

                        // Copying counts as finished as soon as the clipboard is set, with no
                        // further step for the user.
                        shareActionProcessor.onShareFinished();
                    }
                })
            }
            OTHERS -> {
                holder?.imageView?.setImageResource(R.drawable.view_share_icon_others)
                holder?.textView?.setText(R.string.share_others)
                holder?.item?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Offers the invite text to any app that accepts ACTION_SEND with
                        // text/plain. startActivity gets the bare intent, so the system decides
                        // how to pick the receiving app.
                        var shareIntent: Intent = Intent();
                        shareIntent.action = Intent.ACTION_SEND;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mInviteText);
                        shareIntent.type = "text/plain";
                        context.startActivity(shareIntent);
                    }
                })
            }
        }

    }

    /**
     * Zero before setData, so the list shows no rows until data arrives. Afterwards it is the
     * length of the channel list, e.g. 3 for [1, 3, 8].
     */
    override fun getItemCount(): Int {
        return mShareItemData?.size ?: 0
    }

    /**
     * Stores the caller's list as given, along with both strings, then calls notifyDataSetChanged
     * to rebind every row. Clicks read mInviteText and mUrl when tapped, so calling this again
     * also changes what rows already on screen send.
     */
    fun setData(data: ArrayList<Int>, inviteText: String, url: String) {
        Log.e(TAG, "setData")

        this.mShareItemData = data;
        this.mInviteText = inviteText;
        this.mUrl = url;
        notifyDataSetChanged()
    }
}
