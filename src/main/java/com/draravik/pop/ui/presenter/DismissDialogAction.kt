package com.draravik.pop.ui.presenter

import android.content.DialogInterface

/**
 * Action that dismisses the dialog it is given.
 * Stateless, so one shared instance can dismiss any dialog.
 */
object DismissDialogAction : (DialogInterface) -> Unit {
    /**
     * Holds no state, so one shared instance can serve every dialog's listener.
     */
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
