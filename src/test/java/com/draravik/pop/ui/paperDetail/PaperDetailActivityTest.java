/*
 * Robolectric tests of the paper detail page against the test server and its catalogue file. They
 * reuse the showcase test's helpers to build rows, find the showing sheet and read texts. Each
 * test starts the page with a paper id extra, and the private open() helper waits for the first
 * row's title to match the catalogue name, since the page fills from the server after setup. The
 * tests then press the first row's action button, whose label depends on whether the user holds
 * the paper. From there they follow it into the price and pay sheets, into the confirmation
 * dialog, or to the page finishing with a new open paper.
 */
package com.draravik.pop.ui.paperDetail;

import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.assertOpen;
import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.catalogue;
import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.row;
import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.sheetWith;
import static com.draravik.pop.ui.showcase.ShowCaseActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.model.ListStringRequestBody;
import com.draravik.pop.ui.uicomponent.adapter.PaperDetailAdapter;
import com.google.gson.JsonArray;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaperDetailActivityTest extends PopTestBase {

    /**
     * The detail shows the server's paper on white, its samples spaced once however often bound; "buy" offers
     * its packs and pays through Ping++, whose unpaid answer shows the cancel message.
     */
    @Test
    public void showsPaperAndBuysIt() throws Exception {
        PaperDetailActivity page = open("classic");
        RecyclerView list = page.getUi().getPaperdetailRecycler();
        // The white background sits on the list's parent container, not on the list itself.
        assertEquals(page.getColor(R.color.white), ((ColorDrawable) ((View) list.getParent()).getBackground()).getColor());
        // Row 1 is the samples row; a holder of its view type is made directly so the test can
        // bind it twice by hand.
        RecyclerView.ViewHolder samples = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(samples, 1);
        list.getAdapter().bindViewHolder(samples, 1);   // bound again: the samples keep one spacing
        assertEquals(1, ((RecyclerView) samples.itemView.findViewById(PaperDetailAdapter.Companion.getID_SAMPLES_RECYCLER())).getItemDecorationCount());
        TextView button = button(page);
        assertEquals(page.getString(R.string.buy), button.getText().toString());

        button.performClick();
        await(() -> sheetWith(R.id.first_price) != null);
        // The first price row reads as one pack at the paper's catalogue price, formatted through
        // the show_price_pack_unit string.
        assertEquals(page.getString(R.string.show_price_pack_unit, 1, "\u00a51.99"), text(sheetWith(R.id.first_price), R.id.first_price));
        sheetWith(R.id.first_price).findViewById(R.id.first_price).performClick();
        sheetWith(R.id.ali_pay_tv).findViewById(R.id.ali_pay_tv).performClick();
        String cancel = page.getString(R.string.pay_cancel);
        // The unpaid answer arrives only after the pay round trip, so the test polls the latest
        // toast until it matches the cancel text.
        await(() -> cancel.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cancel, ShadowToast.getTextOfLatestToast());
    }

    /** A free paper proceeds to be the open paper; a held paper is used, after the confirmation while shots are left. */
    @Test
    public void proceedsWithFreePaperAndUsesHeldOne() throws Exception {
        JsonArray albums = catalogue().getAsJsonArray("albums");
        PaperDetailActivity free = open("mint");
        // Syncing the showcase with "classic" makes the user hold that paper, which is why the
        // later page for it shows "use" rather than "buy".
        free.getPresenter().getPopApi().syncShowCase(new ListStringRequestBody(new ArrayList<>(Arrays.asList("classic")))).blockingFirst();
        button(free).performClick();
        // Taking the free paper ends with the page finishing, after which the open paper is read
        // from the data manager.
        await(free::isFinishing);
        assertOpen(free.getPresenter().getDataManager().getOpenPhotoPaper(), albums, "mint");

        PaperDetailActivity held = open("classic");
        TextView use = button(held);
        assertEquals(held.getString(R.string.use), use.getText().toString());
        use.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation appears because the open paper, "mint" taken just before, still has all
        // its shots left; confirming replaces it with "classic".
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(held::isFinishing);
        assertOpen(held.getPresenter().getDataManager().getOpenPhotoPaper(), albums, "classic");
    }

    /** A paper the server refuses (a push with an unknown id) shows the server's message. */
    @Test
    public void refusedPaperShowsServerMessage() throws Exception {
        Intent intent = new Intent(app, PaperDetailActivity.class).putExtra(PaperDetailActivity.EXTRA_PAPER_ID, "gone");
        Robolectric.buildActivity(PaperDetailActivity.class, intent).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's own error text for the unknown id, not a local string
        // resource.
        assertEquals("unknown photo paper: gone", ShadowToast.getTextOfLatestToast());
    }

    /** The detail page of this paper, started as the showcase and a push start it, once the server's paper is shown. */
    private PaperDetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(app, PaperDetailActivity.class).putExtra(PaperDetailActivity.EXTRA_PAPER_ID, id);
        PaperDetailActivity page = Robolectric.buildActivity(PaperDetailActivity.class, intent).setup().get();
        String name = name(id);
        // Setup returns before the server's paper is shown, so the title is polled until it equals
        // the catalogue name.
        await(() -> name.equals(title(page)));
        assertEquals(name, title(page));
        return page;
    }

    private static String title(PaperDetailActivity page) {
        return ((TextView) row(page.getUi().getPaperdetailRecycler(), 0).findViewById(PaperDetailAdapter.Companion.getID_TITLE())).getText().toString();
    }

    private static TextView button(PaperDetailActivity page) {
        // The action button is the first row's black text view; it reads "buy" for a paper not
        // held and "use" for a held one.
        return row(page.getUi().getPaperdetailRecycler(), 0).findViewById(PaperDetailAdapter.Companion.getID_BLACK_TEXT());
    }

    private static String name(String id) {
        // The name is looked up by id in the catalogue's albums array; an id missing from the
        // catalogue fails the test with that id as the message.
        for (com.google.gson.JsonElement a : catalogue().getAsJsonArray("albums")) {
            if (a.getAsJsonObject().get("id").getAsString().equals(id)) return a.getAsJsonObject().get("name").getAsString();
        }
        throw new AssertionError(id);
    }
}
