/*
 * Shows a print order for the gallery items passed in the launching intent, lets the user add or
 * change a delivery address, takes payment through Ping++ and then uploads the pictures. onCreate
 * reads the items and asks the presenter for order info, which comes back through showOrderInfo
 * and fills the price and address views. The pay button opens payDialog; picking a channel asks
 * the presenter for a payment object that showPayModel hands to Pingpp, whose outcome arrives in
 * onActivityResult. On success the upload starts, progress flows through updateProgress and the
 * handler, and onUploadSuccess or onUploadFailed replaces the uploading dialog with a final dialog
 * whose button finishes the activity. Every dialog's button clicks reach dialogOnClick through
 * DialogHelper's single shared listener, which is claimed before each dialog is shown.
 */
package com.draravik.pop.ui.create_order

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.draravik.pop.PopApp
import com.draravik.pop.R
import com.draravik.pop.analytics.EventLogger
import com.draravik.pop.analytics.EventType
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent
import com.draravik.pop.base.screen.BaseActivity
import com.draravik.pop.model.GalleryItemModel
import com.draravik.pop.model.OrderInfo
import com.draravik.pop.ui.add_address.ActivityAddAdress
import com.draravik.pop.common.DialogHelper
import com.draravik.pop.widget.DrawableCenterTextView
import com.pingplusplus.android.Pingpp
import org.jetbrains.anko.*
import java.util.ArrayList
import java.util.Locale

class ActivityCreateOrder : BaseActivity<PresenterCreateOrder>(), View.OnClickListener, DialogHelper.DialogClickListener, ViewCreateOrder {
    /**
     * Stays null until showOrderInfo receives a non-null value; while it is null, onClick ignores
     * every tap.
     */
    private var orderInfo: OrderInfo? = null
    /**
     * Set from the loaded address in showOrderInfo, and forced to true when the address screen
     * returns RESULT_OK; the pay button refuses to open payDialog while it is false.
     */
    private var hasAddress: Boolean = false
    /**
     * Assigned only in dialogOnClick, just before getPayModel, so reading it before a channel is
     * picked would throw.
     */
    private lateinit var channel :String
    /**
     * Replaced in onCreate by the intent's list; its size drives the picture count, the picture
     * price and the upload progress fraction.
     */
    var modelList: List<GalleryItemModel> = ArrayList()

    private val popupWindow: PopupWindow by lazy {
        providesAlertPrintPopWindow()
    }

    /**
     * No click ids are passed, so this dialog has no routed button and is closed only by the
     * upload callbacks.
     */
    private val uploadingDialog: Dialog by lazy {
        DialogHelper.createActionSheet(false,
                Gravity.CENTER_HORIZONTAL,
                this,
                R.layout.dialog_pay_success_to_upload)
    }
    /**
     * Its single button id routes to dialogOnClick, which dismisses it and finishes the activity.
     */
    private val failureDialog: Dialog by lazy {
        DialogHelper.createActionSheet(false,
                Gravity.CENTER_HORIZONTAL,
                this,
                R.layout.dialog_pay_success_upload_failure,
                R.id.i_know_tv_failure)
    }
    private val successDialog: Dialog by lazy {
        DialogHelper.createActionSheet(false,
                Gravity.CENTER_HORIZONTAL,
                this,
                R.layout.dialog_upload_success,
                R.id.i_know_tv_success)
    }
    /**
     * Reading this forces uploadingDialog to be built, since the bar lives in its layout.
     */
    private val progressBar: ProgressBar by lazy {
        uploadingDialog.findViewById<ProgressBar>(R.id.uploading_progressbar)
    }

