package com.draravik.pop.base.di.subcomponent

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.experimental.Continuation
import kotlinx.coroutines.experimental.CoroutineScope

class ShareHelper {
    /**
     * Read at call time by every converter through this@ShareHelper, so a change here affects
     * conversions that have not run yet.
     */
    private var shareType: Int = 0

    inner class SharePictureCoroutine {

        // Converts the picture at [path] for the current share type.
        private inner class NestedShareFileCoroutine internal constructor(
                private val path: String,
                private val continuation: Continuation<File?>,
                private val flags: Array<Boolean?>,
                private val sharePicture: SharePictureCoroutine
        ) {
            /**
             * A member extension, so it can only be invoked where a CoroutineScope is the
             * receiver.
             */
            suspend operator fun CoroutineScope.invoke(): File? {
                return convertPictureOf(this@ShareHelper, shareType, path)
            }
        }
    }

    internal inner class ShareItemAdapter {
        private inner class ItemViewAdapter {
            private inner class ShareFileCoroutineTwo internal constructor(
                    private val path: String,
                    private val continuation: Continuation<File?>,
                    private val list: ArrayList<*>
            ) {
                suspend operator fun CoroutineScope.invoke(): File? {
                    return convertPictureOf(this@ShareHelper, shareType, path)
                }
            }

            private inner class ShareFileCoroutineOne internal constructor(
                    private val path: String,
                    private val continuation: Continuation<File?>,
                    private val list: ArrayList<*>
            ) {
                suspend operator fun CoroutineScope.invoke(): File? {
                    return convertPictureOf(this@ShareHelper, shareType, path)
                }
            }
        }

        /**
         * A nested, not inner, class, so the adapter has to be passed in explicitly.
         */
        private class NonScrollingGridLayoutManager(context: Context, spanCount: Int, private val shareItemAdapter: ShareItemAdapter, private val list: List<*>) :
                GridLayoutManager(context, spanCount) {
            /**
             * With both directions returning false, the RecyclerView never scrolls this grid
             * itself.
             */
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
    }

    companion object {
        /**
         * The companion has no enclosing instance, so the helper is passed explicitly.
         */
        private fun convertPictureOf(shareHelper: ShareHelper, shareType: Int, path: String): File? {
            return null
        }
    }
}
