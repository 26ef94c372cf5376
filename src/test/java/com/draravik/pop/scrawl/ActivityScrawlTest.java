package com.draravik.pop.scrawl;

import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.dataManager;
import static com.draravik.pop.ui.pages.gallery.GalleryActivityTest.savePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.model.GalleryItemModel;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityScrawlTest extends PopTestBase {

    /**
     * J8: a stroke turns the photo's pixels black; undo brings the colour back and redo the black, the arrows' alpha
     * following; finish writes a new POP-*.png next to the photo, points the gallery row at it and returns the item.
     */
    @Test
    public void strokeUndoRedoAndFinishSavesTheDrawing() throws Exception {
        GalleryItemModel photo = savePhoto(app, Color.WHITE);
        String before = photo.getUri();
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", photo)).setup().get();
        settle();
        Slate slate = scrawl.findViewById(R.id.slate);
        float x = slate.getWidth() / 2f, y = slate.getHeight() / 2f;
        touch(slate, MotionEvent.ACTION_DOWN, x - 30, y);
        touch(slate, MotionEvent.ACTION_MOVE, x, y);
        touch(slate, MotionEvent.ACTION_UP, x + 30, y);
        assertEquals(Color.BLACK, centre(scrawl.matrixImage.getResultBitmap()));
        assertEquals(1f, scrawl.formerStepView.getAlpha(), 0f);
        assertEquals(0.5f, scrawl.nextStepView.getAlpha(), 0f);

        scrawl.formerStepView.performClick();
        assertEquals(Color.WHITE, centre(scrawl.matrixImage.getResultBitmap()));
        assertEquals(0.5f, scrawl.formerStepView.getAlpha(), 0f);
        assertEquals(1f, scrawl.nextStepView.getAlpha(), 0f);
        scrawl.nextStepView.performClick();
        assertEquals(Color.BLACK, centre(scrawl.matrixImage.getResultBitmap()));
        assertEquals(1f, scrawl.formerStepView.getAlpha(), 0f);
        assertEquals(0.5f, scrawl.nextStepView.getAlpha(), 0f);

        scrawl.finishView.performClick();
        await(scrawl::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scrawl).getResultCode());
        GalleryItemModel result = shadowOf(scrawl).getResultIntent().getParcelableExtra("preview_scrawl_result");
        File saved = new File(Uri.parse(result.getUri()).getPath());
        assertNotEquals(before, result.getUri());
        assertEquals(new File(Uri.parse(before).getPath()).getParent(), saved.getParent());
        assertTrue(saved.getName(), saved.getName().matches("POP-\\d+\\.png"));
        assertEquals(Color.BLACK, centre(BitmapFactory.decodeFile(saved.getPath())));
        assertEquals(result.getUri(), dataManager(app).getGalleryItems().get(0).getUri());
    }

    /** Back asks before leaving. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        GalleryItemModel photo = savePhoto(app, Color.WHITE);
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", photo)).setup().get();
        scrawl.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!scrawl.isFinishing());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void touch(Slate slate, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        slate.dispatchTouchEvent(event);
        event.recycle();
    }
}
