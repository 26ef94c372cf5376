package com.draravik.pop.ui.pages.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import com.draravik.pop.PopTestBase;
import com.draravik.pop.R;
import com.draravik.pop.base.di.DataManager;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.push.AliasTagsHelper;
import com.draravik.pop.ui.pages.conversion.ConversionActivity;
import com.draravik.pop.ui.pages.gallery.GalleryActivity;
import com.draravik.pop.ui.pages.preview.PreviewActivity;
import com.draravik.pop.ui.presenter.CameraPresenter;
import com.draravik.pop.ui.showcase.ShowCaseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;

public class MainActivityTest extends PopTestBase {

    /** The camera screen opens; user info and the user's papers come from the server; the push alias is set. */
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

    /**
     * The shutter on an opened camera starts the shot: focus lock requested, the camera busy (a second tap says
     * so). Robolectric's capture session never answers a capture, so the focus result is handed in here; no image
     * arrives.
     */
    @Test
    public void shutterLocksFocusOnTheOpenedCamera() throws Exception {
        openFreePaper("mint");
        MainActivity main = cameraScreen().get();
        CameraPresenter presenter = main.getPresenter();
        await(() -> getField(presenter, "captureSession") != null);
        view(main, R.string.main_shutter).performClick();
        await(() -> getField(presenter, "captureIsBusy"));
        assertEquals(MainConstants.STATE_WAITING_LOCK, (int) getField(presenter, "state"));
        view(main, R.string.main_shutter).performClick();
        String processing = main.getString(R.string.picture_processing);
        await(() -> processing.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(processing, ShadowToast.getTextOfLatestToast());

        // a focus result without an AF state takes the picture, once
        kotlin.Lazy<CameraCaptureSession.CaptureCallback> callback = getField(presenter, "captureCallback$delegate");
        callback.getValue().onCaptureCompleted(getField(presenter, "captureSession"),
                ((CaptureRequest.Builder) getField(presenter, "previewRequestBuilder")).build(), TotalCaptureResultBuilder.newBuilder().build());
        assertEquals(MainConstants.STATE_PICTURE_TAKEN, (int) getField(presenter, "state"));
    }

    /**
     * Switch, zoom and flash change the lens / focus / flash state, the first two reopen the camera; gallery and
     * showcase open; a switch that can't take the camera lock shows the error.
     */
    @Test
    public void controlsSwitchLensZoomAndFlashAndOpenGalleryAndShowcase() throws Exception {
        MainActivity main = cameraScreen().get();
        CameraPresenter presenter = main.getPresenter();
        await(() -> device(presenter) != null);
        CameraDevice back = device(presenter);
        assertEquals("0", back.getId());

        view(main, R.string.main_switch_camera).performClick();
        await(() -> device(presenter) != null && device(presenter) != back);
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT, (int) getField(presenter, "lensFacing"));
        CameraDevice front = device(presenter);
        assertEquals("1", front.getId());

        view(main, main.getString(R.string.main_zoom) + " 1x").performClick();
        await(() -> device(presenter) != null && device(presenter) != front);
        assertEquals(1, (int) getField(presenter, "focusMode"));
        assertEquals("1", device(presenter).getId());

        view(main, R.string.main_flash).performClick();
        await(() -> getField(presenter, "flashLightOn"));
        assertTrue(getField(presenter, "flashLightOn"));

        view(main, R.string.main_gallery).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        view(main, R.string.main_showcase).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShowCaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Semaphore lock = getField(presenter, "cameraOpenCloseLock");
        lock.acquire();   // held as while a camera opens: switching times out with the error, the lock still held
        view(main, R.string.main_switch_camera).performClick();
        String error = main.getString(R.string.error_occurs);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(0, lock.availablePermits());
        assertFalse(getField(presenter, "switchCameraIsBusy"));
    }

