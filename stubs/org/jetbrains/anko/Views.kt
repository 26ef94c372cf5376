// Stand-in for Anko's view builders (org.jetbrains.anko: relativeLayout, linearLayout, textView, imageView, ...),
// written for this project. Each builder creates the view, runs its init block and adds it to the
// enclosing ViewGroup / AnkoContext (or makes it an Activity's content). Anko itself is not served by any registry.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

class AnkoException(message: String = "") : RuntimeException(message)

/** The context views built in this manager are created with. */
@PublishedApi
internal val ViewManager.managerContext: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw AnkoException("$this is neither a ViewGroup nor an AnkoContext")
    }

/** Adds a freshly built child: a ViewGroup keeps the child's own LayoutParams (or its defaults). */
@PublishedApi
internal fun ViewManager.addChild(view: View) {
    if (this is ViewGroup) addView(view) else addView(view, null)
}

@PublishedApi
internal inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(managerContext)
    view.init()
    addChild(view)
    return view
}

/** Built on an Activity, the view becomes the activity's content. */
@PublishedApi
internal inline fun <T : View> Activity.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(this)
    view.init()
    setContentView(view)
    return view
}

// Layouts

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
        ankoView({ _RelativeLayout(it) }, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it) }, init)

/** A LinearLayout with vertical orientation. */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
        ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout =
        ankoView({ _FrameLayout(it) }, init)

/**
 * Inflates [layoutId] and adds it like a built view. When the manager is a ViewGroup the layout is
 * inflated against it (not attached), so the root keeps the layout_* attributes written in the XML.
 */
inline fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    val parent = this as? ViewGroup
    @Suppress("UNCHECKED_CAST")
    return ankoView({ LayoutInflater.from(it).inflate(layoutId, parent, false) as T }, init)
}

// Widgets

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, init)

inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}): TextView =
        ankoView({ TextView(it) }) {
            setText(text)
            init()
        }

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
        ankoView({ ImageView(it) }) {
            setImageResource(imageResource)
            init()
        }

inline fun ViewManager.button(text: Int, init: Button.() -> Unit = {}): Button =
        ankoView({ Button(it) }) {
            setText(text)
            init()
        }

inline fun ViewManager.checkBox(text: Int, init: CheckBox.() -> Unit = {}): CheckBox =
        ankoView({ CheckBox(it) }) {
            setText(text)
            init()
        }

inline fun ViewManager.toggleButton(init: ToggleButton.() -> Unit = {}): ToggleButton =
        ankoView({ ToggleButton(it) }, init)

inline fun ViewManager.textureView(init: TextureView.() -> Unit = {}): TextureView =
        ankoView({ TextureView(it) }, init)