    override fun onUploadFailed() {
        uploadingDialog.dismiss()
        // The shared DialogHelper listener is claimed before a dialog shows, so its button clicks
        // reach dialogOnClick on this activity.
        if (DialogHelper.getListener() !== this) {
            DialogHelper.setListener(this)
        }
        failureDialog.setCancelable(false)
        failureDialog.show()
    }


    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // msg.what is the zero-based index of the picture just handled, so the fraction counts
            // it as done: index 2 of 4 items gives 3/4 = 0.75, which is 75 on a bar whose max is
            // 100.
            val progress: Double = ((msg.what + 1).toDouble() / modelList.size)
            progressBar.progress = (progress * progressBar.max).toInt()
        }
    }

    /**
     * Unlike the upload dialogs this one is cancelable and sits at the bottom; its two channel ids
     * and cancel_tv all route to dialogOnClick.
     */
    private val payDialog: Dialog by lazy {
        DialogHelper.createActionSheet(
                true, Gravity.BOTTOM, this,
                R.layout.dialog_pay,
                R.id.wechat_pay_tv, R.id.ali_pay_tv, R.id.cancel_tv)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_print_order)
        modelList = intent.getParcelableArrayListExtra<GalleryItemModel>(INTENT_MODEL_CODE)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the guide popup keeps reappearing until its no-more-alert
        // button clears the stored flag.
        showGuide()
    }

    // 更新上传图片状态进度
    override fun updateProgress(index: Int) {
        // Posting through the handler makes the progress bar update on the thread the handler was
        // created on, the main thread, whatever thread calls this.
        val msg = Message()
        msg.what = index
        handler.sendMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // DialogHelper's listener is one shared slot, so it is released here.
        DialogHelper.clearListener()
        // Drops queued progress messages so none touches the bar after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun showPayModel(jsonResult: String) {
        // Pingpp starts the payment flow and returns its outcome to onActivityResult under
        // Pingpp.REQUEST_CODE_PAYMENT.
        Pingpp.createPayment(this, jsonResult)
    }

    override fun showError(id: Int) {
        showMessage(id)
    }

    override fun showError(msg: String) {
        showMessage(msg)
    }

    private fun initView() {
        find<RelativeLayout>(R.id.address_layout).setOnClickListener(this)
        find<TextView>(R.id.address_hint_tv).setOnClickListener(this)
        find<TextView>(R.id.affirm_pay_tv).setOnClickListener(this)
    }

    private fun initData() {
        // The picture count is shown at once from the intent, before the order info arrives.
        find<TextView>(R.id.picture_num_tv).text = String.format(getString(R.string.print_picture), modelList.size)
        // The answer arrives in showOrderInfo; this call also runs again after an address is
        // added, to refresh the order.
        mPresenter.getOrderInfo(modelList.size)
    }

    override fun providesPresenter(): PresenterCreateOrder {
        val presenter = PresenterCreateOrder(this)
        (application as PopApp).graph.plus(AliasTagsSubcomponent()).inject(presenter)
        return presenter
    }

    override fun showOrderInfo(orderInfo: OrderInfo?) {
        if (orderInfo == null) {
            return
        }
        this.orderInfo = orderInfo
        // An order without an address shows the add-address hint instead of the address block.
        hasAddress = this.orderInfo!!.address != null
        orderInfoView()
    }

    override fun onUploadSuccess() {
        //支付完成后上传成功
        EventLogger.postEvent(EventType.uploadSuccess, this)
        uploadingDialog.dismiss()
        if (DialogHelper.getListener() !== this) {
            DialogHelper.setListener(this)
        }
        successDialog.setCancelable(false)
        successDialog.show()
    }

    private fun orderInfoView() {
        if (hasAddress) {
            find<TextView>(R.id.address_hint_tv).visibility = View.GONE
            find<RelativeLayout>(R.id.address_layout).visibility = View.VISIBLE
            find<TextView>(R.id.address_name_tv).text = orderInfo?.address?.name
            find<TextView>(R.id.address_phone_tv).text = orderInfo?.address?.tel
            find<TextView>(R.id.address_content_tv).text = orderInfo?.address?.provinceCity + orderInfo?.address?.street
        } else {
            find<TextView>(R.id.address_hint_tv).visibility = View.VISIBLE
            find<RelativeLayout>(R.id.address_layout).visibility = View.GONE
        }
        // Amounts are divided by 100 before formatting; for example a transportPrice of 1200 is
        // shown as the formatted value of 12.0.
        find<TextView>(R.id.delivery_coupon_description).text = String.format(getString(R.string.free_delivery_description), orderInfo!!.transportSaleNum)
        find<TextView>(R.id.predicted_mail_content_tv).text = orderInfo?.transportTime
        find<TextView>(R.id.contact_tv).text = String.format(getString(R.string.question_custom_phone), orderInfo?.customerPhone)
        find<TextView>(R.id.delivery_coupon_price).text = String.format(getString(R.string.minus_money_unit),
                                   mPresenter.dataManager.formatMoney(orderInfo!!.transportSale / 100.0))
        find<TextView>(R.id.picture_price).text = String.format(getString(R.string.money_unit),
                                   mPresenter.dataManager.formatMoney(orderInfo!!.singlePrice * (modelList.size.toDouble() / 100)))
        find<TextView>(R.id.delivery_price).text = String.format(getString(R.string.money_unit),
                                   mPresenter.dataManager.formatMoney(orderInfo!!.transportPrice / 100.0))
        find<TextView>(R.id.subtotal_price).text = String.format(getString(R.string.money_unit),
                                   mPresenter.dataManager.formatMoney(orderInfo!!.totalPrice / 100.0))

    }

    override fun onClick(v: View?) {
        if (orderInfo == null) {
            return
        }
        when (v?.id) {
            R.id.address_layout -> {
                val intent = Intent(this, ActivityAddAdress::class.java)
                // Passing the current address lets the address screen start from it; the cast lets
                // a null address go through as a null extra.
                intent.putExtra(ActivityAddAdress.INTENT_ADDRESS_INFO_CODE, orderInfo!!.address as Parcelable?)
                startActivityForResult(intent, ADD_ADDRESS_REQUEST)
                EventLogger.postEvent(EventType.changeAddressFromOrderPath, this)
            }
            R.id.address_hint_tv -> {
                val intent = Intent(this, ActivityAddAdress::class.java)
                startActivityForResult(intent, ADD_ADDRESS_REQUEST)
            }
            // Payment is blocked until an address exists.
            R.id.affirm_pay_tv -> if (!hasAddress) {
                showMessage(R.string.please_add_address)
            } else {
                if (DialogHelper.getListener() !== this) {
                    DialogHelper.setListener(this)
                }
                // The total is formatted once and placed in both channel labels; a totalPrice of
                // 2590 becomes "￥25.90".
                val payPrice = String.format("￥%.2f", orderInfo!!.totalPrice.toFloat() / 100)
                payDialog.findViewById<DrawableCenterTextView>(R.id.wechat_pay_tv).text = getString(R.string.pay_type_wx, payPrice)
                payDialog.findViewById<DrawableCenterTextView>(R.id.ali_pay_tv).text = getString(R.string.pay_type_alipay, payPrice)
                payDialog.show()
                EventLogger.postEvent(EventType.payClick, this)
            }
        }
    }

    /**
     * Both pay-channel branches and any other id, such as cancel_tv, fall through to dismiss
     * payDialog; the two acknowledgement branches return early because they close their own dialog
     * and end the activity.
     */
    override fun dialogOnClick(view: View?) {
        when (view?.id) {
            R.id.wechat_pay_tv -> {
                channel = PAY_TYPE_WX
                // Both ids must be present here, since the order is already loaded and paying
                // needs its id.
                mPresenter.getPayModel(orderInfo!!.orderId!!, channel)
                EventLogger.postEvent(EventType.clickPay, this,PAY_TYPE_WX)

            }
            R.id.ali_pay_tv ->{
                channel = PAY_TYPE_ALIPAY
                mPresenter.getPayModel(orderInfo!!.orderId!!, channel)
                EventLogger.postEvent(EventType.clickPay, this,PAY_TYPE_ALIPAY)
            }

            R.id.i_know_tv_failure -> {
                failureDialog.dismiss()
                finish()
                return
            }
            R.id.i_know_tv_success -> {
                successDialog.dismiss()
                finish()
                return
            }
        }
        payDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored for both the address screen and the payment.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == ADD_ADDRESS_REQUEST) {
            // The returned data is not read; initData reloads the order, whose new address reaches
            // the views through showOrderInfo.
            hasAddress = true
            initData()
            EventLogger.postEvent(EventType.addAddressFromOrderPath, this)
            return
        }
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Ping++ reports its outcome in the extras under "pay_result", with any message under
            // "error_msg".
            val errorMsg = data?.extras!!.getString("error_msg")
            Log.e(TAG, errorMsg)
            val result = data.extras!!.getString("pay_result")
            /* 处理返回值
             * "success" - 支付成功
             * "fail"    - 支付失败
             * "cancel"  - 取消支付
             */
            when (result) {
                "success" -> {
                    // This non-cancelable upload dialog stays up until onUploadFailed or
                    // onUploadSuccess dismisses it.
                    uploadingDialog.setCancelable(false)
                    uploadingDialog.show()
                    val orderId = orderInfo?.orderId
                    // The upload's progress and outcome come back through updateProgress,
                    // onUploadSuccess and onUploadFailed, which are this view's ViewCreateOrder
                    // callbacks.
                    mPresenter.uploadPicture(orderId!!, modelList)
                    //支付成功
                    EventLogger.postEvent(EventType.payResult,this,EventType.paySuccess);
                    EventLogger.postEvent(EventType.clickSuccessPay,this);
                }
                "fail" -> toast(getString(R.string.pay_failure))
                "cancel" -> {
                    toast(getString(R.string.pay_cancel))
                    EventLogger.postEvent(EventType.clickCancelPay,this);
                }
            }
        }
    }

    private fun showGuide(){
        // The flag lives in dataManager, and only the popup's no-more-alert button sets it to
        // false.
        if (mPresenter.dataManager.needShowPrintAlert()) {
           // Posting to a view defers showing until the layout has been attached, so the decor
           // view can anchor the popup.
           find<RelativeLayout>(R.id.address_layout).post{
               popupWindow.update()
                popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    private fun providesAlertPrintPopWindow(): PopupWindow {
            var hideTextView: TextView? = null
            return UI {
                relativeLayout {
                    backgroundColorResource = R.color.white
                    textView {
                        // The fixed id lets the image below be placed with below(1).
                        id = 1
                        textSize = 18f
                        textColor = resources.getColor(R.color.text_primary_gray)
                        gravity = Gravity.CENTER
                        setText(R.string.print_pop_photo)
                    }.lparams {
                        alignParentTop()
                        topMargin = dip(12)
                        centerHorizontally()
                    }

                    val locale = resources.configuration.locale
                    // A null locale or one whose country matches simplified Chinese gets the
                    // Chinese image; any other locale gets the English one.
                    val imageId = when {
                        locale == null -> R.drawable.alert_photo_print
                        locale.country == Locale.SIMPLIFIED_CHINESE.country -> R.drawable.alert_photo_print
                        else -> R.drawable.alert_photo_print_en
                    }
                    imageView {
                        imageResource = imageId
                    }.lparams {
                        centerHorizontally()
                        below(1)
                        topMargin = dip(42)
                    }
                    // Kept so the click listener can be attached once the PopupWindow exists.
                    hideTextView = textView {
                        textColor = Color.WHITE
                        backgroundColorResource = R.color.black_button_color
                        gravity = Gravity.CENTER
                        textSize = 18f
                        setText(R.string.no_more_alert)
                    }.lparams {
                        alignParentBottom()
                        bottomMargin = dip(12)
                        width = matchParent
                        height = dip(46)

                        margin = dip(16)
                    }

                }
            }.let {
                // The popup fills the screen; being focusable and outside-touchable, it can be
                // dismissed by back or an outside tap without clearing the flag, so it shows again
                // on the next resume.
                val popupWindow = PopupWindow(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                popupWindow.isFocusable = true
                popupWindow.animationStyle = R.style.popUpDownAnimation//设置动画样式
                popupWindow.isOutsideTouchable = true
                // Only this button both dismisses the popup and turns the alert off for good.
                hideTextView?.setOnClickListener {
                    popupWindow.dismiss()
                    mPresenter.dataManager.setNeedShowPrintAlert(false)
                }
                popupWindow
            }
    }

    companion object {
        /**
         * The intent extra key under which the launcher must put an ArrayList of GalleryItemModel.
         */
        val INTENT_MODEL_CODE = "INTENT_MODEL_CODE"
        /**
         * Request code that tells an address result apart from Pingpp.REQUEST_CODE_PAYMENT in
         * onActivityResult.
         */
        val ADD_ADDRESS_REQUEST = 0
        /**
         * The channel strings are passed to the presenter's getPayModel and are also logged with
         * the clickPay event.
         */
        val PAY_TYPE_WX = "wx"
        val PAY_TYPE_ALIPAY = "alipay"
    }

}
