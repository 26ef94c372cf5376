/*
 * Robolectric tests of the photo preview. Photos are saved through the gallery test's helper, and
 * the preview is started with one of them as its intent extra. The tests then drive the pager and
 * the delete action through the page's UI object. They check that the pager opens at the given
 * photo and that deleting removes both the stored row and the file. They also check what the
 * activity hands back as its result on finishing, including when nothing is left.
 */
package com.draravik.pop.ui.pages.preview;

import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.dataManager;
import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.savePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.model.GalleryItemModel;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really draw and decode bitmaps rather than stub them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest extends PopTestBase {

    /** Opens at the given photo, swipes to the next, deletes it (row and file), and hands back the newest photo left. */
    @Test
    public void opensAtThePhotoSwipesDeletesAndReturnsTheNewest() throws Exception {
        GalleryItemModel oldest = savePhoto(app, 0xFF808080);
        GalleryItemModel middle = savePhoto(app, 0xFF606060);
        GalleryItemModel newest = savePhoto(app, 0xFF404040);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra(PreviewActivity.EXTRA, middle)).setup().get();
        ViewPager pager = getField(preview.getUi(), "photos");
        // The pager lists newest first, so the middle of three saved photos sits at index 1 and
        // the oldest at index 2.
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        preview.getUi().delete();
        // The test waits until the stored list has shrunk to two before checking what the deletion
        // did.
        await(() -> dataManager(app).getGalleryItems().size() == 2);
        assertEquals(2, dataManager(app).getGalleryItems().size());
        assertFalse(new File(Uri.parse(oldest.getUri()).getPath()).exists());
        assertEquals(2, pager.getAdapter().getCount());
        // Removing the last of three pages leaves two, and the pager settles on index 1, the
        // remaining last page.
        assertEquals(1, pager.getCurrentItem());

        preview.finish();   // what back does
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        GalleryItemModel result = shadowOf(preview).getResultIntent().getParcelableExtra(PreviewActivity.EXTRA);
        // The result is the newest remaining photo, not the one the pager shows, which after the
        // deletion is the middle photo at index 1.
        assertEquals(newest.getUri(), result.getUri());
    }

    /** Deleting the last photo closes the preview with no item. */
    @Test
    public void deletingTheLastPhotoFinishesWithNoItem() throws Exception {
        GalleryItemModel only = savePhoto(app, 0xFF808080);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra(PreviewActivity.EXTRA, only)).setup().get();
        preview.getUi().delete();
        await(preview::isFinishing);
        // With no photo left, the finished page still sets a result intent, but one without a
        // photo extra.
        assertNull(shadowOf(preview).getResultIntent().getParcelableExtra(PreviewActivity.EXTRA));
    }
}
