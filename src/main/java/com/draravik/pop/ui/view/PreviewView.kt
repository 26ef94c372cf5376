/*
 * Empty view contract, so PreviewPresenter has nothing to call on it.
 */
package com.draravik.pop.ui.view

interface PreviewView{
}
