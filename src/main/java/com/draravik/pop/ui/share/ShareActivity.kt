/*
 * Builds the invite screen in code with Anko: an image, a title, the invite text and a list of
 * share channels. onCreate lays out the views, then asks the presenter to sync the page resource.
 * setRemoteResouce and syncError are the ShareView callbacks that receive the outcome. The adapter
 * gets this activity in both of its parameters, and onShareFinished is the hook that ends the
 * page.
 */
package com.draravik.pop.ui.share

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.draravik.pop.R
import com.draravik.pop.base.screen.BaseActivity
import com.draravik.pop.model.SharePageResource
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.COPY
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.FACEBOOK
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.MESSENGER
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.OTHERS
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.SMS
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.TWITTER
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.WECHAT_FRIEND
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.WECHAT_TIMELINE
import com.draravik.pop.ui.uicomponent.adapter.ShareDialogRecyclerAdapter.Companion.WEIBO
import com.nostra13.universalimageloader.core.ImageLoader
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The invite page: the server's invite text and link (with the user's invite code), shared
 * through the channel rows of ShareDialogRecyclerAdapter. A finished share closes the page.
 */
class ShareActivity : BaseActivity<SharePresenter>(), ShareView, IShareActionProcessor {

    /**
     * This activity fills both constructor parameters. Being lazy, the adapter is created when
     * onCreate hands it to the recycler view.
     */
    private val adapter by lazy { ShareDialogRecyclerAdapter(this, this) }
    /**
     * These views are assigned inside verticalLayout in onCreate. setRemoteResouce depends on
     * them, so it must run only after onCreate has built the layout.
     */
    private lateinit var image: ImageView
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView

    override fun providesPresenter() = SharePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            horizontalPadding = dip(20)
            // adjustViewBounds keeps the image's aspect ratio, and its height is capped at 120dp.
            image = imageView { adjustViewBounds = true; maxHeight = dip(120) }.lparams(width = matchParent, height = wrapContent)
            titleView = textView {
                textSize = 18f
                verticalPadding = dip(12)
            }
            contentView = textView()
            recyclerView {
                layoutManager = LinearLayoutManager(context)
                adapter = this@ShareActivity.adapter
            }.lparams(width = matchParent, height = matchParent)
        }
        // The sync starts only after the layout exists, so its result finds the lateinit views
        // set.
        mPresenter.syncRemoteResourcer()
    }

    override fun setRemoteResouce(res: SharePageResource) {
        ImageLoader.getInstance().displayImage(res.image, image)
        titleView.text = res.title
        // listOfNotNull drops any missing part. For example, content "Join me", a null invite code
        // and url "u" give "Join me u".
        val inviteText = listOfNotNull(res.content, mPresenter.getUserInfo()?.inviteCode, res.url).joinToString(" ")
        contentView.text = inviteText
        // Channels appear in this list's order. A null url is passed as an empty string.
        adapter.setData(arrayListOf(WECHAT_FRIEND, WECHAT_TIMELINE, WEIBO, MESSENGER, FACEBOOK, TWITTER, SMS, COPY, OTHERS), inviteText, res.url ?: "")
    }

    override fun syncError(e: Throwable) {
        // The throwable is ignored; the user sees the fixed network_error message.
        showMessage(R.string.network_error)
    }

    override fun onShareFinished() {
        // Any channel finishing a share closes the page.
        finish()
    }
}
