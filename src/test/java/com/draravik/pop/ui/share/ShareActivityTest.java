/*
 * Robolectric tests of the invite page against the test server. The first test starts the main
 * page so the user's info gets stored in default shared preferences. It builds the expected invite
 * text from the server's catalogue file and that invite code, then finds rows in the invite page
 * by their text and clicks the SMS and copy rows. The second test stops the server before the page
 * starts and waits for the network error toast.
 */
package com.draravik.pop.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.model.UserInfo;
import com.draravik.pop.ui.pages.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.PopServer;

public class ShareActivityTest extends PopTestBase {

    /**
     * The invite page shows the server's text with the user's invite code and link; SMS without an app for it
     * shows the share error; the copy row puts the text on the clipboard.
     */
    @Test
    public void invitePageShowsServerTextAndCopiesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // The main page stores the user info only after its server call answers, so the test waits
        // for the preference key before reading the invite code.
        await(() -> prefs.contains(DataManager.USER_INFO_KEY));
        String code = new Gson().fromJson(prefs.getString(DataManager.USER_INFO_KEY, null), UserInfo.class).getInviteCode();
        String content = JsonParser.parseReader(new InputStreamReader(PopServer.class.getResourceAsStream("/server/catalogue.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("share").get("content").getAsString();
        // The expected text joins the catalogue's share content, the invite code and the invite
        // link with single spaces. The link is the server URL resource plus "v1/invite/" and the
        // code again.
        String inviteText = content + " " + code + " " + app.getString(R.string.pop_server_url) + "v1/invite/" + code;

        ShareActivity page = Robolectric.buildActivity(ShareActivity.class).setup().get();
        View root = page.findViewById(android.R.id.content);
        RecyclerView list = (RecyclerView) find(root, v -> v instanceof RecyclerView);
        // The list stays empty until the server's answer arrives, so the search waits for at least
        // one row.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(find(root, inviteText) != null);
        // Scrolling to the last position brings the later rows, such as the copy row, into the
        // laid-out view tree so the text search can find them.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> find(root, page.getString(R.string.share_cut)) != null);

        shadowOf(app).checkActivities(true);   // no app here takes smsto:, as on a tablet
        ((View) find(root, page.getString(R.string.share_sms)).getParent()).performClick();
        // With activity checks on, starting an SMS intent that nothing resolves fails, and the
        // page answers with the share error toast while staying open.
        assertEquals(page.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        ((View) find(root, page.getString(R.string.share_cut)).getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(inviteText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying, unlike the failed SMS share, finishes the page.
        assertTrue(page.isFinishing());
    }

    /** A failed sync (server down) tells the page, which shows the network error. */
    @Test
    public void failedSyncShowsError() throws Exception {
        server.stop();
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class).setup().get();
        await(() -> page.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    private static TextView find(View root, String text) {
        // Matches only a TextView whose whole text equals the given string; the callers treat a
        // null result as not found.
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
