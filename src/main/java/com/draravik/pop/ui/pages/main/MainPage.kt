/*
 * The page builds the camera screen's view tree with Anko and turns each control into a call on
 * the IMainActionProcessor it was given. A click reaches an on...Click method in one of two ways:
 * through a ClickAction whose invoke is a CoroutineScope extension entered with with(...), or
 * through a Function3 coroutine object run by runHandler. The lateinit views are filled as
 * createView builds them and are read afterwards by other classes, so createView must run first.
 */
package com.draravik.pop.ui.pages.main

import android.graphics.Color
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton
import com.draravik.pop.R
import com.draravik.pop.ui.actionprocessor.IMainActionProcessor
import com.draravik.pop.ui.activity.ActivityAnkoComponent
import kotlinx.coroutines.experimental.CoroutineScope
import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.intrinsics.suspendCoroutineOrReturn
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.textureView
import org.jetbrains.anko.toggleButton
import org.jetbrains.anko.wrapContent

/**
 * The camera screen: the preview, the paper slot (current paper and the one after it), the printed picture, and
 * the controls. Each control's handler is one of the handler classes of this package; they call back the
 * on...Click methods below, which forward to the processor passed in.
 */
class MainPage(private val iMainActionProcessor: IMainActionProcessor) : IMainActionProcessor, ActivityAnkoComponent<MainActivity> {
    /**
     * Ids of the four bars the other views are placed against; the handlers are given them too.
     */
    private val topBarId = 1
    /**
     * Literal ids 1 to 4 are enough because RelativeLayout resolves rules only among its own
     * children. The top bar, the preview and the bottom bar are siblings under the root, and the
     * shutter is a sibling of the bottom bar's other controls. Each id must stay unique within its
     * parent, and changing one means changing every rule that names it.
     */
    private val previewId = 2
    private val bottomBarId = 3
    private val shutterId = 4

