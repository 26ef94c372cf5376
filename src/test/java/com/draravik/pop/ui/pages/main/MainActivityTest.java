package com.draravik.pop.ui.pages.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.push.AliasTagsHelper;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends PopTestBase {

    /** J1: the camera screen opens; user info and the user's papers come from the server; the push alias is set. */
    @Test
    public void startFetchesUserDataAndRegistersAlias() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        await(() -> prefs.contains(DataManager.USER_INFO_KEY) && prefs.contains(DataManager.PHOTO_PAPER_KEY));
        assertNotNull(prefs.getString(DataManager.USER_INFO_KEY, null));
        assertTrue(prefs.getString(DataManager.PHOTO_PAPER_KEY, "").contains("\"id\""));
        await(() -> prefs.getBoolean(AliasTagsHelper.key, false));
        assertTrue(prefs.getBoolean(AliasTagsHelper.key, false));
    }
}
