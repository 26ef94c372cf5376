/*
 * Shows one photo paper's details and handles its use, buy and free actions through
 * PaperDetailPresenter. The paper id comes from the intent, and the same id is used for every
 * load, reload and pay request. When prices arrive they are sorted, kept in mLastPrices and
 * offered in a bottom sheet. A row click then maps back to a price. That price is bought through
 * GoogleBillingUtil while its service is connected; otherwise a second sheet offers two Ping++
 * channels. A Ping++ success reloads the paper. showPrices has to run before any price-row click
 * can find a price.
 */
package com.draravik.pop.ui.paperDetail

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.draravik.pop.R
import com.draravik.pop.base.di.ApplicationComponent
import com.draravik.pop.base.di.subcomponent.activity.PaperDetailActivityModule
import com.draravik.pop.common.DialogHelper
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.model.Price
import com.draravik.pop.ui.actionprocessor.IPaperDetailProcessor
import com.draravik.pop.ui.activity.BaseAnkoActivity
import com.draravik.pop.ui.exchange.ExchageActivity
import com.draravik.pop.ui.pages.main.MainActivity
import com.draravik.pop.ui.presenter.PaperDetailPresenter
import com.draravik.pop.ui.showcase.ShowCaseActivity
import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter
import com.draravik.pop.ui.view.PaperDetailView
import com.draravik.pop.util.GoogleBillingUtil
import com.pingplusplus.android.Pingpp
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import java.net.UnknownHostException
import javax.inject.Inject

/**
 * One photo paper's detail (from the showcase or a push) with use / buy / free, paid through
 * Google Play when its service is connected and through Ping++ otherwise, as in the showcase.
 */
