/*
 * Screen contract for cropping an image uri into a destination path.
 */
package com.draravik.pop.ui.view

import android.net.Uri

interface ConversionView{
    fun startCropProcess(uri: Uri,dstPath:String)
}
