package com.draravik.pop.base.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;
import com.draravik.pop.PopApp;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.model.OpenPhotoPaper;
import com.draravik.pop.ui.pages.main.MainActivity;
import java.io.File;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DataManagerTest extends PopTestBase {

    private DataManager dataManager() {
        BasePresenter presenter = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(presenter);
        return presenter.getDataManager();
    }

    /** The gallery table and the photo files round-trip: save, list newest first, move to a new file, delete. */
    @Test
    public void picturesRoundTripThroughTheGalleryTable() throws Exception {
        DataManager dataManager = dataManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        Bitmap picture = Bitmap.createBitmap(30, 36, Bitmap.Config.ARGB_8888);
        GalleryItemModel first = dataManager.savePicture(picture, picture, 7L, "CL-01", null, activity);
        Thread.sleep(2);
        GalleryItemModel second = dataManager.savePicture(picture, picture, 7L, "CL-02", null, activity);
        List<GalleryItemModel> items = dataManager.getGalleryItems();
        assertEquals(2, items.size());
        assertEquals(second.getUri(), items.get(0).getUri());
        assertEquals("CL-01", items.get(1).getPhotoFrameName());
        assertTrue(new File(Uri.parse(first.getUri()).getPath()).exists());

        File moved = new File(new File(Uri.parse(first.getUri()).getPath()).getParent(), "POP-moved.png");
        first.setUri(Uri.fromFile(moved).toString());
        dataManager.updateItem(first);
        assertEquals(first.getUri(), dataManager.getGalleryItems().get(1).getUri());

        assertTrue(dataManager.delete(Collections.singletonList(second)));
        assertEquals(1, dataManager.getGalleryItems().size());
        assertFalse(new File(Uri.parse(second.getUri()).getPath()).exists());
        assertFalse(new File(Uri.parse(second.getOriginImageUri()).getPath()).exists());
    }

    /** Preferences: the open paper (under both of its names), flags and money formatting. */
    @Test
    public void preferencesRoundTrip() {
        DataManager dataManager = dataManager();
        assertTrue(dataManager.isFirstTime());
        dataManager.setFirstTime(false);
        assertFalse(dataManager.isFirstTime());
        dataManager.saveOpenPhotoPaper(new OpenPhotoPaper(Collections.emptyList(), 4, 9L, "classic"));
        assertEquals(4, dataManager.getPhotoPaper().getLeft());
        assertEquals("classic", dataManager.getOpenPhotoPaper().getId());
        assertEquals("12.50", dataManager.formatMoney(12.5));
    }
}
