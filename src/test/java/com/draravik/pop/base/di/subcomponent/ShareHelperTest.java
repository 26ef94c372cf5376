/*
 * Drives the share sheet end to end from the preview and gallery screens, against the server
 * PopTestBase starts. Each test first saves a 200×150 red picture through the app's data manager,
 * between buildActivity and setup, so the item already exists when setup runs the activity's
 * creation. The helpers then open the sheet, find a layout tab by its text and a channel ImageView
 * by its Integer tag, and click them, letting the looper settle after each click. Each test ends
 * by checking the started intent, the latest toast or the copied file.
 */
package com.draravik.pop.base.di.subcomponent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.draravik.pop.PopApp;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.base.di.subcomponent.common.AliasTagsSubcomponent;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.ui.pages.gallery.GalleryActivity;
import com.draravik.pop.ui.pages.preview.PreviewActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareHelperTest extends PopTestBase {

    /** From the preview, each layout tab changes the files the system share (tag 9) gets. */
    @Test
    public void previewShareTabsConvertTheFilesHandedOn() throws Exception {
        // buildActivity creates the activity without running its lifecycle; controller.get() only
        // gives savePicture a Context before setup() runs the creation steps.
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class);
        File picture = file(savePicture(controller.get()));
        PreviewActivity preview = controller.setup().get();

        // The origin tab hands on the saved file itself: exactly one uri, whose path equals the
        // picture's path.
        List<Uri> origin = systemShare(preview, R.string.share_type_origin);
        assertEquals(1, origin.size());
        assertEquals(picture.getPath(), origin.get(0).getPath());

        // Left-right output is the 200-pixel picture width plus 346 more, at the picture's
        // 150-pixel height; both numbers depend on the size savePicture uses.
        Bitmap leftRight = BitmapFactory.decodeFile(systemShare(preview, R.string.share_type_left_right).get(0).getPath());
        assertEquals(200 + 346, leftRight.getWidth());
        assertEquals(150, leftRight.getHeight());

        // The around output takes the size of the shadow_background drawable, not the picture's
        // size.
        Bitmap around = BitmapFactory.decodeFile(systemShare(preview, R.string.share_type_around).get(0).getPath());
        Bitmap shadow = BitmapFactory.decodeResource(preview.getResources(), R.drawable.shadow_background);
        assertEquals(shadow.getWidth(), around.getWidth());
        assertEquals(shadow.getHeight(), around.getHeight());
    }

    /** From the gallery selection: a converted image completes on a channel; a missing file reports failure. */
    @Test
    public void channelCompletesWithImageAndFailsWithNothingConvertible() throws Exception {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class);
        GalleryItemModel item = savePicture(controller.get());
        GalleryActivity gallery = controller.setup().get();

        // Select mode is switched on before the saved item is marked selected, so shareRequest has
        // exactly that one item to share.
        gallery.presenter.toggleSelectMode();
        gallery.presenter.onSelectChanged(item, true);
        gallery.shareRequest();
        View sheet = sheet();
        click(tab(sheet, R.string.share_type_left_right));
        click(channel(sheet, 0));
        // await gives up after 100 rounds without failing, so the assert after it is what fails
        // the test when the toast never came.
        await(() -> gallery.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(gallery.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        // With the file deleted, the gallery item still points at its path; sharing it on channel
        // 3 must end with the failure toast.
        assertTrue(file(item).delete());
        gallery.shareRequest();
        click(channel(sheet(), 3));
        await(() -> gallery.getString(R.string.share_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(gallery.getString(R.string.share_failure), ShadowToast.getTextOfLatestToast());
    }

    /** Save to device (tag 8) copies the picture into the device's public pictures folder. */
    @Test
    public void saveToDeviceCopiesIntoPublicPictures() throws Exception {
        ActivityController<PreviewActivity> controller = Robolectric.buildActivity(PreviewActivity.class);
        File picture = file(savePicture(controller.get()));
        PreviewActivity preview = controller.setup().get();

        preview.share();
        click(channel(sheet(), 8));
        await(() -> preview.getString(R.string.picture_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The copy is looked up in the public Pictures directory, under the app's root dir name,
        // by a name ending in the picture's name, then compared byte for byte.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                DataManager.Companion.rootDirName()).listFiles((dir, name) -> name.endsWith(picture.getName()));
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved[0].toPath()));
    }

    private GalleryItemModel savePicture(Activity activity) {
        // A bare BasePresenter is injected from the app graph plus AliasTagsSubcomponent only to
        // reach its data manager.
        BasePresenter presenter = new BasePresenter();
        ((PopApp) app).getGraph().plus(new AliasTagsSubcomponent()).inject(presenter);
        // An opaque red 200×150 bitmap; the left-right width and height checks rely on these
        // sizes.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        return presenter.getDataManager().savePicture(bitmap, bitmap, 1L, "frame", null, activity);
    }

    private static File file(GalleryItemModel item) {
        // Only the path of the parsed uri is kept, so this works just for uris whose path is a
        // local file.
        return new File(Uri.parse(item.getUri()).getPath());
    }

    /** Opens the sheet, picks the tab, picks the system share and returns the uris handed to it. */
    private List<Uri> systemShare(PreviewActivity preview, int tab) throws Exception {
        preview.share();
        View sheet = sheet();
        click(tab(sheet, tab));
        click(channel(sheet, 9));
        // The share starts its activity after the click's work runs, so this waits until one is
        // queued; getNextStartedActivity then removes it, so each call reads its own intent.
        await(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** The share sheet once it shows. */
    private static View sheet() throws Exception {
        // A ProgressDialog is also an AlertDialog and can be the latest one while work runs, so it
        // is skipped until the real sheet shows.
        await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static View tab(View sheet, int text) {
        // The tab's text is resolved in the sheet's context; null comes back when no TextView
        // matches, and click then throws.
        return find(sheet, v -> v instanceof TextView && sheet.getContext().getString(text).equals(((TextView) v).getText().toString()));
    }

    private static View channel(View sheet, int tag) throws Exception {
        // Channel views can appear after the sheet does, so this waits for an ImageView whose tag
        // equals the boxed number, then searches again to return it.
        await(() -> find(sheet, v -> v instanceof ImageView && Integer.valueOf(tag).equals(v.getTag())) != null);
        return find(sheet, v -> v instanceof ImageView && Integer.valueOf(tag).equals(v.getTag()));
    }

    private static void click(View view) throws Exception {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here; settle then lets the click's work finish.
        assertTrue(view.performClick());
        settle();
    }
}
