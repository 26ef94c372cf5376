/*
 * Saves three single-colour photos through GalleryActivityTest.savePhoto and opens the details
 * pager with the middle photo's URI. The pager must hold all three saved photos and open at the
 * middle one.
 */
package com.draravik.pop.ui.mark;

import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.savePhoto;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.model.GalleryItemModel;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActivityTest extends PopTestBase {

    /** The pager over the saved photos opens at the given photo. */
    @Test
    public void pagerOpensAtTheGivenPhoto() throws Exception {
        savePhoto(app, 0xFF808080);
        GalleryItemModel middle = savePhoto(app, 0xFF606060);
        savePhoto(app, 0xFF404040);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra(DetailsActivity.PHOTO_URI, middle.getUri())).setup().get();
        assertEquals(3, details.previewAdapter().getCount());
        // The middle of three photos has index 1 whether the pager lists them oldest or newest
        // first.
        assertEquals(1, details.detailsUI().viewPager().getCurrentItem());
    }
}
