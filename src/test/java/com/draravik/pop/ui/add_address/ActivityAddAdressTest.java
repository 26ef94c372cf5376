/*
 * Tests the add-address form's checks and its save. Each test builds ActivityAddAdress and fills
 * name, phone and two fixed fields with fill. pickRegion chooses the first entry at each of three
 * levels of the region picker's dialogs. A wrong form must show a dialog holding refill_tv, which
 * assertRefill closes. A good form is saved, which the test checks by reading the order info back
 * through the presenter's PopApi.
 */
package com.draravik.pop.ui.add_address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.model.AddressInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityAddAdressTest extends PopTestBase {

    /** No region, a bad phone number or a blank field each show the refill dialog instead of saving. */
    @Test
    public void wrongFormShowsRefillDialog() throws Exception {
        ActivityAddAdress form = Robolectric.buildActivity(ActivityAddAdress.class).setup().get();
        // First case: the name and phone are valid, but no region has been picked yet.
        fill(form, "Li Lei", "13812345678");
        assertRefill(form);
        pickRegion(form);
        // With the region now picked, only the 12-prefixed phone number differs from the good
        // form.
        fill(form, "Li Lei", "12012345678");
        assertRefill(form);
        // A name made only of spaces counts as blank.
        fill(form, "  ", "13812345678");
        assertRefill(form);
        assertFalse(form.isFinishing());
    }

    /** A good address with a picked region is saved on the server, and the form returns RESULT_OK. */
    @Test
    public void goodAddressIsSaved() throws Exception {
        ActivityAddAdress form = Robolectric.buildActivity(ActivityAddAdress.class).setup().get();
        pickRegion(form);
        // The picker writes the three chosen names joined without separators into this view.
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.province_city_district)).getText().toString());
        fill(form, "Li Lei", "13812345678");
        form.findViewById(R.id.save_tv).performClick();
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals(form.getString(R.string.set_address_success), ShadowToast.getTextOfLatestToast());

        // blockingFirst waits for the first answer to getOrderInfo(1), whose address is expected
        // to hold what the save posted.
        AddressInfo saved = form.getMPresenter().getPopApi().getOrderInfo(1).blockingFirst().getData().getAddress();
        assertEquals("Li Lei", saved.getName());
        assertEquals("13812345678", saved.getTel());
        assertEquals("北京市北京市东城区", saved.getProvinceCity());
        assertEquals("110101", saved.getProvinceCityCode());
    }

    private static void assertRefill(ActivityAddAdress form) {
        form.findViewById(R.id.save_tv).performClick();
        Dialog refill = ShadowDialog.getLatestDialog();
        // The latest dialog is recognised as the refill dialog by holding refill_tv.
        assertTrue(refill.isShowing() && refill.findViewById(R.id.refill_tv) != null);
        shadowOf(refill).clickOn(R.id.refill_tv);
        // Clicking refill_tv must dismiss the dialog, so the next assertRefill sees a newly shown
        // one.
        assertFalse(refill.isShowing());
    }

    /** Picks the first province, city and district through the region picker's dialogs, once it has parsed its data. */
    private static void pickRegion(ActivityAddAdress form) throws InterruptedException {
        form.findViewById(R.id.province_city_district).performClick();
        // The picker's first dialog shows only after its data is parsed, so this waits for it.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        for (int level = 0; level < 3; level++) {
            // There is no wait between levels, so each pick must show the next level's dialog
            // before the loop reads the latest one again.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
    }

    /**
     * Overwrites all four fields on each call; the address detail and post code stay fixed, so
     * only the name and phone vary between cases.
     */
    private static void fill(ActivityAddAdress form, String name, String phone) {
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) form.findViewById(R.id.address_detail_tv)).setText("1 Long Road");
        ((EditText) form.findViewById(R.id.post_code_tv)).setText("100010");
    }
}
