/*
 * Robolectric tests of the photo paper showcase against the test server, plus static helpers that
 * the paper detail test reuses. The showcase holds two lists: the server's catalogue of papers,
 * and the user's own papers with presents. The tests drive card clicks, the present's receive
 * action, "use", the buy and free-buy requests and the menu, then check started activities,
 * dialogs, toasts and the open paper in the data manager. The helpers read the catalogue file
 * bundled with the test server and compare an open paper to a catalogue entry. They also make and
 * bind one list row by hand, and find the newest showing dialog that holds a given view.
 */
package com.draravik.pop.ui.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.model.ListStringRequestBody;
import com.draravik.pop.model.OpenPhotoPaper;
import com.draravik.pop.model.PhotoPaper;
import com.draravik.pop.model.Result;
import com.draravik.pop.model.UserPhotoPaperData;
import com.draravik.pop.ui.exchange.ExchageActivity;
import com.draravik.pop.ui.pages.main.MainActivity;
import com.draravik.pop.ui.paperDetail.PaperDetailActivity;
import com.draravik.pop.ui.presenter.ShowCasePresenter;
import com.draravik.pop.ui.share.ShareActivity;
import com.draravik.pop.ui.uicomponent.adapter.MyPhotoPapersRecyclerViewAdapter;
import com.draravik.pop.ui.uicomponent.adapter.ShowCaseAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.PopServer;

public class ShowCaseActivityTest extends PopTestBase {

