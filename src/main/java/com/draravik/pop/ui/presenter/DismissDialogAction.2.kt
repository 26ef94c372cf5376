package com.draravik.pop.ui.presenter

import android.content.DialogInterface

/**
 * Stateless, so one shared instance can dismiss any dialog.
 */
object DismissDialogAction : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }

}
