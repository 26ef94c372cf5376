package com.draravik.pop.ui.exchange

import android.app.AlertDialog
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.draravik.pop.R
import com.draravik.pop.base.screen.BaseActivity
import com.draravik.pop.model.ExchangePageResource
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.ui.pages.main.MainActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Redeems an invite code for a photo paper and offers to open the paper in the camera.
 */
class ExchageActivity : BaseActivity<ExchangePresenter>(), ExchangeView {

    override fun providesPresenter() = ExchangePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        findViewById<Button>(R.id.exchange_btn).setOnClickListener {
            mPresenter.exchangePhotoPaper(findViewById<EditText>(R.id.invite_code_et).text.toString())
        }
        mPresenter.syncRemoteResourcer()
    }

    override fun onExchangePageResource(resource: ExchangePageResource) {
        supportActionBar?.title = resource.title
        findViewById<TextView>(R.id.exchange_desc_tv).text = resource.desc
    }

    /**
     * The redeemed paper's full detail is fetched before it is shown.
     */
    override fun onPhotoPaperExchanged(photoPaper: PhotoPaper?) {
        mPresenter.getPhotoPaperDetail(photoPaper?.id)
    }

    override fun showPhotoPaperDetail(photoPaper: PhotoPaper) {
        findViewById<TextView>(R.id.exchange_result_tv).text = photoPaper.name
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.exchange_open_word, photoPaper.name ?: ""))
                .setPositiveButton(R.string.use) { _, _ -> mPresenter.openPhotoPaper(photoPaper) }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * The paper is saved as the open one by now; the camera screen shows it.
     */
    override fun onPhotoPaperOpened(openPhotoPaper: OpenPhotoPaper) {
        toast(getString(R.string.load_photopaper_success))
        startActivity<MainActivity>()
        finish()
    }

    /**
     * A refused code comes as a bare Throwable followed by the server's message (showMessage); a
     * request that failed is an Exception and gets the network message.
     */
    override fun showError(error: Throwable) {
        if (error is Exception) toast(getString(R.string.network_error))
    }
}