    /**
     * Set only in createView; reading them earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var previewTexture: TextureView
    internal lateinit var capturedPicture: ImageView
    internal lateinit var noPaperHint: TextView
    internal lateinit var photoFrameImage: ImageView
    internal lateinit var photoFrameShadow: ImageView
    internal lateinit var galleryThumb: ImageView
    internal lateinit var paperNumber: ImageView
    internal lateinit var flash: CheckBox
    internal lateinit var zoom: ToggleButton

    override fun createView(ui: AnkoContext<MainActivity>): View = with(ui) {
        // The page is taken before the DSL blocks because inside Anko's nested lambdas `this` is
        // the view being built, not the page. The handlers need the page to call back.
        val page = this@MainPage
        relativeLayout {
            backgroundColor = Color.BLACK

            relativeLayout {
                // The root's rules name this bar: the preview frame is laid out below(topBarId).
                id = topBarId
                imageView(android.R.drawable.ic_menu_agenda) {
                    contentDescription = context.getString(R.string.main_showcase)
                    padding = dip(10)
                    // A new ShowCaseClickAction is made for each click. Its invoke is a member
                    // extension on CoroutineScope, so with(...) makes it callable and this@onClick
                    // supplies the click's scope as its receiver.
                    onClick { v -> with(ShowCaseClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(48), dip(48)) {
                    alignParentLeft()
                    centerVertically()
                }
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    flash = checkBox(R.string.main_flash) {
                        textColor = Color.WHITE
                        // a click has already toggled the box; the handler reads its new state
                        onClick { v -> runHandler(FlashClickCoroutine(null, ui, topBarId, previewId, bottomBarId, shutterId, page), v) }
                    }
                    zoom = toggleButton {
                        // Both labels share the zoom string and differ only in the suffix. A
                        // checked button shows the string plus " 2x", and an unchecked one shows
                        // it plus " 1x".
                        textOn = context.getString(R.string.main_zoom) + " 2x"
                        textOff = context.getString(R.string.main_zoom) + " 1x"
                        // The start state is set before onCheckedChange is attached, so it never
                        // reaches switchFocus. The screen starts at 1x.
                        isChecked = false
                        // This fires on every change of checked state, whether from a tap or from
                        // code that sets isChecked later. The new state is passed to a fresh
                        // ZoomCheckedChangeAction.
                        onCheckedChange { button, checked ->
                            with(ZoomCheckedChangeAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onCheckedChange.invoke(button, checked) }
                        }
                    }
                }.lparams(wrapContent, matchParent) {
                    centerInParent()
                }
                imageView(android.R.drawable.ic_menu_rotate) {
                    contentDescription = context.getString(R.string.main_switch_camera)
                    padding = dip(10)
                    onClick { v -> with(SwitchCameraClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(48), dip(48)) {
                    alignParentRight()
                    centerVertically()
                }
            }.lparams(matchParent, dip(48)) {
                alignParentTop()
            }

            frameLayout {
                id = previewId
                previewTexture = textureView {}.lparams(matchParent, matchParent)
                capturedPicture = imageView {
                    contentDescription = context.getString(R.string.main_picture)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    backgroundColor = Color.BLACK
                    visibility = View.GONE
                    // tapping the printed picture puts it away and opens it in the preview screen
                    setOnClickListener {
                        // The picture is hidden before preview so the live camera is uncovered
                        // when the user comes back. Unlike the other controls, this is a plain
                        // listener that calls the page directly, with no handler object.
                        visibility = View.GONE
                        page.preview()
                    }
                }.lparams(matchParent, matchParent)
                noPaperHint = textView(R.string.main_no_paper) {
                    gravity = Gravity.CENTER
                    textColor = Color.WHITE
                    // This is black at alpha 0x99 (153 of 255, about 60%), so the preview stays
                    // visible behind the hint. toInt is needed because the literal is above
                    // Int.MAX_VALUE and is therefore typed Long.
                    backgroundColor = 0x99000000.toInt()
                    padding = dip(16)
                    visibility = View.GONE
                    // The handler built here has a null completion and serves only as a template.
                    // Its invoke creates a fresh NoPaperHintClickCoroutine bound to the click's
                    // continuation and runs onNoPaperHintClick before returning.
                    onClick { v -> runHandler(NoPaperHintClickCoroutine(null, ui, topBarId, previewId, bottomBarId, shutterId, page), v) }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, dip(360)) {
                // The preview frame has a fixed 360 dp height under the top bar. The paper slot
                // depends on this frame's bottom edge through below(previewId).
                below(topBarId)
            }

            relativeLayout {
                id = bottomBarId
                galleryThumb = imageView {
                    contentDescription = context.getString(R.string.main_gallery)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    backgroundColor = Color.DKGRAY
                    onClick { v -> with(OpenGalleryClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(48), dip(48)) {
                    alignParentLeft()
                    centerVertically()
                    leftMargin = dip(16)
                }
                imageView(android.R.drawable.ic_menu_add) {
                    contentDescription = context.getString(R.string.main_import)
                    padding = dip(10)
                    onClick { v -> with(ConversionClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(48), dip(48)) {
                    // This names the shutter, which is declared later. RelativeLayout sorts its
                    // children by rule dependencies at layout time, so declaration order does not
                    // matter.
                    leftOf(shutterId)
                    centerVertically()
                    rightMargin = dip(8)
                }
                imageView(android.R.drawable.ic_menu_camera) {
                    id = shutterId
                    contentDescription = context.getString(R.string.main_shutter)
                    backgroundColor = Color.WHITE
                    padding = dip(12)
                    onClick { v -> with(TakePictureClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(72), dip(72)) {
                    centerInParent()
                }
                // The counter has no image until the presenter calls setPaperNumberIcon through
                // MainActivity.
                paperNumber = imageView {
                    contentDescription = context.getString(R.string.main_paper_counter)
                    onClick { v -> runHandler(PaperCounterClickCoroutine(null, ui, topBarId, previewId, bottomBarId, shutterId, page), v) }
                }.lparams(dip(32), dip(32)) {
                    rightOf(shutterId)
                    // The counter is top-aligned and right of the shutter. In the 96 dp bar, the
                    // 72 dp shutter is centred and starts 12 dp down, while this 32 dp counter
                    // spans 4 to 36 dp down. So it sits by the shutter's upper right corner.
                    alignParentTop()
                    leftMargin = dip(4)
                    topMargin = dip(4)
                }
                imageView(android.R.drawable.ic_menu_share) {
                    contentDescription = context.getString(R.string.main_share)
                    padding = dip(10)
                    onClick { v -> with(ShareClickAction(ui, topBarId, previewId, bottomBarId, shutterId, page)) { this@onClick.invoke(v) } }
                }.lparams(dip(48), dip(48)) {
                    rightOf(shutterId)
                    centerVertically()
                    // The counter occupies 4 to 36 dp right of the shutter (leftMargin 4 plus
                    // width 32). A 40 dp margin therefore leaves share 4 dp clear of it.
                    leftMargin = dip(40)
                }
                imageView(android.R.drawable.ic_menu_edit) {
                    contentDescription = context.getString(R.string.main_doodle)
                    padding = dip(10)
                    onClick { v -> runHandler(ScrawlClickCoroutine(null, ui, topBarId, previewId, bottomBarId, shutterId, page), v) }
                }.lparams(dip(48), dip(48)) {
                    alignParentRight()
                    centerVertically()
                    rightMargin = dip(16)
                }
            }.lparams(matchParent, dip(96)) {
                alignParentBottom()
            }

            // the paper slot: the next paper lies under the current one, a little lower
            frameLayout {
                // The shadow is added before photoFrameImage, so it is drawn beneath it, and it
                // sits 8 dp lower. showPaperFrame slides it up by the same 8 dp to take the
                // current paper's place.
                photoFrameShadow = imageView {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }.lparams(dip(50), dip(60)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = dip(8)
                }
                // The image uses the same 50 x 60 dp box as the shadow. That matches the 5:6 ratio
                // of the 300 x 360 px frame images, so FIT_CENTER fills it without empty bands.
                photoFrameImage = imageView {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }.lparams(dip(50), dip(60)) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams(wrapContent, wrapContent) {
                below(previewId)
                above(bottomBarId)
                centerHorizontally()
            }
        }

        // createView returns AnkoContext's view, which is the root relativeLayout added to ui,
        // rather than the block's last value.
        view
    }

    /**
     * Runs one of the compiled click handlers of this package (a coroutine body taking the clicked view) inside
     * the click's coroutine.
     */
    private suspend fun CoroutineScope.runHandler(handler: Function3<CoroutineScope, View?, Continuation<Unit>, Any?>, v: View?) {
        val scope = this
        // The current continuation goes to the handler, and whatever its invoke returns is
        // returned here. The flash and no-paper hint handlers return Unit after running their
        // on...Click method, so the click coroutine carries on at once instead of suspending.
        suspendCoroutineOrReturn<Unit> { continuation -> handler.invoke(scope, v, continuation) }
    }