    /**
     * Import starts the conversion screen; a picked picture is cropped square into conversion-tmp.png; back on the
     * camera it is framed on the open paper with the paper's filter, saved as a file and a Gallery row, and the paper
     * counter drops by one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importedPictureIsFramedOnThePaperSavedAndCounted() throws Exception {
        openFreePaper("mint");   // 3 papers, filter 1 (warm), colour 0xFFB2E6D2
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversionActivity crop = importPicture(main);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap square = BitmapFactory.decodeFile(new File(app.getDir("conversion", 0), "conversion-tmp.png").getPath());
        assertEquals(600, square.getWidth());
        assertEquals(600, square.getHeight());

        DataManager data = main.getPresenter().getDataManager();
        GalleryItemModel item = data.getGalleryItems().get(0);
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(item.getUri()).getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(360, saved.getHeight());
        assertEquals(0xFFB2E6D2, saved.getPixel(5, 5));
        int photo = saved.getPixel(150, 150);   // the picture's centre, in the frame's window
        assertTrue(Integer.toHexString(photo), Color.red(photo) > Color.green(photo) && Color.green(photo) > Color.blue(photo));
        assertEquals(2, data.getOpenPhotoPaper().getLeft());
        assertCounter(main, R.drawable.camera_btn_paper_number_2);
    }

    /** From the camera: tapping the printed picture opens the preview, for REQUEST_PREVIEW, at that photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingThePrintedPictureOpensItInThePreview() throws Exception {
        openFreePaper("mint");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        importPicture(main);
        view(main, R.string.main_picture).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(MainConstants.REQUEST_PREVIEW, preview.requestCode);
        GalleryItemModel item = preview.intent.getParcelableExtra(PreviewActivity.EXTRA);
        assertEquals(main.getPresenter().getDataManager().getGalleryItems().get(0).getUri(), item.getUri());
    }

    /**
     * With no paper open the counter shows 0 and the hint, and the shutter takes no shot; leaving (for the showcase)
     * hides the hint, and the paper opened meanwhile is shown on return.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutPaperTheShutterShowsTheNoPaperHint() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View hint = view(main, R.string.main_no_paper);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertCounter(main, R.drawable.camera_btn_paper_number_0);
        view(main, R.string.main_shutter).performClick();
        settle();
        assertFalse(getField(main.getPresenter(), "captureIsBusy"));
        assertEquals(View.VISIBLE, hint.getVisibility());

        controller.pause();
        await(() -> hint.getVisibility() == View.GONE);
        openFreePaper("mint");
        controller.resume();
        assertEquals(View.GONE, hint.getVisibility());
        assertCounter(main, R.drawable.camera_btn_paper_number_3);
    }

    /**
     * Imports a grey 800 x 600 picture through the camera's import: the conversion screen crops it and hands it
     * back, and the camera shows the finished picture. Returns the conversion screen.
     */
    private ConversionActivity importPicture(MainActivity main) throws Exception {
        view(main, R.string.main_import).performClick();
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent conversion = shadowOf(main).getNextStartedActivityForResult().intent;
        ConversionActivity crop = Robolectric.buildActivity(ConversionActivity.class, conversion).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap grey = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        view(crop, R.string.conversion_done).performClick();
        await(crop::isFinishing);
        shadowOf(main).receiveResult(conversion, Activity.RESULT_OK, null);
        await(() -> main.getGalleryThumbImage().getDrawable() != null);   // the finished picture is shown
        return crop;
    }

    /** Opens a free photo paper through the showcase, and waits for its frames to be downloaded. */
    private void openFreePaper(String id) throws Exception {
        ShowCaseActivity showCase = Robolectric.buildActivity(ShowCaseActivity.class).setup().get();
        showCase.buyFreeRequest(id);
        await(showCase::isFinishing);
        DataManager data = showCase.getMPresenter().getDataManager();
        await(() -> data.getOpenPhotoPaper().getPapers().stream().allMatch(p -> BitmapFactory.decodeFile(p.getFrame()) != null));
    }

    /** The camera screen on a device with a back ("0") and a front ("1") camera, its preview given a surface. */
    private ActivityController<MainActivity> cameraScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        controller.get().getPreviewTexture().setSurfaceTexture(new SurfaceTexture(0));
        return controller.postCreate(null).resume().visible();
    }

    private void addCamera(String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL blob: JPEG */, new Size(4000, 3000)).addOutputSize(new Size(720, 720)).build());
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera(id, characteristics);
    }

    private static CameraDevice device(CameraPresenter presenter) {
        return getField(presenter, "cameraDevice");
    }

    private static void assertCounter(MainActivity main, int iconId) {
        ImageView counter = (ImageView) view(main, R.string.main_paper_counter);
        Bitmap icon = ((BitmapDrawable) counter.getDrawable()).getBitmap();
        assertTrue(icon.sameAs(BitmapFactory.decodeResource(main.getResources(), iconId)));
    }

    private static View view(Activity activity, int textId) {
        return view(activity, activity.getString(textId));
    }

    /** The view whose text or content description is exactly this. */
    private static View view(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.stream().filter(v -> text.contentEquals(v.getContentDescription() != null ? v.getContentDescription()
                : ((android.widget.TextView) v).getText())).findFirst().get();
    }
}
