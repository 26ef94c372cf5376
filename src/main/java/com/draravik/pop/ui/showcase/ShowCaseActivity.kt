/*
 * Hosts a two-tab screen, showcase papers and the user's own papers, and runs the purchase flow
 * for them. Row actions from the adapters arrive through IShowCaseActionProcessor and go to
 * ShowCasePresenter, which answers through the ShowCaseView methods here. A buy stores albumId,
 * and the presenter hands prices to showPrices. A picked row then starts a Google Play purchase
 * when the billing service is connected, or else opens the WeChat/Alipay sheet, whose choice asks
 * the presenter for a Ping++ payment. Google purchases go to the presenter for verification from
 * the billing listener, while Ping++ results come back in onActivityResult, which reloads the
 * bought paper.
 */
package com.draravik.pop.ui.showcase

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.draravik.pop.R
import com.draravik.pop.analytics.EventLogger
import com.draravik.pop.analytics.EventType
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.dialog.ShowCaseActivityModule
import com.draravik.pop.common.DialogHelper
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.ui.actionprocessor.IShowCaseActionProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.exchange.ExchageActivity
import com.draravik.pop.ui.pages.main.MainActivity
import com.draravik.pop.ui.presenter.ShowCasePresenter
import com.draravik.pop.ui.share.ShareActivity
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter
import com.draravik.pop.ui.view.ShowCaseView
import com.draravik.pop.util.GoogleBillingUtil
import com.draravik.pop.widget.DrawableCenterTextView
import com.pingplusplus.android.Pingpp

import java.net.UnknownHostException

import javax.inject.Inject

import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Acts in three roles at once: listener for its own action sheets, action target for both
 * adapters, and the view its presenter drives. Every flow below starts from one of these roles.
 */
