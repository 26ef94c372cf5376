/*
 * Drives the order screen under Robolectric against the app's server, reached through the
 * dependency graph. Each test gets the screen from start(), which writes two small PNG photos,
 * sends them as the gallery does, and waits until the subtotal is filled; the test then clicks
 * views and checks toasts, dialogs, popups and started activities. The server keeps state between
 * calls: an address posted by saveAddress is what a reload or a freshly started screen reads back.
 * The paying test wraps the presenter's upload API to record each server answer, and sets
 * Pingpp.nextResult to pick the payment outcome.
 */
package com.draravik.pop.ui.create_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.draravik.pop.PopApp;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.PopApi;
import com.draravik.pop.base.di.PopApiUpload;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.model.Result;
import com.draravik.pop.ui.add_address.ActivityAddAdress;
import com.pingplusplus.android.Pingpp;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityCreateOrderTest extends PopTestBase {

    /** Two photos show the server's prices; without an address the hint shows and paying is refused; the guide
     * shows until "no more"; an address added from the hint shows on reload. */
    @Test
    public void orderShowsServerPricesAndRefusesPayWithoutAddress() throws Exception {
        ActivityCreateOrder order = start();
        DataManager dm = order.getMPresenter().getDataManager();
        // Expected texts are built with the screen's own DataManager.formatMoney and money_unit
        // string, so they match its formatting exactly; 6.00 for pictures plus 10.00 delivery
        // gives the 16.00 subtotal checked two lines down.
        assertEquals(order.getString(R.string.money_unit, dm.formatMoney(6.0)), text(order, R.id.picture_price));   // 2 × 3.00
        assertEquals(order.getString(R.string.money_unit, dm.formatMoney(10.0)), text(order, R.id.delivery_price));
        assertEquals(order.getString(R.string.money_unit, dm.formatMoney(16.0)), text(order, R.id.subtotal_price));
        // No address has been saved yet in this test, so the hint shows in place of the address
        // block.
        assertEquals(View.VISIBLE, order.findViewById(R.id.address_hint_tv).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.address_layout).getVisibility());

        // Paying without an address stops at the toast: no dialog, such as the payment chooser,
        // may open.
        order.findViewById(R.id.affirm_pay_tv).performClick();
        assertEquals(order.getString(R.string.please_add_address), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The print guide appears after the screen has loaded, so the test waits for the
        // application's latest popup window.
        await(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertTrue(guide.isShowing());
        ViewGroup content = (ViewGroup) guide.getContentView();
        // The "no more" button is the last child of the guide's content; besides dismissing it,
        // the click clears DataManager's needShowPrintAlert flag.
        content.getChildAt(content.getChildCount() - 1).performClick();   // "no more"
        assertFalse(guide.isShowing());
        assertFalse(dm.needShowPrintAlert());

        order.findViewById(R.id.address_hint_tv).performClick();
        // The hint starts the add-address screen for a result; that screen is not run, so the test
        // posts the address itself and hands back RESULT_OK, which makes the order screen load the
        // address again.
        Intent add = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(ActivityAddAdress.class.getName(), add.getComponent().getClassName());
        saveAddress(order.getMPresenter().getPopApi());
        shadowOf(order).receiveResult(add, Activity.RESULT_OK, null);
        // The reload goes through the server, so the test waits for the name to appear before
        // checking which block is visible.
        await(() -> text(order, R.id.address_name_tv).equals("Li Lei"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.address_layout).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.address_hint_tv).getVisibility());
    }

    /** With a saved address a cancelled payment uploads nothing; a paid one uploads both photos with their frame codes. */
    @Test
    public void paidOrderUploadsPhotosWithFrameCodes() throws Exception {
        // A bare BasePresenter injected from the app graph gives a PopApi before any screen
        // exists, so the address is saved before start() and the screen shows it on its first
        // load.
        BasePresenter graph = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(graph);
        saveAddress(graph.getPopApi());
        ActivityCreateOrder order = start();
        assertEquals("Li Lei", text(order, R.id.address_name_tv));
        PresenterCreateOrder presenter = order.getMPresenter();
        PopApiUpload upload = presenter.popApiUpload;
        List<Result<Object>> answers = new ArrayList<>();
        // The original upload API is kept and wrapped: each call still reaches the server, and
        // every Result it emits is added to answers. Only uploads made after this assignment are
        // recorded.
        presenter.popApiUpload = body -> upload.uploadPhotos(body).doOnNext(answers::add);

        order.findViewById(R.id.affirm_pay_tv).performClick();
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.wechat_pay_tv);
        // Pingpp.nextResult is not set at this point, so the payment comes back cancelled: the
        // pay_cancel toast shows and nothing is uploaded.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(order.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        // Setting the result to "success" makes the next payment succeed, which starts the photo
        // upload.
        Pingpp.nextResult = "success";
        order.findViewById(R.id.affirm_pay_tv).performClick();
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.wechat_pay_tv);
        // The success dialog is recognised by its i_know_tv_success view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.i_know_tv_success) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // One upload call carries both photos. Code 0 is the server's acceptance, and its echoed
        // data lists the frame codes in the order start() used, with the count as the double 2.0.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0).getCode());
        Map<?, ?> received = (Map<?, ?>) answers.get(0).getData();
        assertEquals(Arrays.asList("CL-01", "NT-02"), received.get("frameCodes"));
        assertEquals(2.0, received.get("uploaded"));
        // The upload progress dialog need not be the latest one, so every shown dialog is searched
        // for the progress bar; a finished upload leaves it at its maximum.
        ProgressBar bar = ShadowDialog.getShownDialogs().stream().map(d -> (ProgressBar) d.findViewById(R.id.uploading_progressbar))
                .filter(b -> b != null).findFirst().get();
        assertEquals(bar.getMax(), bar.getProgress());
    }

    /**
     * Refusals: an upload the server refuses (an unknown order) shows the failure dialog; a refusal without a message
     * shows the network error.
     */
    @Test
    public void refusalsShowFailures() throws Exception {
        ActivityCreateOrder order = start();
        PresenterCreateOrder presenter = order.getMPresenter();
        // The presenter is called directly with the photos the screen was started with, skipping
        // the payment step.
        List<GalleryItemModel> photos = order.getIntent().getParcelableArrayListExtra(ActivityCreateOrder.Companion.getINTENT_MODEL_CODE());
        // An order id the server does not know makes it refuse the upload, which must show the
        // failure dialog.
        presenter.uploadPicture$app("no-such-order", photos);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.i_know_tv_failure));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // answering() replaces getOrderInfo with one returning code 3 and no message; a refusal
        // without a message must fall back to the network_error toast.
        presenter.setPopApi(answering(presenter.getPopApi(), "getOrderInfo", new Result<>(3, null, null)));
        presenter.getOrderInfo$app(photos.size());
        String error = order.getString(R.string.network_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /** Starts the order screen as the gallery does, for two photos framed on CL-01 and NT-02, and waits for the order. */
    private ActivityCreateOrder start() throws Exception {
        // For each frame code an 8 x 8 PNG is written to the files dir; its file URI and the code
        // go into the GalleryItemModel, so each photo carries its frame code.
        ArrayList<GalleryItemModel> photos = new ArrayList<>();
        for (String code : new String[] {"CL-01", "NT-02"}) {
            File file = new File(app.getFilesDir(), code + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new GalleryItemModel(Uri.fromFile(file).toString(), code, 0, null, null, null, null, 0));
        }
        Intent intent = new Intent(app, ActivityCreateOrder.class)
                .putParcelableArrayListExtra(ActivityCreateOrder.Companion.getINTENT_MODEL_CODE(), photos);
        // setup() takes the activity through create, start and resume, which starts the order
        // request.
        ActivityCreateOrder order = Robolectric.buildActivity(ActivityCreateOrder.class, intent).setup().get();
        // The subtotal text is empty until the order info arrives, so a non-empty subtotal marks
        // the screen as loaded.
        await(() -> text(order, R.id.subtotal_price).length() > 0);
        return order;
    }

    /**
     * Posts a complete address form through the given API; blockingFirst waits for the server's
     * first answer, so the address is stored before this returns.
     */
    private static void saveAddress(PopApi api) {
        api.sendAddress(new FormBody.Builder().add("name", "Li Lei").add("tel", "13812345678").add("street", "1 Long Road")
                .add("provinceCity", "北京市北京市东城区").add("postCode", "100010").add("provinceCityCode", "110101").build())
                .blockingFirst();
    }

    private static String text(ActivityCreateOrder activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
