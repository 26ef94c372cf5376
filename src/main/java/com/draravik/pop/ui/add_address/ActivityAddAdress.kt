/*
 * Collects a name, phone, street, postcode and a province/city/district choice, optionally
 * prefilled from an AddressInfo passed in the intent, and hands them to PresenterAddAddress.
 * Tapping the area field builds a CityPickerView with this activity as its parse listener;
 * finishParse posts to handler, which shows the wheel and stores the chosen district id. Tapping
 * save runs wrongFormat first: on failure it shows a dialog, otherwise it builds an AddressInfo
 * and calls setAddress. The presenter then calls addSuccess, which returns RESULT_OK and closes
 * the screen.
 */
package com.draravik.pop.ui.add_address

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import com.draravik.pop.R
import com.draravik.pop.analytics.EventLogger
import com.draravik.pop.analytics.EventType
import com.draravik.pop.base.screen.BaseActivity
import com.draravik.pop.model.AddressInfo
import com.draravik.pop.common.DialogHelper
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.citywheel.CityPickerView
import kotlinx.android.synthetic.main.activity_add_adrress.*
import org.jetbrains.anko.toast
import java.util.regex.Pattern

class ActivityAddAdress : BaseActivity<PresenterAddAddress>(), View.OnClickListener, DialogHelper.DialogClickListener, ViewAddAddress, CityPickerView.ParseListener {

    var cityPicker: CityPickerView? = null
    var cityConfig: CityConfig? = null
    /**
     * District id from the picker or from the passed-in AddressInfo; while it is null, wrongFormat
     * rejects the form, so save never reaches the presenter.
     */
    var provinceCityCode: String? = null
    private var addressInfo: AddressInfo? = null

    // Shows the picker once the city data has been parsed
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        // The message content is ignored, so any message shows the wheel; the listener is set
        // again each time because a new picker is built on every tap.
        override fun handleMessage(msg: Message) {
            cityPicker?.show()
            cityPicker?.setOnCityItemClickListener(object : OnCityItemClickListener() {
                override fun onSelected(proBean: ProvinceBean?, cityBean: CityBean?, disBean: DistrictBean?) {
                    province_city_district.setText("${proBean?.name}${cityBean?.name}" + "${disBean?.name}")
                    // Only the district id is kept as the code, while the text field shows all
                    // three names joined without separators.
                    provinceCityCode = disBean?.id
                }

                override fun onCancel() {}
            })
            // Ends the loading state begun by showLoading(false) when the area field was tapped.
            dismissLoading()
        }
    }

    /**
     * Lazy, so the sheet is built the first time validation fails and the same instance is reused
     * afterwards.
     */
    val dialog by lazy { DialogHelper.createActionSheet(false, 1, this, R.layout.dialog_add_address, R.id.refill_tv) }

    override fun providesPresenter() = PresenterAddAddress(this)

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.province_city_district -> {
                showLoading(false)
                cityConfig = CityConfig.Builder(this)
                        .title(resources.getString(R.string.select_area))
                        .titleBackgroundColor("#E9E9E9")
                        .textSize(15)
                        .titleTextColor("#585858")
                        .textColor(COLOR_REAL)
                        .confirTextColor("#000000")
                        .cancelTextColor("#000000")
                        .province("直辖市")
                        .city("北京")
                        .district("海淀区")
                        .visibleItemsCount(5)
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .showBackground(true)
                        .districtCyclic(false)
                        .itemPadding(5)
                        .setCityInfoType(CityConfig.CityInfoType.DETAIL)
                        .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                        .build()
                // A fresh picker per tap; its finishParse callback reaches handleMessage, which
                // ends the loading.
                cityPicker = CityPickerView(cityConfig)
                cityPicker?.setParseListener(this)
            }
            R.id.save_tv -> {
                if (wrongFormat()) {
                    // DialogHelper holds one shared listener, so claim it only if another screen
                    // has it. onDestroy clears it.
                    if (DialogHelper.getListener() != this@ActivityAddAdress)
                        DialogHelper.setListener(this@ActivityAddAdress)
                    dialog.show()
                } else {
                    val name = name_et.text.toString()
                    val phone = phone_et.text.toString()
                    val detailAddress = address_detail_tv.text.toString()
                    val proCityDis = province_city_district.text.toString()
                    val postCode = post_code_tv.text.toString()
                    // wrongFormat has already rejected a null code, so the !! cannot throw on this
                    // path.
                    mPresenter.setAddress(AddressInfo(name, phone, detailAddress, proCityDis, postCode, provinceCityCode!!))
                    // Logged when the request is sent, before the server's answer is known.
                    EventLogger.log(EventType.saveAddressEvent(), this)
                }
            }
        }
    }

    /**
     * Any click in the sheet just closes it, leaving the form as it was.
     */
    override fun dialogOnClick(view: View?) {
        dialog.dismiss()
    }

    /**
     * True when name, street or postcode is blank, the phone fails isPhoneNum, or no area code is
     * set.
     */
    private fun wrongFormat(): Boolean {
        val infos = arrayOf(name_et, address_detail_tv, post_code_tv)
        return if (whetherAnyEmpty(*infos) ||
                !isPhoneNum(phone_et.text.toString()) ||
                provinceCityCode == null) {
            true
        } else {
            false
        }
    }

    fun isPhoneNum(str: String): Boolean {
        // Needs exactly 11 digits with a listed prefix: "13812345678" matches (138 then eight
        // digits), while "16012345678" fails because 16 is not listed and 14 allows only 145 or
        // 147.
        return Pattern.matches("^(13[0-9]|15[0123456789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$", str)
    }

    /**
     * Trimmed first, so whitespace-only text counts as empty; the phone is left out because the
     * regex covers it.
     */
    private fun whetherAnyEmpty(vararg editText: EditText): Boolean {
        editText.forEach {
            if (it.text.toString().trim() == "") return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_adrress)
        // Null when no address was passed, which leaves the form empty for a new entry.
        addressInfo = intent.getParcelableExtra(INTENT_ADDRESS_INFO_CODE)
        initView()
    }

    private fun initView() {
        if (null != addressInfo) {
            name_et.setText(addressInfo?.name)
            phone_et.setText(addressInfo?.tel)
            address_detail_tv.setText(addressInfo?.street)
            post_code_tv.setText(addressInfo?.postCode)
            province_city_district.setText(addressInfo?.provinceCity)
            // Copying the code lets an edited address pass validation without reopening the
            // picker.
            provinceCityCode = addressInfo?.provinceCityCode
        }
        save_tv.setOnClickListener(this)
        province_city_district.setOnClickListener(this)
    }

    /**
     * Called by the presenter only when the server answers code 0.
     */
    override fun addSuccess() {
        toast(getString(R.string.set_address_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogHelper.clearListener()
        // Drops a pending parse message so the picker is not shown after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        val PROVINCE_CITY_CODE = "110101"
        /**
         * Text colour for the picker wheel items.
         */
        val COLOR_REAL = "#222222"
        val COLOR_HINT = "#C6C6C6"
        /**
         * Extra key under which callers pass the AddressInfo to prefill.
         */
        val INTENT_ADDRESS_INFO_CODE = "INTENT_ADDRESS_INFO_CODE"
    }

    override fun finishParse() {
        // handler was created on the main thread, so the picker is shown there whatever thread the
        // parse finished on.
        handler.sendEmptyMessage(0)
    }
}
