/*
 * Gives each presenter a view of type V that it reports to.
 */
package com.draravik.pop.ui.presenter

interface Presenter<V> {
    val view: V
}
