// Stand-in for Anko's view property helpers (org.jetbrains.anko: backgroundColor, textColor, imageResource, padding, ...),
// written for this project. Anko itself is not served by any registry. Like Anko's, these are set-only: reading one
// throws AnkoException.
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

@PublishedApi
internal fun noGetter(): Nothing = throw AnkoException("Property does not have a getter")

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    get() = noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = noGetter()
    set(colorId) = setTextColor(ContextCompat.getColor(context, colorId))

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.horizontalPadding: Int
    get() = noGetter()
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

var View.verticalPadding: Int
    get() = noGetter()
    set(v) = setPadding(paddingLeft, v, paddingRight, v)
