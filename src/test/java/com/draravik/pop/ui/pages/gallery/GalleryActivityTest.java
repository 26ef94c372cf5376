/*
 * Tests the gallery screen on photos saved through the app's own DataManager.savePicture, reached
 * by injecting a bare BasePresenter from the app graph. The tests enter select mode from the menu,
 * lay out the RecyclerView by hand, tap photo cells, and then press the bottom banner's delete,
 * print or share button. Results are checked in the database, in the photo files, in the adapter
 * and in the started activities or dialogs. The date sections are forced by moving one stored
 * row's time back two days through reflection.
 */
package com.draravik.pop.ui.pages.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.draravik.pop.PopApp;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.ui.create_order.ActivityCreateOrder;
import com.draravik.pop.ui.mark.DetailsActivity;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest extends PopTestBase {

    /** The app's DataManager, from the graph. */
    public static DataManager dataManager(Application app) {
        // A new presenter is built and injected on each call, so each call gets the DataManager
        // through the graph.
        BasePresenter presenter = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(presenter);
        return presenter.getDataManager();
    }

    /** Saves a photo of one colour through the app's own savePicture (a few ms apart, so the names differ). */
    public static GalleryItemModel savePhoto(Application app, int color) throws InterruptedException {
        Thread.sleep(5);
        Bitmap photo = Bitmap.createBitmap(300, 360, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return dataManager(app).savePicture(photo, photo, 1L, "frame", null, activity);
    }

    /** Photos of two days show as two date rows; select both → delete removes rows and files; the empty text shows. */
    @Test
    public void sectionsByDateSelectDeleteAndEmptyState() throws Exception {
        GalleryItemModel older = savePhoto(app, 0xFF808080);
        // The UPDATE below finds the older row by its stored time and moves it back 2 × 24 × 3600
        // × 1000 = 172,800,000 ms, putting the two photos on different days.
        DataManager data = dataManager(app);   // the shot two days earlier
        ((SQLiteOpenHelper) getField(data, "popDBHelper")).getWritableDatabase().execSQL("UPDATE Gallery SET time = ? WHERE time = ?",
                new Object[] {older.getTime() - 2 * 24 * 3600 * 1000L, older.getTime()});
        // The cached list would still hold the old time, so it is cleared to make the next read
        // come from the database.
        setField(data, "galleryCache", null);
        GalleryItemModel newer = savePhoto(app, 0xFF404040);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView photos = gallery.getUi().getPhotos();
        SectionRecyclerViewAdapter adapter = gallery.getSectionAdapter();
        // Two days with one photo each give four adapter items; the expected types alternate, with
        // type 0 at the start of each day and type 1 for its photo.
        assertEquals(4, adapter.getItemCount());
        int[] types = {0, 1, 0, 1};
        for (int i = 0; i < 4; i++) assertEquals(types[i], adapter.getItemViewType(i));

        // Delete with nothing selected only asks for a selection by toast.
        deleteButton(gallery).performClick();   // nothing selected yet
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(gallery.getString(R.string.select_picture), ShadowToast.getTextOfLatestToast());

        shadowOf(gallery).clickMenuItem(R.id.select);
        selectCells(photos, 2);
        deleteButton(gallery).performClick();
        // Deleting finishes asynchronously, so the test waits until the database is empty before
        // checking the files, the adapter and the empty text.
        await(() -> dataManager(app).getGalleryItems().isEmpty());
        assertTrue(dataManager(app).getGalleryItems().isEmpty());
        assertFalse(new File(Uri.parse(older.getUri()).getPath()).exists());
        assertFalse(new File(Uri.parse(newer.getUri()).getPath()).exists());
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.VISIBLE, gallery.getUi().getEmptyGalleryDesc().getVisibility());
        assertEquals(View.GONE, photos.getVisibility());
    }

    /** A tap outside select mode opens the details pager at the photo; select two → print opens the order screen with both. */
    @Test
    public void tapOpensDetailsAndPrintStartsTheOrderWithTheSelection() throws Exception {
        savePhoto(app, 0xFF808080);
        savePhoto(app, 0xFF404040);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        List<GalleryItemModel> items = dataManager(app).getGalleryItems();
        RecyclerView photos = gallery.getUi().getPhotos();
        layout(photos);
        // Child 0 is the first date row, so child 1 is the first photo cell; its photo is expected
        // to be the first of getGalleryItems.
        photos.getChildAt(1).findViewById(SectionRecyclerViewAdapter.Companion.getID_PHOTO_CONTAINER()).performClick();
        Intent details = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(items.get(0).getUri(), details.getStringExtra(DetailsActivity.PHOTO_URI));

        shadowOf(gallery).clickMenuItem(R.id.select);
        selectCells(photos, 2);
        // The print button is found by its text inside the bottom banner and collected into found.
        gallery.getUi().getBottomBanner().findViewsWithText(found, gallery.getString(R.string.print), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        await(() -> shadowOf(gallery).peekNextStartedActivityForResult() != null);
        Intent order = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ActivityCreateOrder.class.getName(), order.getComponent().getClassName());
        ArrayList<GalleryItemModel> sent = order.getParcelableArrayListExtra(ActivityCreateOrder.Companion.getINTENT_MODEL_CODE());
        assertEquals(2, sent.size());
        // Both sent items must be saved photos, matched by URI, whatever their order.
        assertTrue(sent.stream().allMatch(s -> items.stream().anyMatch(i -> i.getUri().equals(s.getUri()))));
    }

    /** Select one → share opens the share sheet. */
    @Test
    public void shareOpensTheShareSheet() throws Exception {
        savePhoto(app, 0xFF808080);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(gallery).clickMenuItem(R.id.select);
        selectCells(gallery.getUi().getPhotos(), 1);
        ((ViewGroup) gallery.getUi().getBottomBanner()).getChildAt(1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * JUnit creates a new test instance for each test, so this list starts empty in every test.
     */
    private final ArrayList<View> found = new ArrayList<>();

    private static View deleteButton(GalleryActivity gallery) {
        return ((ViewGroup) gallery.getUi().getBottomBanner()).getChildAt(0);
    }

    /** Robolectric's RecyclerView does not lay itself out again after a change: do it by hand. */
    private static void layout(RecyclerView photos) {
        // The view is measured and laid out at a fixed 320 x 470 so that its children exist and
        // can be clicked.
        photos.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 320, 470);
    }

    /** Taps the first n photo cells. */
    private static void selectCells(RecyclerView photos, int n) {
        layout(photos);
        // Children whose photo container is hidden are skipped, and done counts only tapped cells;
        // with fewer visible cells than n, fewer are tapped.
        for (int i = 0, done = 0; i < photos.getChildCount() && done < n; i++) {
            View cell = photos.getChildAt(i).findViewById(SectionRecyclerViewAdapter.Companion.getID_PHOTO_CONTAINER());
            if (cell.getVisibility() == View.VISIBLE) {
                cell.performClick();
                // A visible foreground cover on a tapped cell shows that it is selected.
                assertEquals(View.VISIBLE, photos.getChildAt(i).findViewById(
                        SectionRecyclerViewAdapter.Companion.getID_FOREGROUND_COVER()).getVisibility());
                done++;
            }
        }
    }
}
