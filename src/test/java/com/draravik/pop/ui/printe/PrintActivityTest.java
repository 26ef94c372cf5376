/*
 * Robolectric test of the print page's toast. It starts the page once with a two-photo model under
 * the "gallery_photo_model" extra and once with no extra at all. The expected texts show the toast
 * as "1" followed by the number of photos given, or by "null" when no model is passed.
 */
package com.draravik.pop.ui.printe;

import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.savePhoto;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.model.GalleryPhotoModel;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintActivityTest extends PopTestBase {

    /** The print page shows its toast with the number of photos it was given ("1null" without any). */
    @Test
    public void showsTheCountOfThePhotosGiven() throws Exception {
        GalleryPhotoModel model = new GalleryPhotoModel(Arrays.asList(
                savePhoto(app, 0xFF808080), savePhoto(app, 0xFF404040)));
        Robolectric.buildActivity(PrintActivity.class, new Intent().putExtra("gallery_photo_model", model)).setup();
        assertEquals("12", ShadowToast.getTextOfLatestToast());
        // Built with no intent extras, the page has no model to count.
        Robolectric.buildActivity(PrintActivity.class).setup();
        assertEquals("1null", ShadowToast.getTextOfLatestToast());
    }
}