    /** shutter */
    fun onTakePictureClick() = takePicture()

    /** switch front / back camera */
    fun onSwitchCameraClick() = switchCamera()

    /** gallery thumbnail */
    fun onOpenGalleryClick() = openGallery()

    /** import a picture */
    fun onConversionClick() = conversion()

    /** photo-paper showcase */
    fun onShowCaseClick() = openShowCase()

    /** share the newest picture */
    fun onShareClick() = share()

    /** doodle on the newest picture */
    fun onScrawlClick() = scrawl()

    /** flash check box */
    fun onFlashClick() = switchFlash(flash.isChecked)

    /** paper counter: get more paper */
    fun onPaperCounterClick() = openShowCase()

    /** no-paper hint: get more paper */
    fun onNoPaperHintClick() = openShowCase()

    /** crop-zoom toggle */
    fun onZoomCheckedChange(checked: Boolean) = switchFocus(checked)

    /**
     * The page implements IMainActionProcessor itself so the on...Click methods and
     * capturedPicture's listener can call takePicture(), preview() and the rest on the page. Each
     * override passes straight to the injected processor with no checks.
     */
    override fun takePicture() = iMainActionProcessor.takePicture()
    override fun switchCamera() = iMainActionProcessor.switchCamera()
    override fun switchFlash(isFlashOn: Boolean) = iMainActionProcessor.switchFlash(isFlashOn)
    override fun switchFocus(isChecked: Boolean) = iMainActionProcessor.switchFocus(isChecked)
    override fun openGallery() = iMainActionProcessor.openGallery()
    override fun conversion() = iMainActionProcessor.conversion()
    override fun openShowCase() = iMainActionProcessor.openShowCase()
    override fun share() = iMainActionProcessor.share()
    override fun scrawl() = iMainActionProcessor.scrawl()
    override fun preview() = iMainActionProcessor.preview()
}