class ShowCaseActivity : BaseAnkoActivity<ShowCaseLayout>(), DialogHelper.DialogClickListener, IShowCaseActionProcessor,
        ShowCaseView {

    companion object {
        private val TAG = "ShowCaseActivity"
        /**
         * Tab codes for changeTabRequest, numbered apart from the PAGE_* values below.
         * TYPE_TAB_SHOWCASE is 0 while PAGE_SHOWCASE is 2, so the two sets cannot be swapped.
         */
        @JvmField
        val TYPE_TAB_SHOWCASE = 0x00
        @JvmField
        val TYPE_TAB_MYPHOTOPAPER = 0x01
        /**
         * What the empty My papers list asks for: changeTabRequest with it shows the showcase tab.
         */
        @JvmField
        val ACTION_GO_SHOWCASE = TYPE_TAB_SHOWCASE
        /**
         * Channel strings that dialogOnClick stores in mChannel and passes to getPayModel.
         */
        val PAY_CHANNEL_ALIPAY = "alipay"
        val PAY_CHANNEL_WECHAT = "wx"
        /**
         * Values of mCurrentPage, which notifyDataChanged reads.
         */
        val PAGE_MINE_PHOTOPAPER = 0x1
        val PAGE_SHOWCASE = 0x2
    }

    @Inject
    override lateinit var ui: ShowCaseLayout

    /**
     * Builds the activity subcomponent with this activity in its module and injects ui, mPresenter
     * and both adapters; those lateinit fields stay unset until this runs.
     */
    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        applicationComponent.plus(ShowCaseActivityModule(this)).inject(this);
    }

    @Inject
    lateinit var mPresenter: ShowCasePresenter

    @Inject
    lateinit var showCaseAdapter: ShowCaseAdapter

    @Inject
    lateinit var myPhotoPapersAdapter: MyPhotoPapersRecyclerViewAdapter

    /**
     * Exposes through ShowCaseView the same adapter instances that init binds to the recyclers.
     */
    override fun photoPaperAdapter() = showCaseAdapter

    override fun userPhotoPaperAdapter() = myPhotoPapersAdapter

    /**
     * Maps the view's progress calls onto the base activity's loading indicator, passing can
     * straight to showLoading.
     */
    override fun showProgress(can: Boolean) = showLoading(can)

    override fun hideProgress() = dismissLoading()

    /**
     * notifyDataChanged maps this value back to recycler visibility. It must be set in step with the
     * tab handlers and changeTabRequest, which pair each value with the same visibility.
     */
    private var mCurrentPage = PAGE_MINE_PHOTOPAPER
    /**
     * Set by buyRequest and read both when the payment is created and when its result returns
     * in onActivityResult.
     */
    var albumId: String? = null
    /**
     * The array last shown in the price dialog. dialogOnClick reads it to turn a row click into a
     * Price, so it must keep the order showPriceDialog used.
     */
    var mLastPrices: Array<Price>? = null
    /**
     * Set by the pay-sheet clicks just before getPayModel reads it; as a lateinit, reading it
     * earlier throws.
     */
    lateinit var mChannel: String
    /**
     * Pack size of the last picked price row, sent with getPayModel; null until a row has been
     * clicked.
     */
    private var num: Int? = null;
    /**
     * Created in onCreate through initGoogleBilling and released in onDestroy.
     */
    private lateinit var mGoogleBillingUtil: GoogleBillingUtil

    /**
     * Built on first use and then reused, so label texts that dialogOnClick writes into its views
     * stay until they are overwritten.
     */
    private val payDialog by lazy {
        DialogHelper.createActionSheet(true, Gravity.BOTTOM, this, R.layout.dialog_pay,
                R.id.wechat_pay_tv, R.id
                .ali_pay_tv, R.id.cancel_tv)
    }

    /**
     * Reused the same way. The ids passed here are the ones dialogOnClick handles for the three
     * rows, cancel and the paid entry.
     */
    private val priceDialog by lazy {
        DialogHelper.createActionSheet(true, Gravity.BOTTOM, this, R.layout.dialog_price
                , R.id.first_price, R.id.second_price, R.id
                .third_price, R.id.price_cancel, R.id.paid )
    }

    /**
     * initGoogleBilling runs first, so mGoogleBillingUtil is set before init starts the
     * presenter's syncs; showPrices and dialogOnClick both read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initGoogleBilling()
        init()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the user's papers on every return to the screen. On first start this follows
        // the call init makes.
        mPresenter.syncUserPhotoPapers()
    }

    private fun init() {
        // Starts both syncs, then binds each recycler to its injected adapter with a vertical
        // LinearLayoutManager.
        initToolbar()
        mPresenter.syncUserPhotoPapers()
        mPresenter.syncShowCase()
        ui.showCaseRecycler.layoutManager = LinearLayoutManager(this)
        ui.showCaseRecycler.adapter = showCaseAdapter
        ui.myPhotoPapersRecycler.layoutManager = LinearLayoutManager(this)
        ui.myPhotoPapersRecycler.adapter = myPhotoPapersAdapter
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.showcase_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The tab switcher takes half the screen width, so a 1080 px wide screen gives it 540 px.
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val tabSwitcher = findViewById<LinearLayout>(R.id.tool_text)
        val params = tabSwitcher.layoutParams
        if (params != null) {
            params.width = width / 2
        }
        tabSwitcher.layoutParams = params
        // Each tab click swaps the black and white text and background between the two labels,
        // shows one recycler and records the page; changeTabRequest repeats the same steps.
        findViewById<View>(R.id.my_photopapers).setOnClickListener {
            (findViewById<TextView>(R.id.showcase)).setTextColor(resources.getColor(R.color
                    .black))
            (findViewById<TextView>(R.id.showcase)).setBackgroundColor(resources.getColor(R
                    .color.white))
            (findViewById<TextView>(R.id.my_photopapers)).setTextColor(resources.getColor(R
                    .color.white))
            (findViewById<TextView>(R.id.my_photopapers)).setBackgroundColor(resources
                    .getColor(R.color
                            .black))
            ui.myPhotoPapersRecycler.visibility = View.VISIBLE
            ui.showCaseRecycler.visibility = View.GONE
            mCurrentPage = PAGE_MINE_PHOTOPAPER
        }
        (findViewById<View>(R.id.showcase)).setOnClickListener {
            (findViewById<TextView>(R.id.my_photopapers)).setTextColor(resources.getColor(R.color
                    .black))
            (findViewById<TextView>(R.id.my_photopapers)).setBackgroundColor(resources
                    .getColor(R.color
                            .white))
            (findViewById<TextView>(R.id.showcase)).setTextColor(resources.getColor(R.color
                    .white))
            (findViewById<TextView>(R.id.showcase)).setBackgroundColor(resources.getColor(R
                    .color.black))
            ui.myPhotoPapersRecycler.visibility = View.GONE
            ui.showCaseRecycler.visibility = View.VISIBLE
            mCurrentPage = PAGE_SHOWCASE
        }
    }

    private fun initGoogleBilling() {
        mGoogleBillingUtil = GoogleBillingUtil(applicationContext)
        // The connection listener does nothing. showPrices and dialogOnClick instead read
        // isServiceConnected at the moment of each call.
        mGoogleBillingUtil.addOnServiceConnectedListener(GoogleBillingUtil.OnServiceConnectedListener { })
        mGoogleBillingUtil.addOnPurchaseFinishedListener(object : GoogleBillingUtil
        .OnPurchaseFinishedListener {
            // Purchase errors and failures are ignored here, so no message is shown for them.
            override fun onPurchaseError() {}

            override fun onPurchaseFailure(p0: Int) {}

            // Each purchase's original JSON and signature go to the presenter for verification,
            // one call per purchase and none for an empty list.
            override fun onPurchaseSuccess(list: List<Purchase>) {
                list.forEach {
                    val originalJson = it.originalJson
                    val signature = it.signature
                    mPresenter.verifyGooglePayOrder(originalJson, signature)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_actionbar_item, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId
        // home closes the screen, paid opens ExchageActivity and logs paidEntry, and share opens
        // ShareActivity; any other item falls through to the base class.
        if (id == android.R.id.home) {
            finish()
            return true
        } else if (id == R.id.paid) {
            startActivity<ExchageActivity>()
            EventLogger.log(EventType.paidEntry(), this)
            return true
        } else if (id == R.id.share) {
            startActivity<ShareActivity>()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Adapter actions pass to the presenter unchanged.
     */
    override fun receiveRequest(albums: List<PhotoPaper>) {
        mPresenter.receiveRequest(albums)
    }

    override fun openRequest(id: String) {
        mPresenter.openRequest(id)
    }

    override fun buyFreeRequest(id: String) {
        mPresenter.buyFreeRequest(id)
    }

    override fun buyRequest(id: String) {
        // Only buy remembers the id, because dialogOnClick and onActivityResult need it after the
        // presenter has answered with prices.
        albumId = id
        mPresenter.buyRequest(id)
    }

    override fun detailRequest(id: String) {
        mPresenter.detailRequest(id)
    }

    fun showPayDialog() {
        // Sheet clicks reach dialogOnClick through DialogHelper's listener, so this activity
        // registers itself whenever another listener is set.
        if (DialogHelper.getListener() !== this) {
            DialogHelper.setListener(this)
        }
        payDialog.show()
    }

    /**
     * Fills the three paid rows, labelling each with its pack num and either googlePrice or
     * formatPrice. For example, prices [0, 6, 12, 30] take the second branch: the free row is
     * visible, the rows show indices 1 to 3 and the holder is 270 dp tall. Prices [6, 12, 30] take
     * the first branch at 226 dp with the free row hidden.
     */
    private fun showPriceDialog(prices: Array<Price>, isSupportGoogleBilling: Boolean) {
        if (DialogHelper.getListener() !== this) {
            DialogHelper.setListener(this)
        }
        mLastPrices = prices
        priceDialog.show()
        // Without a free package in front, the three rows take indices 0..2 and the free row is
        // hidden; with one, the free row shows and the rows take indices 1..3, as dialogOnClick picks.
        if (prices.size >= 3 && prices[0].price != 0) {
            (priceDialog.findViewById<RelativeLayout>(R.id.holder_view)).layoutParams
                    .height = dip(226)
            (priceDialog.findViewById<TextView>(R.id.free_price)).visibility = View.GONE
            val price1 = prices[0]
            (priceDialog.findViewById<TextView>(R.id.first_price)).text = getString(R
                    .string.show_price_pack_unit, price1.num, if (isSupportGoogleBilling) price1.googlePrice
            else price1.formatPrice)
            val price2 = prices[1]
            (priceDialog.findViewById<TextView>(R.id.second_price)).text = getString(R
                    .string.show_price_pack_unit, price2.num, if (isSupportGoogleBilling) price2.googlePrice
            else price2.formatPrice)
            val price3 = prices[2]
            (priceDialog.findViewById<TextView>(R.id.third_price)).text = getString(R
                    .string.show_price_pack_unit, price3.num, if (isSupportGoogleBilling) price3.googlePrice
            else price3.formatPrice)
        } else if (prices.size > 3 && prices[0].price == 0) {
            (priceDialog.findViewById<RelativeLayout>(R.id.holder_view)).layoutParams
                    .height = dip(270)
            (priceDialog.findViewById<TextView>(R.id.free_price)).visibility = View
                    .VISIBLE
            (priceDialog.findViewById<TextView>(R.id.free_price)).text = getString(R
                    .string.show_price_get_it_for_free)
            val price1 = prices[1]
            (priceDialog.findViewById<TextView>(R.id.first_price)).text = getString(R
                    .string.show_price_pack_unit, price1.num, if (isSupportGoogleBilling) price1.googlePrice
            else price1.formatPrice)
            val price2 = prices[2]
            (priceDialog.findViewById<TextView>(R.id.second_price)).text = getString(R
                    .string.show_price_pack_unit, price2.num, if (isSupportGoogleBilling) price2.googlePrice
            else price2.formatPrice)
            val price3 = prices[3]
            (priceDialog.findViewById<TextView>(R.id.third_price)).text = getString(R
                    .string.show_price_pack_unit, price3.num, if (isSupportGoogleBilling) price3.googlePrice
            else price3.formatPrice)
        }
    }

    /**
     * When billing is connected, the prices are first matched against Play's SKU details.
     * Otherwise the array is sorted in place by price ascending, which puts a price-0 free package
     * first as long as no price is negative; [12, 0, 6, 30] becomes [0, 6, 12, 30].
     */
    override fun showPrices(prices: Array<Price>) {
        if (mGoogleBillingUtil.isServiceConnected) {
            queryInventoryInApp(prices)
        } else {
            prices.sortWith(Comparator { first, second -> first.price.compareTo(second.price) })
            showPriceDialog(prices, false)
        }
    }

    /**
     * Positive-button listener for the network alert. It does nothing itself, and the button press
     * closes the dialog as AlertDialog buttons do.
     */
    private object ErrorDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }

    fun queryInventoryInApp(prices: Array<Price>) {
        // Loading stays up until one of the three query callbacks dismisses it.
        showLoading(true)
        val skus = ArrayList<String>(prices.size)
        val priceMap = HashMap<String, Price>(prices.size)
        // The free package may stand anywhere in the server's array; it is put back in front below.
        val freePrice = prices.firstOrNull { it.price == 0 }
        // Only paid prices with a non-empty id are queried. They are keyed by id in priceMap, so a
        // repeated id keeps the last Price.
        prices.forEach {
            if (!TextUtils.isEmpty(it.id) && it.price > 0) {
                skus.add(it.id)
                priceMap.put(it.id, it)
            }
        }
        mGoogleBillingUtil.queryInventoryInApp(skus, object : GoogleBillingUtil
        .OnQueryFinishedListener {
            override fun onQuerySuccess(list: List<SkuDetails>) {
                dismissLoading()
                list.forEach {
                    // Each detail whose sku matches a queried id copies its formatted price into
                    // that Price's googlePrice; prices Play did not return keep whatever
                    // googlePrice they already had.
                    val price1 = priceMap[it.sku]
                    if (price1 != null) {
                        price1.googlePrice = it.price
                    }
                }
                // Every queried price is sorted ascending, whether or not Play returned it; for
                // example a=30, b=6, c=12 become [b, c, a].
                val sortedPrices = priceMap.values
                        .sortedWith(Comparator { first, second -> first.price.compareTo(second.price) })
                        .toTypedArray()
                if (freePrice != null) {
                    // the free package stays in front of the sorted paid ones
                    showPriceDialog(arrayOf<Price?>(freePrice, *sortedPrices).requireNoNulls(), true)
                } else {
                    showPriceDialog(sortedPrices, true)
                }
            }

            // Failure shows a toast, while onQueryError only hides loading; in neither case does
            // the price dialog open.
            override fun onQueryFailure(responseCode: Int) {
                dismissLoading()
                toast(R.string.connect_google_play_error)
            }

            override fun onQueryError() {
                dismissLoading()
            }
        })
    }

    /**
     * Handles clicks from both sheets. A price row picks a Price from mLastPrices, shifting one
     * index past a free package at index 0, and stores its num. With [0, 6, 12, 30], second_price
     * takes index 2 (12); with [6, 12, 30] it takes index 1, also 12. With billing connected the
     * row starts a Play purchase for price.id; otherwise it opens the pay sheet.
     */
    override fun dialogOnClick(view: View?) {
        // Read once per click, so the connection state at click time decides which path a row
        // takes.
        val serviceConnected = mGoogleBillingUtil.isServiceConnected
        when (view?.id) {
            // A channel choice requests the payment model for albumId with that channel and the
            // picked num; nothing is requested while albumId is null.
            R.id.ali_pay_tv -> {
                mChannel = PAY_CHANNEL_ALIPAY
                albumId?.let { mPresenter.getPayModel(it, mChannel, num) }
                if (payDialog.isShowing) {
                    payDialog.dismiss()
                }
            }
            R.id.wechat_pay_tv -> {
                mChannel = PAY_CHANNEL_WECHAT
                albumId?.let { mPresenter.getPayModel(it, mChannel, num) }
                if (payDialog.isShowing) {
                    payDialog.dismiss()
                }
            }
            R.id.cancel_tv -> {
                payDialog.dismiss()
            }
            R.id.price_cancel -> {
                priceDialog.dismiss()
            }
            R.id.first_price -> {
                if (mLastPrices != null && mLastPrices!!.isNotEmpty()) {
                    var price = if (mLastPrices!![0].price == 0) {
                        mLastPrices!![1]
                    } else {
                        mLastPrices!![0]
                    }
                    num = price.num
                    // Play's result arrives in the purchase listener set up by initGoogleBilling,
                    // not here.
                    if (serviceConnected) {
                        mGoogleBillingUtil.purchase(this, price.id)
                    } else {
                        // The price sheet closes, and both pay-sheet labels take the picked pack's
                        // formatPrice before showPayDialog opens it.
                        if (priceDialog.isShowing) {
                            priceDialog.dismiss()
                        }
                        (payDialog.findViewById<View>(R.id.wechat_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string.pay_type_wx, price
                                .formatPrice)
                        (payDialog.findViewById<View>(R.id.ali_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string
                                .pay_type_alipay, price.formatPrice)
                        showPayDialog()
                    }
                }
            }
            R.id.second_price -> {
                if (mLastPrices != null && mLastPrices!!.size > 1) {
                    val price = if (mLastPrices!![0].price == 0) {
                        mLastPrices!![2]
                    } else {
                        mLastPrices!![1]
                    }
                    num = price.num
                    if (serviceConnected) {
                        mGoogleBillingUtil.purchase(this, price.id)
                    } else {
                        if (priceDialog.isShowing) {
                            priceDialog.dismiss()
                        }
                        (payDialog.findViewById<View>(R.id.wechat_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string.pay_type_wx,
                                price.formatPrice)
                        (payDialog.findViewById<View>(R.id.ali_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string
                                .pay_type_alipay, price.formatPrice)
                        showPayDialog()
                    }
                }
            }
            R.id.third_price -> {
                if (mLastPrices != null && mLastPrices!!.size > 2) {
                    val price = if (mLastPrices!![0].price == 0) {
                        mLastPrices!![3]
                    } else {
                        mLastPrices!![2]
                    }
                    num = price.num
                    if (serviceConnected) {
                        mGoogleBillingUtil.purchase(this, price.id)
                    } else {
                        if (priceDialog.isShowing) {
                            priceDialog.dismiss()
                        }
                        (payDialog.findViewById<View>(R.id.wechat_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string.pay_type_wx,
                                price.formatPrice)
                        (payDialog.findViewById<View>(R.id.ali_pay_tv) as
                                DrawableCenterTextView).text = getString(R.string
                                .pay_type_alipay, price.formatPrice)
                        showPayDialog()
                    }
                }
            }
            // The paid row opens the exchange screen and closes the price sheet; unlike the menu
            // item, it logs no event.
            R.id.paid -> {
                startActivity<ExchageActivity>()
                if (priceDialog.isShowing) {
                    priceDialog.dismiss()
                }
            }
        }
    }

    /**
     * A missing host, such as no network, gets a modal alert, and any other error gets a toast;
     * loading is hidden in both cases.
     */
    override fun showError(e: Throwable) {
        if (e is UnknownHostException) {
            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.check_network_for_showcase_view)
            builder.setPositiveButton(R.string.affirm, ErrorDialogClickListener)
            builder.show()
        } else {
            toast(R.string.network_error)
        }
        dismissLoading()
    }

    /**
     * Hands the presenter's payment JSON to Ping++, whose result returns in onActivityResult under
     * Pingpp.REQUEST_CODE_PAYMENT.
     */
    override fun showPayModel(jsonString: String) {
        Pingpp.createPayment(this, jsonString)
    }

    /**
     * A successfully opened paper sends the user to MainActivity and closes this screen.
     */
    override fun showOpenPhotoPaper(openPhotoPaper: OpenPhotoPaper) {
        toast(getString(R.string.load_photopaper_success))
        startActivity<MainActivity>()
        finish()
    }

    /**
     * Codes other than the two TYPE_TAB values are ignored.
     */
    override fun changeTabRequest(type: Int) {
        if (type == TYPE_TAB_MYPHOTOPAPER) {
            (findViewById<TextView>(R.id.showcase)).setTextColor(resources.getColor(R.color
                    .black))
            (findViewById<TextView>(R.id.showcase)).setBackgroundColor(resources.getColor(R
                    .color.white))
            (findViewById<TextView>(R.id.my_photopapers)).setTextColor(resources.getColor(R
                    .color.white))
            (findViewById<TextView>(R.id.my_photopapers)).setBackgroundColor(resources
                    .getColor(R.color
                            .black))
            ui.myPhotoPapersRecycler.visibility = View.VISIBLE
            ui.showCaseRecycler.visibility = View.GONE
            mCurrentPage = PAGE_MINE_PHOTOPAPER
        } else if (type == TYPE_TAB_SHOWCASE) {
            (findViewById<TextView>(R.id.my_photopapers)).setTextColor(resources.getColor(R.color
                    .black))
            (findViewById<TextView>(R.id.my_photopapers)).setBackgroundColor(resources
                    .getColor(R.color
                            .white))
            (findViewById<TextView>(R.id.showcase)).setTextColor(resources.getColor(R.color
                    .white))
            (findViewById<TextView>(R.id.showcase)).setBackgroundColor(resources.getColor(R
                    .color.black))
            ui.myPhotoPapersRecycler.visibility = View.GONE
            ui.showCaseRecycler.visibility = View.VISIBLE
            mCurrentPage = PAGE_SHOWCASE
        }
    }

    /**
     * Clears DialogHelper's listener and releases the billing helper created in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        DialogHelper.clearListener()
        mGoogleBillingUtil.destroy()
    }

    /**
     * Reapplies recycler visibility from mCurrentPage; any value other than the two PAGE constants
     * leaves both recyclers as they are.
     */
    override fun notifyDataChanged() {
        if (mCurrentPage == PAGE_SHOWCASE) {
            ui.myPhotoPapersRecycler.visibility = View.GONE
            ui.showCaseRecycler.visibility = View.VISIBLE
        } else if (mCurrentPage == PAGE_MINE_PHOTOPAPER) {
            ui.myPhotoPapersRecycler.visibility = View.VISIBLE
            ui.showCaseRecycler.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            data?.extras!!.getString("error_msg") // 错误信息
            var result = data?.extras!!.getString("pay_result")
            // pay_result chooses the toast; any value other than success, fail or cancel shows
            // nothing.
            when (result) {
                "success" -> {
                    // On success with a known albumId, the bought paper's detail and resources are
                    // fetched and the user's papers re-synced. The toast and the paySuccess event
                    // happen even when albumId is null.
                    albumId?.let {
                        mPresenter.getPhotoPaperDetailAndDownloadRes(it)
                        mPresenter.syncUserPhotoPapers()
                    }
                    val str = getString(R.string.pay_success)
                    toast(str)

                    EventLogger.log(EventType.paySuccess(), this, EventType.paySuccessDetail())
                }
                "fail" -> {
                    val str = getString(R.string.pay_failure)
                    toast(str)
                }
                "cancel" -> {
                    val str = getString(R.string.pay_cancel)
                    toast(str)
                }
            }
        }
    }
}