    /** Both lists come from the server; a card opens its detail; receive takes the presents; "use" opens the paper, which the camera's open paper then counts. */
    @Test
    public void listsPapersOpensDetailReceivesAndUses() throws Exception {
        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        MyPhotoPapersRecyclerViewAdapter mine = page.getMyPhotoPapersAdapter();
        await(() -> page.getShowCaseAdapter().getItemCount() > 0 && mine.getItemCount() > 0);
        JsonArray albums = catalogue().getAsJsonArray("albums");
        // The showcase shows one card per album in the catalogue file.
        assertEquals(albums.size(), page.getShowCaseAdapter().getItemCount());
        // Before anything is received, the first row of the user's list is the present row.
        assertEquals(MyPhotoPapersRecyclerViewAdapter.Companion.getTYPE_PRESENT(), mine.getItemViewType(0));

        row(page.getUi().getShowCaseRecycler(), 0).findViewById(ShowCaseAdapter.Companion.getID_PHOTO_CONTAINER()).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(PaperDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the first card starts the detail page with the first album's id as its paper id
        // extra.
        assertEquals(id(albums, 0), detail.getStringExtra(PaperDetailActivity.EXTRA_PAPER_ID));

        RecyclerView myList = page.getUi().getMyPhotoPapersRecycler();
        row(myList, 0).findViewById(MyPhotoPapersRecyclerViewAdapter.Companion.getID_PRESENT_RESEIVE()).performClick();
        int paperRow = MyPhotoPapersRecyclerViewAdapter.Companion.getTYPE_PHOTOPAPER();
        // Receiving the presents adds a paper row after the present row; the test waits for index
        // 1 to turn into that type.
        await(() -> mine.getItemCount() > 1 && mine.getItemViewType(1) == paperRow);
        assertEquals(paperRow, mine.getItemViewType(1));

        row(myList, 1).findViewById(MyPhotoPapersRecyclerViewAdapter.Companion.getID_PHOTOPAPER_OPEN_TEXT()).performClick();
        await(page::isFinishing);
        // "Use" on that row makes "classic" the open paper with all its catalogue papers left, and
        // the page finishes and starts the main page.
        assertOpen(page.getMPresenter().getDataManager().getOpenPhotoPaper(), albums, "classic");
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A free paper becomes the open paper at once; "use" while the open paper has shots left asks first, and going on opens the other paper. */
    @Test
    public void freePaperIsAddedAndUseAsksWhilePapersAreLeft() throws Exception {
        ShowCaseActivity first = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        // Syncing "classic" first gives the user a held paper, which the second showcase lists at
        // index 2.
        first.getMPresenter().getPopApi().syncShowCase(new ListStringRequestBody(new ArrayList<>(Arrays.asList("classic")))).blockingFirst();
        // Taking "mint" for free finishes the page at once, with "mint" as the open paper.
        first.buyFreeRequest("mint");
        await(first::isFinishing);
        JsonArray albums = catalogue().getAsJsonArray("albums");
        assertOpen(first.getMPresenter().getDataManager().getOpenPhotoPaper(), albums, "mint");

        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        MyPhotoPapersRecyclerViewAdapter mine = page.getMyPhotoPapersAdapter();
        int paperRow = MyPhotoPapersRecyclerViewAdapter.Companion.getTYPE_PHOTOPAPER();
        await(() -> mine.getItemCount() > 2 && mine.getItemViewType(2) == paperRow);   // present (sakura), mine title, classic
        row(page.getUi().getMyPhotoPapersRecycler(), 2).findViewById(MyPhotoPapersRecyclerViewAdapter.Companion.getID_PHOTOPAPER_OPEN_TEXT()).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // The confirmation message carries the open paper's shots left, which equal the size of
        // mint's papers array in the catalogue, since none were used.
        assertEquals(page.getString(R.string.change_photopaper_word, papers(albums, "mint")), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(page::isFinishing);
        // Confirming replaces "mint" with a fresh "classic" holding all its papers.
        assertOpen(page.getMPresenter().getDataManager().getOpenPhotoPaper(), albums, "classic");
    }

    /**
     * Price rows follow one rule: with a free pack in front the free row shows and the rows take the paid packs after
     * it, otherwise the rows take the first three. A row with billing unavailable opens the WeChat/Alipay sheet for
     * that pack; its pay model goes to Ping++, whose unpaid answer shows the cancel message.
     */
    @Test
    public void priceRowsOpenPaySheetAndUnpaidShowsCancel() throws Exception {
        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        // "night" has a free pack in front, so its sheet shows the free row, and the first price
        // row takes the first paid pack after it.
        page.buyRequest("night");
        await(() -> sheetWith(R.id.first_price) != null);
        Dialog prices = sheetWith(R.id.first_price);
        assertEquals(View.VISIBLE, prices.findViewById(R.id.free_price).getVisibility());
        assertEquals(page.getString(R.string.show_price_pack_unit, 1, "\u00a52.99"), text(prices, R.id.first_price));

        prices.findViewById(R.id.first_price).performClick();
        // The pay sheet is a second dialog; sheetWith finds it because its lookup goes newest
        // first and only this sheet holds the WeChat row.
        Dialog pay = sheetWith(R.id.wechat_pay_tv);
        assertEquals(page.getString(R.string.pay_type_wx, "\u00a52.99"), text(pay, R.id.wechat_pay_tv));
        pay.findViewById(R.id.wechat_pay_tv).performClick();
        String cancel = page.getString(R.string.pay_cancel);
        // The unpaid answer arrives after the pay model is sent, so the test polls the latest
        // toast for the cancel text.
        await(() -> cancel.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cancel, ShadowToast.getTextOfLatestToast());

        page.buyRequest("classic");
        await(() -> sheetWith(R.id.first_price) != null);
        prices = sheetWith(R.id.first_price);
        // "classic" has no free pack in front, so the free row is hidden and the first price row
        // shows the first pack in its list.
        assertEquals(View.GONE, prices.findViewById(R.id.free_price).getVisibility());
        assertEquals(page.getString(R.string.show_price_pack_unit, 1, "\u00a51.99"), text(prices, R.id.first_price));
    }

    /**
     * My papers sit below the toolbar; an answer without data still ends the progress; a paper row bound again to a
     * used paper no longer on sale drops the earlier paper's "use".
     */
    @Test
    public void myPapersLayoutProgressAndRecycledRow() throws Exception {
        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        MyPhotoPapersRecyclerViewAdapter mine = page.getMyPhotoPapersAdapter();
        await(() -> mine.getItemCount() > 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) page.getUi().getContainer().getLayoutParams();
        // getRule returns the anchor id of the BELOW rule, so this checks that the container is
        // placed under the showcase toolbar.
        assertEquals(R.id.showcase_toolbar, params.getRule(RelativeLayout.BELOW));

        ShowCasePresenter presenter = page.getMPresenter();
        // The presenter's API is swapped by reflection for one whose getUserPhotoPapers answers
        // with code 0, "ok" and null data, to see how a reply with no data ends.
        setField(presenter, "popApi", answering(presenter.getPopApi(), "getUserPhotoPapers", new Result<>(0, "ok", null)));
        presenter.syncUserPhotoPapers$app();
        settle();
        // The latest dialog is the progress one, and it is expected hidden even though the answer
        // carried no data.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The data is set by hand: "classic" with 3 shots, unused, status 1, and "night" with 0
        // shots, used, status 2, each in its own list, giving two paper rows.
        mine.setData(new UserPhotoPaperData(null, Arrays.asList(paper("classic", 3, false, 1)), null,
                Arrays.asList(paper("night", 0, true, 2))));
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < mine.getItemCount(); i++) {
            if (mine.getItemViewType(i) == MyPhotoPapersRecyclerViewAdapter.Companion.getTYPE_PHOTOPAPER()) rows.add(i);
        }
        // One holder is made for the first paper row's type and reused for both rows, as a
        // RecyclerView does when it recycles a view.
        RecyclerView.ViewHolder holder = mine.createViewHolder(page.getUi().getMyPhotoPapersRecycler(), mine.getItemViewType(rows.get(0)));
        TextView open = holder.itemView.findViewById(MyPhotoPapersRecyclerViewAdapter.Companion.getID_PHOTOPAPER_OPEN_TEXT());
        mine.bindViewHolder(holder, rows.get(0));
        // Bound to "classic", the open text carries a click listener for "use".
        assertTrue(open.hasOnClickListeners());
        mine.bindViewHolder(holder, rows.get(1));
        assertEquals(page.getString(R.string.no_more_sale), open.getText().toString());
        // Rebound to the used "night" paper, the same view shows no_more_sale and the earlier
        // listener is gone, so the recycled view can no longer open "classic".
        assertFalse(open.hasOnClickListeners());
    }

    /** With the server gone the showcase shows the network error. */
    @Test
    public void networkErrorIsShown() throws Exception {
        server.stop();
        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        String error = page.getString(R.string.network_error);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }

    /** The menu opens the exchange page, where invite codes are redeemed, and the invite page, which hands them out. */
    @Test
    public void menuOpensExchangeAndInvitePages() {
        ShowCaseActivity page = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        shadowOf(page).clickMenuItem(R.id.paid);
        // Each menu click starts one activity, read off in order with getNextStartedActivity.
        assertEquals(ExchageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        shadowOf(page).clickMenuItem(R.id.share);
        assertEquals(ShareActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a bare PhotoPaper for the adapter check with only id, number of shots, used flag and
     * status set.
     */
    private static PhotoPaper paper(String id, int num, boolean used, int status) {
        PhotoPaper paper = new PhotoPaper();
        paper.setId(id);
        paper.setNum(num);
        paper.setUsed(used);
        paper.setStatus(status);
        return paper;
    }

    /**
     * Parses the catalogue file from the resources next to the test server class, read as UTF-8,
     * anew on each call.
     */
    public static JsonObject catalogue() {
        return JsonParser.parseReader(new InputStreamReader(PopServer.class.getResourceAsStream("/server/catalogue.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String id(JsonArray albums, int i) {
        return albums.get(i).getAsJsonObject().get("id").getAsString();
    }

    /** The number of papers (shots) of the catalogue's photo paper with this id. */
    public static int papers(JsonArray albums, String id) {
        for (int i = 0; i < albums.size(); i++) {
            // The paper count is the size of the album's "papers" array; an id not in the
            // catalogue fails with that id.
            if (id(albums, i).equals(id)) return albums.get(i).getAsJsonObject().getAsJsonArray("papers").size();
        }
        throw new AssertionError(id);
    }

    /** The open paper is this photo paper with all its papers left. */
    public static void assertOpen(OpenPhotoPaper open, JsonArray albums, String id) {
        // An open paper matches when its id is the album id and both its left count and its papers
        // list equal the catalogue paper count, meaning nothing has been used.
        assertEquals(id, open.getId());
        assertEquals(papers(albums, id), open.getLeft());
        assertEquals(papers(albums, id), open.getPapers().size());
    }

    /** A row of the list, made and bound by its adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        adapter.getItemCount();
        // The holder is made for the position's own view type and bound once, outside any layout
        // pass, so a row can be read whether or not the list has laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The showing dialog that holds this view. */
    public static Dialog sheetWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from newest to oldest, so when sheets stack, the latest showing
        // one that holds the view wins; the result is null if none does.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) return shown.get(i);
        }
        return null;
    }

    public static String text(Dialog dialog, int viewId) {
        // The view is read as a TextView, so the id has to belong to one inside that dialog.
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }
}
