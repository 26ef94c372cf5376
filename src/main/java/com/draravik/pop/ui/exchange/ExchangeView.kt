package com.draravik.pop.ui.exchange

import com.draravik.pop.model.ExchangePageResource
import com.draravik.pop.model.OpenPhotoPaper
import com.draravik.pop.model.PhotoPaper

/**
 * What ExchangePresenter asks of the exchange screen, which is also the Context it uses.
 */
interface ExchangeView {
    fun showError(error: Throwable)
    fun showMessage(msg: String)
    fun onExchangePageResource(resource: ExchangePageResource)
    fun onPhotoPaperExchanged(photoPaper: PhotoPaper?)
    fun showPhotoPaperDetail(photoPaper: PhotoPaper)
    fun onPhotoPaperOpened(openPhotoPaper: OpenPhotoPaper)
}
