/*
 * Checks the push alias sync and the handling of tapped notifications. The sync test waits for the
 * flag AliasTagsHelper stores in the default shared preferences, then syncs again and expects
 * nothing queued on the main looper. The receiver test calls onReceive directly with intents built
 * by tap and reads the started activities one at a time from the application's shadow.
 */
package com.draravik.pop.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import cn.jpush.android.api.JPushInterface;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.ui.pages.main.MainActivity;
import com.draravik.pop.ui.paperDetail.PaperDetailActivity;
import org.junit.Test;

public class PushTest extends PopTestBase {

    /** The first sync registers the alias and stores the success; a second sync sends nothing. */
    @Test
    public void aliasIsRegisteredOnce() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The sync's answer lands on the main looper, which await keeps idling until the stored
        // flag turns true.
        AliasTagsHelper.getInstance().sync(app);
        await(() -> prefs.getBoolean(AliasTagsHelper.key, false));
        assertTrue(prefs.getBoolean(AliasTagsHelper.key, false));

        AliasTagsHelper.getInstance().sync(app);
        // An idle main looper right after the second sync means it posted nothing, which is how
        // the test sees that no request went out.
        assertTrue("no second alias request is posted", shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * A tapped notification opens the camera for type 0, else the paper's detail; other actions, and taps whose
     * message is unreadable, absent or empty, open nothing.
     */
    @Test
    public void notificationTapOpensMainOrPaperDetail() {
        PushReceiver receiver = new PushReceiver();
        receiver.onReceive(app, tap("{\"messageType\":0}"));
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // starts after it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        receiver.onReceive(app, tap("{\"messageType\":2,\"parameters\":\"classic\"}"));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(PaperDetailActivity.class.getName(), started.getComponent().getClassName());
        // The message's parameters value is handed on as the photoPaper_item_id string extra.
        assertEquals("classic", started.getStringExtra("photoPaper_item_id"));

        receiver.onReceive(app, new Intent("other").putExtra(JPushInterface.EXTRA_EXTRA, "{\"messageType\":0}"));
        receiver.onReceive(app, tap("not json"));
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra("other", 1));
        receiver.onReceive(app, tap(""));
        // None of the four intents above (another action, non-JSON text, no EXTRA_EXTRA, an empty
        // string) may start an activity, so the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static Intent tap(String extra) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }
}
