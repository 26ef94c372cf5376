/*
 * Tests the gift-code screen against the server's catalogue from ShowCaseActivityTest.catalogue(),
 * whose exchangeCodes map each gift code to a paper id. redeem() types a code and presses the
 * exchange button. The first test confirms the success dialog and checks that the paper is open
 * and that the camera screen starts. The second redeems a code once, so that repeating it is
 * refused, then checks each refusal's toast.
 */
package com.draravik.pop.ui.exchange;

import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.assertOpen;
import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.catalogue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.ui.pages.main.MainActivity;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchageActivityTest extends PopTestBase {

    /** A gift code of the server's data redeems its paper, which is then opened and counted by the camera's open paper. */
    @Test
    public void codeRedeemsPaperThatOpens() throws Exception {
        JsonObject catalogue = catalogue();
        // The first exchangeCodes entry: its key is the code typed in, its value the paper id that
        // assertOpen looks up among the albums.
        Map.Entry<String, com.google.gson.JsonElement> gift = catalogue.getAsJsonObject("exchangeCodes").entrySet().iterator().next();
        ExchageActivity page = Robolectric.buildActivity(ExchageActivity.class).setup().get();
        String desc = catalogue.getAsJsonObject("exchange").get("desc").getAsString();
        // The description is loaded from the server, so the test waits until the text matches the
        // catalogue's exchange desc.
        await(() -> desc.equals(text(page, R.id.exchange_desc_tv)));
        assertEquals(desc, text(page, R.id.exchange_desc_tv));

        redeem(page, gift.getKey());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the success dialog finishes the page and starts MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
        assertOpen(page.getMPresenter().getDataManager().getOpenPhotoPaper(), catalogue.getAsJsonArray("albums"), gift.getValue().getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A used, an unknown and an empty code each show the server's refusal. */
    @Test
    public void refusedCodesShowServerMessage() throws Exception {
        String code = catalogue().getAsJsonObject("exchangeCodes").keySet().iterator().next();
        ExchageActivity page = Robolectric.buildActivity(ExchageActivity.class).setup().get();
        // This first redemption uses the code up; the test waits for the success dialog, leaves it
        // unanswered, and the same code is then refused as already used.
        redeem(page, code);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertRefused(page, code, "code " + code + " has already been used");
        assertRefused(page, "NOSUCHCODE", "unknown code: NOSUCHCODE");
        // An empty field is also sent and refused with the server's own message.
        assertRefused(page, "", "enter a code");
    }

    private void assertRefused(ExchageActivity page, String code, String message) throws InterruptedException {
        redeem(page, code);
        // Each refusal is seen only as a toast, so the wait is for that exact text.
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static void redeem(ExchageActivity page, String code) {
        ((EditText) page.findViewById(R.id.invite_code_et)).setText(code);
        page.findViewById(R.id.exchange_btn).performClick();
    }

    private static String text(ExchageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
