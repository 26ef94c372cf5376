// Stand-in for Anko's coroutine listeners (org.jetbrains.anko.sdk25.coroutines: onClick, onCheckedChange),
// written for this project: each event starts the handler as a coroutine with kotlinx.coroutines.experimental
// `launch(context)`, on the UI thread by default. Anko itself is not served by any registry.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.CompoundButton
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import kotlin.coroutines.experimental.CoroutineContext

fun View.onClick(
        context: CoroutineContext = UI,
        handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v ->
        launch(context) {
            handler(v)
        }
    }
}

fun CompoundButton.onCheckedChange(
        context: CoroutineContext = UI,
        handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    setOnCheckedChangeListener { buttonView, isChecked ->
        launch(context) {
            handler(buttonView, isChecked)
        }
    }
}
