package com.draravik.pop.ui.uicomponent.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.draravik.pop.R
import com.draravik.pop.model.PhotoPaper
import com.draravik.pop.ui.paperDetail.PaperDetailActivity

/**
 * Shown when a paper of My papers has no shots left to use: buying opens the paper's detail, where
 * it is bought.
 */
class DialogBuyLess {
    fun showDialog(context: Context, photoPaper: PhotoPaper) {
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.buy_less_word, photoPaper.name ?: ""))
                .setPositiveButton(R.string.buy) { _, _ ->
                    context.startActivity(Intent(context, PaperDetailActivity::class.java)
                            .putExtra(PaperDetailActivity.EXTRA_PAPER_ID, photoPaper.id))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }
}