class PaperDetailActivity : BaseAnkoActivity<PaperDetailLayout>(), PaperDetailView, IPaperDetailProcessor,
        DialogHelper.DialogClickListener {

    companion object {
        /** The paper's id; PushReceiver writes the same key. */
        const val EXTRA_PAPER_ID = "photoPaper_item_id"
    }

    @Inject
    override lateinit var ui: PaperDetailLayout

    @Inject
    lateinit var presenter: PaperDetailPresenter

    @Inject
    lateinit var adapter: PaperDetailAdapter

    /**
     * Set once in onCreate and reused by loadPaper, the reload after payment and both pay-model
     * requests.
     */
    private var paperId = ""
    /**
     * Sorted ascending by showPrices. dialogOnClick indexes into it, so a row click before any
     * showPrices finds no price and does nothing.
     */
    private var mLastPrices: Array<Price> = arrayOf()
    /**
     * Pack count of the last price row clicked, sent with the Ping++ pay-model request; it stays
     * null until a row with a price is clicked.
     */
    private var num: Int? = null
    /**
     * The pack rows in screen order. A row's index here plus freeOffset gives its index in
     * mLastPrices, both when the rows are filled and when they are clicked.
     */
    private val priceRows = intArrayOf(R.id.first_price, R.id.second_price, R.id.third_price)
    private lateinit var mGoogleBillingUtil: GoogleBillingUtil

    /**
     * Built on first use and reused by every showPrices; the ids given match the price-row, cancel
     * and paid cases in dialogOnClick.
     */
    private val priceDialog by lazy {
        DialogHelper.createActionSheet(true, Gravity.BOTTOM, this, R.layout.dialog_price,
                R.id.first_price, R.id.second_price, R.id.third_price, R.id.price_cancel, R.id.paid)
    }

    /**
     * Built the first time Google Play is not connected at a price click, then reused; its ids
     * match the two channel cases and the cancel case in dialogOnClick.
     */
    private val payDialog by lazy {
        DialogHelper.createActionSheet(true, Gravity.BOTTOM, this, R.layout.dialog_pay,
                R.id.wechat_pay_tv, R.id.ali_pay_tv, R.id.cancel_tv)
    }

    override fun injectDependencies(applicationComponent: ApplicationComponent) {
        applicationComponent.plus(PaperDetailActivityModule(this)).inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.paperdetail_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The recycler gets its adapter before loadPaper, so a paper that showPhotoPaper passes on
        // has somewhere to go.
        ui.paperdetailRecycler.layoutManager = LinearLayoutManager(this)
        ui.paperdetailRecycler.adapter = adapter
        mGoogleBillingUtil = GoogleBillingUtil(applicationContext)
        mGoogleBillingUtil.addOnPurchaseFinishedListener(object : GoogleBillingUtil.OnPurchaseFinishedListener {
            override fun onPurchaseSuccess(list: List<Purchase>) {
                // Each purchase in a successful batch is sent on separately, with its original
                // JSON and signature, for the presenter to verify.
                list.forEach { presenter.verifyGooglePayOrder(it.originalJson, it.signature) }
            }

            override fun onPurchaseFailure(responseCode: Int) {}

            override fun onPurchaseError() {}
        })
        // A missing extra gives an empty id instead of null.
        paperId = intent.getStringExtra(EXTRA_PAPER_ID) ?: ""
        presenter.loadPaper(paperId)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow closes this screen; other items go to the default handling.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openRequest(photoPaper: PhotoPaper) = presenter.openRequest(photoPaper)

    override fun buyRequest(photoPaper: PhotoPaper) = presenter.buyRequest(photoPaper)

    override fun buyFreeRequest(photoPaper: PhotoPaper) = presenter.buyFreeRequest(photoPaper)

    override fun showProgress(can: Boolean) = showLoading(can)

    override fun hideProgress() = dismissLoading()

    override fun showPhotoPaper(photoPaper: PhotoPaper) = adapter.setData(photoPaper)

    /**
     * An unknown host opens a dialog asking to check the network, and any other error gives a
     * toast; in both cases the loading indicator is dismissed.
     */
    override fun showError(e: Throwable) {
        if (e is UnknownHostException) {
            AlertDialog.Builder(this)
                    .setMessage(R.string.check_network_for_showcase_view)
                    .setPositiveButton(R.string.affirm, null)
                    .show()
        } else {
            toast(getString(R.string.network_error))
        }
        dismissLoading()
    }

    override fun showOpenPhotoPaper(openPhotoPaper: OpenPhotoPaper) {
        toast(getString(R.string.load_photopaper_success))
        // The main screen is started and this one closed, so going back after opening a paper does
        // not return here.
        startActivity<MainActivity>()
        finish()
    }

    /**
     * Sorted by price, so a free package leads; the price rows then take the packs after it, and
     * a row click picks by the same offset.
     */
    override fun showPrices(prices: Array<Price>) {
        // sortWith sorts the given array in place. Example: prices 6, 0, 12, 30 become 0, 6, 12,
        // 30.
        prices.sortWith(Comparator { first, second -> first.price.compareTo(second.price) })
        mLastPrices = prices
        // Set before each show so that this activity's dialogOnClick gets the sheet's clicks.
        DialogHelper.setListener(this)
        priceDialog.show()
        val offset = freeOffset()
        // The holder is 270 dp tall when the free row shows and 226 dp when it is hidden.
        priceDialog.findViewById<View>(R.id.holder_view).layoutParams.height = dip(if (offset == 1) 270 else 226)
        val freeRow = priceDialog.findViewById<TextView>(R.id.free_price)
        freeRow.visibility = if (offset == 1) View.VISIBLE else View.GONE
        freeRow.text = getString(R.string.show_price_get_it_for_free)
        priceRows.forEachIndexed { row, id ->
            val rowView = priceDialog.findViewById<TextView>(id)
            // Example: sorted prices 0, 6, 12 give offset 1, so the rows show 6 and 12 and the
            // third row, which would need index 3, is hidden. Any price past the third pack gets
            // no row.
            val price = prices.getOrNull(row + offset)
            rowView.visibility = if (price == null) View.GONE else View.VISIBLE
            if (price != null) rowView.text = getString(R.string.show_price_pack_unit, price.num, price.formatPrice)
        }
    }

    /**
     * 1 when the cheapest sorted price is 0, so that entry is the free row; 0 otherwise, including
     * when there are no prices.
     */
    private fun freeOffset() = if (mLastPrices.isNotEmpty() && mLastPrices[0].price == 0) 1 else 0

    override fun showPayModel(jsonString: String) {
        Pingpp.createPayment(this, jsonString)
    }

    override fun dialogOnClick(view: View?) {
        when (view?.id) {
            R.id.first_price, R.id.second_price, R.id.third_price -> {
                // Uses the same mapping as showPrices: with a free entry first, second_price (row
                // 1) picks mLastPrices[2]. A row with no price returns at once.
                val price = mLastPrices.getOrNull(priceRows.indexOf(view!!.id) + freeOffset()) ?: return
                num = price.num
                // The price's id is passed as the Google Play product. Without a connection the
                // price sheet closes and the channel sheet opens, each channel labelled with the
                // formatted price.
                if (mGoogleBillingUtil.isServiceConnected) {
                    mGoogleBillingUtil.purchase(this, price.id)
                } else {
                    priceDialog.dismiss()
                    payDialog.findViewById<TextView>(R.id.wechat_pay_tv).text = getString(R.string.pay_type_wx, price.formatPrice)
                    payDialog.findViewById<TextView>(R.id.ali_pay_tv).text = getString(R.string.pay_type_alipay, price.formatPrice)
                    DialogHelper.setListener(this)
                    payDialog.show()
                }
            }
            R.id.wechat_pay_tv -> {
                // Sends the paper id, the channel and the pack count set by the last price-row
                // click.
                presenter.getPayModel(paperId, ShowCaseActivity.PAY_CHANNEL_WECHAT, num)
                payDialog.dismiss()
            }
            R.id.ali_pay_tv -> {
                presenter.getPayModel(paperId, ShowCaseActivity.PAY_CHANNEL_ALIPAY, num)
                payDialog.dismiss()
            }
            R.id.cancel_tv -> payDialog.dismiss()
            R.id.price_cancel -> priceDialog.dismiss()
            R.id.paid -> {
                // The paid row opens the exchange screen and closes the price sheet.
                startActivity<ExchageActivity>()
                priceDialog.dismiss()
            }
        }
    }

    /**
     * Ping++ answers here; a paid paper is loaded again to show its new count.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only Ping++ results are handled. The pay_result extra names the outcome, and any other
        // value, or no data at all, shows nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            when (data?.extras?.getString("pay_result")) {
                "success" -> {
                    presenter.loadPaper(paperId)
                    toast(getString(R.string.pay_success))
                }
                "fail" -> toast(getString(R.string.pay_failure))
                "cancel" -> toast(getString(R.string.pay_cancel))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared DialogHelper listener is cleared only while it is still this activity, so a
        // listener set by anything else stays. The billing util is then destroyed.
        if (DialogHelper.getListener() === this) DialogHelper.clearListener()
        mGoogleBillingUtil.destroy()
    }
}
