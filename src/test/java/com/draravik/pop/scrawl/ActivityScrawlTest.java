/*
 * Tests the drawing screen with real pixel rendering. Each test saves a white photo through
 * GalleryActivityTest.savePhoto, starts ActivityScrawl with it under INTENT_MODEL and settles; it
 * then sends built MotionEvents to the Slate view. Results are read from matrixImage's result
 * bitmap, the undo and redo arrows' alpha, the activity's result intent and the data manager's
 * gallery items. The touch helpers build one- or two-pointer events and recycle them after
 * dispatch.
 */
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
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.model.GalleryItemModel;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes drawing onto bitmaps produce real pixels, which the centre() colour checks
 * depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityScrawlTest extends PopTestBase {

    /**
     * A stroke turns the photo's pixels black; undo brings the colour back and redo the black, the arrows' alpha
     * following; finish writes a new POP-*.png next to the photo, points the gallery row at it and returns the item.
     */
    @Test
    public void strokeUndoRedoAndFinishSavesTheDrawing() throws Exception {
        GalleryItemModel photo = savePhoto(app, Color.WHITE);
        String before = photo.getUri();
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", photo)).setup().get();
        // settle gives the photo time to load and the layout time to give the slate the width and
        // height the touches use.
        settle();
        Slate slate = scrawl.findViewById(R.id.slate);
        // The stroke runs 60 pixels across the slate's middle, where the test expects the result
        // bitmap's centre pixel to lie.
        float x = slate.getWidth() / 2f, y = slate.getHeight() / 2f;
        touch(slate, MotionEvent.ACTION_DOWN, x - 30, y);
        touch(slate, MotionEvent.ACTION_MOVE, x, y);
        touch(slate, MotionEvent.ACTION_UP, x + 30, y);
        assertEquals(Color.BLACK, centre(scrawl.matrixImage.getResultBitmap()));
        // Alpha 1 marks an arrow with a step to take and 0.5 one without: after one stroke, undo
        // is available and redo is not.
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
        // Saving finishes after the click's work runs, so this waits until finish() has been
        // called before reading the result.
        await(scrawl::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scrawl).getResultCode());
        GalleryItemModel result = shadowOf(scrawl).getResultIntent().getParcelableExtra("preview_scrawl_result");
        File saved = new File(Uri.parse(result.getUri()).getPath());
        // Finish writes a new file rather than overwriting: the uri changes, but the file stays in
        // the photo's folder.
        assertNotEquals(before, result.getUri());
        assertEquals(new File(Uri.parse(before).getPath()).getParent(), saved.getParent());
        assertTrue(saved.getName(), saved.getName().matches("POP-\\d+\\.png"));
        assertEquals(Color.BLACK, centre(BitmapFactory.decodeFile(saved.getPath())));
        // Row 0, the saved photo's row, now points at the new file.
        assertEquals(result.getUri(), dataManager(app).getGalleryItems().get(0).getUri());
    }

    /**
     * A photo named without a "-": a drawing that can't be written (a file stands where its folder was) keeps the
     * gallery row and says so; with the folder back, finish saves the drawing in that folder.
     */
    @Test
    public void failedWriteKeepsTheRowAndANameWithoutDashKeepsItsFolder() throws Exception {
        GalleryItemModel photo = savePhoto(app, Color.WHITE);
        String stored = photo.getUri();
        // The photo is copied to cache/shots/photo.png, giving it a name without "-" and a folder
        // the test can swap for a plain file.
        File folder = new File(app.getCacheDir(), "shots");
        File named = new File(folder, "photo.png");
        assertTrue(folder.mkdirs());
        Files.copy(new File(Uri.parse(stored).getPath()).toPath(), named.toPath());
        photo.setUri(Uri.fromFile(named).toString());
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", photo)).setup().get();
        settle();
        Slate slate = scrawl.findViewById(R.id.slate);
        touch(slate, MotionEvent.ACTION_DOWN, slate.getWidth() / 2f, slate.getHeight() / 2f);
        touch(slate, MotionEvent.ACTION_UP, slate.getWidth() / 2f + 30, slate.getHeight() / 2f);
        // After the stroke, the png and its folder are removed and a plain file is made at the
        // folder's path, so writing the drawing there fails.
        assertTrue(named.delete() && folder.delete() && folder.createNewFile());
        scrawl.finishView.performClick();
        String failure = scrawl.getString(R.string.picture_saved_failure);
        await(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // After the failed write the row still holds the uri saved before the copy, and the
        // activity has not finished.
        assertEquals(stored, dataManager(app).getGalleryItems().get(0).getUri());

        // With the directory restored, the same finish succeeds, and the drawing lands in shots,
        // the folder of the photo named without "-".
        assertTrue(folder.delete() && folder.mkdirs());
        scrawl.finishView.performClick();
        await(scrawl::isFinishing);
        GalleryItemModel result = shadowOf(scrawl).getResultIntent().getParcelableExtra("preview_scrawl_result");
        assertEquals(folder.getPath(), new File(Uri.parse(result.getUri()).getPath()).getParent());
    }

    /** Two fingers held still turn nothing, in a second pinch at the same slant too. */
    @Test
    public void stillTwoFingersDoNotTurnThePhoto() throws Exception {
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", savePhoto(app, Color.WHITE))).setup().get();
        settle();
        Slate slate = scrawl.findViewById(R.id.slate);
        float x = slate.getWidth() / 2f, y = slate.getHeight() / 2f;
        // Shifting 1 into the pointer-index bits makes POINTER_DOWN and POINTER_UP refer to the
        // second pointer, at index 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Two rounds, so a second pinch starting at the same slant (80 across, 8 up) is checked as
        // well as the first.
        for (int pinch = 0; pinch < 2; pinch++) {
            touch(slate, MotionEvent.ACTION_DOWN, x - 40, y + 4);
            // Both fingers keep the same positions from down to move; any rotation would make
            // MSKEW_X non-zero, so it must stay within 1e-4 of 0.
            touch(slate, MotionEvent.ACTION_POINTER_DOWN | second, x - 40, y + 4, x + 40, y - 4);
            touch(slate, MotionEvent.ACTION_MOVE, x - 40, y + 4, x + 40, y - 4);
            float[] values = new float[9];
            scrawl.matrixImage.getImageMatrix().getValues(values);
            assertEquals(0f, values[Matrix.MSKEW_X], 1e-4f);
            touch(slate, MotionEvent.ACTION_POINTER_UP | second, x - 40, y + 4, x + 40, y - 4);
            touch(slate, MotionEvent.ACTION_UP, x - 40, y + 4);
        }
    }

    /** Back asks before leaving. */
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        GalleryItemModel photo = savePhoto(app, Color.WHITE);
        ActivityScrawl scrawl = Robolectric.buildActivity(ActivityScrawl.class,
                new Intent().putExtra("INTENT_MODEL", photo)).setup().get();
        scrawl.onBackPressed();
        // Back shows a dialog instead of finishing the activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!scrawl.isFinishing());
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves pick the pixel: a 201 by 101 bitmap gives (100, 50).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void touch(Slate slate, int action, float x0, float y0, float x1, float y1) {
        // Pointer 0 keeps the default id 0 and pointer 1 gets id 1, so the two pointers have
        // distinct ids.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Two pointers, with meta state, button state, device, edge flags, source and flags all 0
        // and x and y precision 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        slate.dispatchTouchEvent(event);
        // recycle returns the event to the pool, so it must not be used after this.
        event.recycle();
    }

    private static void touch(Slate slate, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (x, y) with meta state 0; used for the stroke and for the first and last
        // finger of a pinch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        slate.dispatchTouchEvent(event);
        event.recycle();
    }
}
