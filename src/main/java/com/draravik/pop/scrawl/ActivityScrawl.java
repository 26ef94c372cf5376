/*
 * A screen for drawing over a gallery photo and then saving, sharing or exporting the result.
 * onCreate reads the GalleryItemModel extra and binds the views. bindViews then decodes the image
 * and links a MatrixImageView with a Slate, which keeps pen color and undo/redo. Each save runs on
 * a plain thread that writes saveSucceeded and posts a code to resultHandler. The handler reports
 * the outcome on the main thread and dismisses the loading dialog: 3 after finishing, 2 for
 * sharing, 4 for gallery export. Sharing and export first build a styled copy of the image in
 * prepareStyledBitmap.
 */
package com.draravik.pop.scrawl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draravik.pop.R;
import com.draravik.pop.analytics.EventLogger;
import com.draravik.pop.analytics.EventType;
import com.draravik.pop.base.screen.BasePresenter;
import com.draravik.pop.base.screen.BaseActivity;
import com.draravik.pop.common.DialogHelper;
import com.draravik.pop.model.GalleryItemModel;
import com.draravik.pop.ui.uicomponent.adapter.SectionRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityScrawl extends BaseActivity<BasePresenter> implements View.OnClickListener,
    DialogHelper.DialogClickListener, StepHistory.StepStateListener {

  Bitmap resultBitmap;
  RelativeLayout contentLayout;
  RelativeLayout rootLayout;
  TextView cancelView;
  TextView finishView;
  CircleView blackView;
  CircleView whiteView;
  CircleView yellow1View;
  CircleView redView;
  CircleView yellow2View;
  CircleView blueView;
  CircleView greenView;
  RelativeLayout bottomLayout;
  Slate slate;
  ImageView tinyPenView;
  ImageView thickPenView;
  ImageView nextStepView;
  ImageView formerStepView;
  Dialog loadingDialog;
  Dialog optionsDialog;
  //default style index is none
  private int styleIndex = 5;

  GalleryItemModel galleryItem;
  Bitmap sourceBitmap;
  Bitmap outputBitmap;
  /**
   * Written on worker threads and read in resultHandler on the main thread, so volatile keeps the
   * latest value visible.
   */
  volatile boolean saveSucceeded;
  /**
   * A new file is made on every prepareStyledBitmap call; handler cases 2 and 4 read whichever
   * file was set last.
   */
  File cacheFile;
  String imagePath;
  private int pendingStep = 0;
  /**
   * Expected layout: even indexes hold a selection marker that is shown or hidden, and odd indexes
   * hold the TextView label that is bolded. Pairs 0/1, 2/3 and 4/5 are the three styles.
   */
  List<View> styleViews = new ArrayList<>();
  /**
   * Lets clearColorSelection shrink every circle to radius 9 before the chosen one grows to 12.
   */
  List<CircleView> colorCircles = new ArrayList<>();
  MatrixImageView matrixImage;


  @Override
  public BasePresenter providesPresenter() {
    return new BasePresenter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scrawl);

    if (null != getSupportActionBar()) {
      getSupportActionBar().hide();
    }
    // The extra must be present; a null model throws on the next line.
    galleryItem = getIntent().<GalleryItemModel>getParcelableExtra("INTENT_MODEL");
    imagePath = Uri.parse(galleryItem.getUri()).getPath();
    bindViews();
    setupRootLayout();
  }

  private void setupRootLayout() {
    rootLayout.setBackgroundColor(Color.parseColor("#222222"));
    bottomLayout.setVisibility(View.VISIBLE);
    contentLayout.setTransitionName("shared_photo_trans");
  }

  private void loadImageAndSlate() {
    // decodeFile returns null if the file cannot be read; a null sourceBitmap also makes
    // dialogOnClick return early.
    sourceBitmap = BitmapFactory.decodeFile(Uri.parse(galleryItem.getUri()).getPath());
    matrixImage = (MatrixImageView) findViewById(R.id.matrix_image);
    matrixImage.setImageBitmap(sourceBitmap);
    matrixImage.setTransitionName(SectionRecyclerViewAdapter.Companion.getShareItemPhoto());
    slate = (Slate) findViewById(R.id.slate);
    // The link goes both ways, so the image view and the slate can reach each other.
    matrixImage.setSlate(slate);
    slate.setImageView(matrixImage);

    matrixImage.setShouldStop(false);
    // The start state of black pen and tiny stroke matches the black circle enlarged in bindViews.
    setPenColor("#000000");
    tinyPenView.setSelected(true);
    matrixImage.setTiny(true);
  }

  private void bindViews() {
    contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
    rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    cancelView = (TextView) findViewById(R.id.cancel_tv);
    finishView = (TextView) findViewById(R.id.finish_tv);
    blackView = (CircleView) findViewById(R.id.black_view);
    whiteView = (CircleView) findViewById(R.id.white_view);
    yellow1View = (CircleView) findViewById(R.id.yellow1_view);
    yellow2View = (CircleView) findViewById(R.id.yellow2_view);
    redView = (CircleView) findViewById(R.id.red_view);
    blueView = (CircleView) findViewById(R.id.blue_view);
    greenView = (CircleView) findViewById(R.id.green_view);
    bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout_edit_state);
    tinyPenView = (ImageView) findViewById(R.id.tiny_pen);
    thickPenView = (ImageView) findViewById(R.id.thick_pen);
    nextStepView = (ImageView) findViewById(R.id.scrawl_next_step);
    formerStepView = (ImageView) findViewById(R.id.scrawl_former_step);

    cancelView.setOnClickListener(this);
    finishView.setOnClickListener(this);
    blackView.setOnClickListener(this);
    whiteView.setOnClickListener(this);
    yellow1View.setOnClickListener(this);
    redView.setOnClickListener(this);
    yellow2View.setOnClickListener(this);
    blueView.setOnClickListener(this);
    greenView.setOnClickListener(this);
    nextStepView.setOnClickListener(this);
    formerStepView.setOnClickListener(this);
    tinyPenView.setOnClickListener(this);
    thickPenView.setOnClickListener(this);

    colorCircles.add(blackView);
    colorCircles.add(whiteView);
    colorCircles.add(yellow1View);
    colorCircles.add(redView);
    colorCircles.add(yellow2View);
    colorCircles.add(blueView);
    colorCircles.add(greenView);

    // Marks black as the chosen color to match the pen set in loadImageAndSlate.
    blackView.setCircleRadius(12);

    // Must come last: loadImageAndSlate uses tinyPenView, found above.
    loadImageAndSlate();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel_tv:
        EventLogger.logEvent(EventType.INSTANCE.getScrawlCancel(), this, "", null);
        onBackPressed();
        break;

      case R.id.finish_tv:
        EventLogger.logEvent(EventType.INSTANCE.getScrawlFinish(), this, "", null);
        // The result is taken on the main thread before the worker thread starts.
        resultBitmap = matrixImage.getResultBitmap();
        loadingDialog = DialogHelper.createLoadingDialog(this,false);
        loadingDialog.show();
        new Thread(() -> {
          String path = buildSavePath(imagePath);
          saveSucceeded = getMPresenter().getPhotoManager().saveBitmap(resultBitmap, path);
          // The item's URI is changed and stored only once the bitmap is written to the new path.
          if (saveSucceeded) {
            galleryItem.setUri(Uri.fromFile(new File(path)).toString());
            getMPresenter().getPhotoManager().updateItem(galleryItem);
          }
          // Sent whether or not the save worked, so the loading dialog is always dismissed.
          resultHandler.sendEmptyMessage(3);
        }).start();
        break;

      case R.id.black_view:
        // Each color case follows the same steps: shrink all circles, enlarge the chosen one, then
        // set the pen.
        clearColorSelection();
        blackView.setCircleRadius(12);
        setPenColor("#000000");
        break;
      case R.id.white_view:
        clearColorSelection();
        whiteView.setCircleRadius(12);
        setPenColor("#EDEDED");
        break;
      case R.id.yellow1_view:
        clearColorSelection();
        yellow1View.setCircleRadius(12);
        setPenColor("#AD995C");
        break;
      case R.id.yellow2_view:
        clearColorSelection();
        yellow2View.setCircleRadius(12);
        setPenColor("#F6BF41");
        break;
      case R.id.red_view:
        clearColorSelection();
        redView.setCircleRadius(12);
        setPenColor("#D0382A");
        break;
      case R.id.blue_view:
        clearColorSelection();
        blueView.setCircleRadius(12);
        setPenColor("#429AD9");
        break;
      case R.id.green_view:
        clearColorSelection();
        greenView.setCircleRadius(12);
        setPenColor("#4BA659");
        break;
      // Whether redo or undo is available is shown through setNextStepEnabled and
      // setFormerStepEnabled.
      case R.id.scrawl_next_step:
        slate.redo();
        break;
      case R.id.scrawl_former_step:
        slate.undo();
        break;
      case R.id.tiny_pen:
        tinyPenView.setSelected(true);
        thickPenView.setSelected(false);
        matrixImage.setTiny(true);
        break;
      case R.id.thick_pen:
        tinyPenView.setSelected(false);
        thickPenView.setSelected(true);
        matrixImage.setTiny(false);
        break;
    }
  }

  private void clearColorSelection() {
    for (CircleView circleView : colorCircles) {
      circleView.setCircleRadius(9);
    }
  }

  private void setPenColor(String colorHex) {
    slate.setPenColor(Color.parseColor(colorHex));
  }

  @Override
  public void onBackPressed() {
    // Asks for confirmation first; leaving happens only from the positive button.
    AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.scrawl_cancel)
        .setMessage(R.string.alert_cancel_scrawl_content)
        .setPositiveButton(R.string.confirm, (dialog, which) -> {
          // Calls the base implementation rather than this override, so the confirmation dialog is
          // not shown again.
          super.onBackPressed();
          dialog.dismiss();
        })
        .setNegativeButton(R.string.cancel, (dialog, which) -> {
          dialog.dismiss();
        })
        .create();
    // The dialog's buttons exist only once it is shown, so the color is set in the show listener.
    alertDialog.setOnShowListener(dialog -> {
      Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
      positiveButton.setTextColor(getColor(R.color.disgard_notify_red));
    });
    alertDialog.show();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Clears DialogHelper's static slot so it keeps no reference to this activity after it ends.
    DialogHelper.clearListener();

    if (resultHandler != null) {
      // Drops pending messages so a save that finishes late does not touch a destroyed activity.
      resultHandler.removeCallbacksAndMessages(null);
    }
  }

  @SuppressLint("HandlerLeak")
  Handler resultHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 2:
          if (saveSucceeded) {
            shareImage(cacheFile.getAbsolutePath());
          } else {
            Toast.makeText(ActivityScrawl.this, getString(R.string.share_failure), Toast.LENGTH_LONG)
                .show();
          }
          break;
        case 3:
          if (saveSucceeded) {
            Toast.makeText(ActivityScrawl.this, getString(R.string.picture_saved), Toast.LENGTH_LONG)
                .show();

            // Returns the item with its updated URI to the caller.
            Intent data = new Intent();
            data.putExtra("preview_scrawl_result", galleryItem);
            setResult(RESULT_OK, data);
            finish();
          } else {
            Toast.makeText(ActivityScrawl.this, getString(R.string.picture_saved_failure),
                Toast.LENGTH_LONG)
                .show();
          }
          break;
        case 4:
          // Copies the styled cache file into the gallery only when writing it succeeded.
          if (saveSucceeded) {
            //set save to gallery success or not
            if (getMPresenter().getPhotoManager()
                .saveToGallery(Uri.fromFile(cacheFile).toString(), ActivityScrawl.this)) {
              Toast.makeText(ActivityScrawl.this,
                  getString(R.string.picture_saved_gallery_success), Toast.LENGTH_SHORT)
                  .show();
            } else {
              Toast.makeText(ActivityScrawl.this,
                  getString(R.string.picture_saved_gallery_failure), Toast.LENGTH_SHORT)
                  .show();
            }
          } else {
            Toast.makeText(ActivityScrawl.this, getString(R.string.picture_saved_failure),
                Toast.LENGTH_SHORT).show();
          }
          break;
        default:
          break;
      }
      // Runs after every message, including unknown codes.
      if (null != loadingDialog) {
        loadingDialog.dismiss();
      }
    }
  };

  private void resetStyleSelection() {
    // Example: with six views, indexes 0, 2 and 4 are hidden and labels 1, 3 and 5 lose bold.
    for (int i = 0; i < styleViews.size(); i++) {
      if (i % 2 == 0) {
        styleViews.get(i).setVisibility(View.GONE);
      } else {
        ((TextView) styleViews.get(i)).getPaint().setFakeBoldText(false);
        styleViews.get(i).invalidate();
      }
    }
  }

  @Override
  public void dialogOnClick(View view) {
    // Stops if the image failed to load or the style views were never filled.
    if (null == sourceBitmap || styleViews.size() < 3) {
      return;
    }

    switch (view.getId()) {
      case R.id.origin_layout:
        resetStyleSelection();
        styleViews.get(0).setVisibility(View.VISIBLE);
        ((TextView) styleViews.get(1)).getPaint().setFakeBoldText(true);
        styleIndex = 5;
        break;
      case R.id.left_right_blank_layout:
        resetStyleSelection();
        styleViews.get(2).setVisibility(View.VISIBLE);
        ((TextView) styleViews.get(3)).getPaint().setFakeBoldText(true);
        styleIndex = 6;
        break;
      case R.id.around_blank_layout:
        resetStyleSelection();
        styleViews.get(4).setVisibility(View.VISIBLE);
        ((TextView) styleViews.get(5)).getPaint().setFakeBoldText(true);
        styleIndex = 7;
        break;
      case R.id.cancel_iv:
        optionsDialog.dismiss();
        break;

      case R.id.share_tv:
        // The styled bitmap is built on the main thread before saving starts.
        prepareStyledBitmap(styleIndex);
        loadingDialog = DialogHelper.createLoadingDialog(this,false);
        loadingDialog.show();

        new Thread(() -> {
          saveSucceeded = getMPresenter().getPhotoManager()
              .saveBitmap(outputBitmap, cacheFile.getAbsolutePath());
          resultHandler.sendEmptyMessage(2);
        }).start();

        optionsDialog.dismiss();
        break;

      case R.id.save_to_gallery_tv:
        prepareStyledBitmap(styleIndex);
        loadingDialog = DialogHelper.createLoadingDialog(this,false);
        loadingDialog.show();

        new Thread(() -> {
          saveSucceeded = getMPresenter().getPhotoManager()
              .saveBitmap(outputBitmap, cacheFile.getAbsolutePath());

          resultHandler.sendEmptyMessage(4);
        }).start();

        optionsDialog.dismiss();
        break;
      default:
        break;


    }

  }

  private void prepareStyledBitmap(int styleIndex) {
    // Named by the current millisecond, inside a cacheImages folder under the app cache.
    cacheFile = new File(
        getCacheDir().getAbsolutePath() + File.separator + "cacheImages" + File.separator + System
            .currentTimeMillis() + ".png");
    // Decodes the file at the item's current URI again, separate from sourceBitmap.
    Bitmap srcBitmap = BitmapFactory.decodeFile(Uri.parse(galleryItem.getUri()).getPath());
    switch (styleIndex) {
      case 5:
        outputBitmap = srcBitmap;
        break;
      // Example: a 1000 px wide image gives a 1346 px wide output with the image drawn at x = 173,
      // leaving 173 px of white on each side.
      case 6:  //origin plus wide
        outputBitmap = Bitmap
            .createBitmap(srcBitmap.getWidth() + 346, srcBitmap.getHeight(), srcBitmap.getConfig());
        Canvas canvas1 = new Canvas(outputBitmap);
        canvas1.drawColor(Color.parseColor("#FFFFFF"));
        canvas1.drawBitmap(srcBitmap, 173, 0, null);
        break;
      // Example: a 1000×800 image scales to 770×616. On a 1000×900 shadow that leaves dw = 230 and
      // dh = 284, so it is drawn at (115, 142), centred. The output always has the shadow bitmap's
      // size.
      case 7:  //around blank add shadow
        Bitmap shadowBitmap = BitmapFactory
            .decodeResource(getResources(), R.drawable.shadow_background);
        float wS = srcBitmap.getWidth() * 0.77f;
        float hS = srcBitmap.getHeight() * 0.77f;
        float dw = shadowBitmap.getWidth() - wS;
        float dh = shadowBitmap.getHeight() - hS;

        outputBitmap = Bitmap
            .createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(),
                shadowBitmap.getConfig());

        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(shadowBitmap, 0, 0, null);

        Matrix matrix = new Matrix();
        matrix.postScale(0.77f, 0.77f);
        matrix.postTranslate(dw / 2, dh / 2);
        canvas.drawBitmap(srcBitmap, matrix, null);
        break;
      // Any other index leaves outputBitmap as it was.
      default:
        break;
    }
  }


  private void shareImage(String savePath) {
    try {
      // The authority must match a FileProvider the app declares. A file outside its configured
      // paths throws IllegalArgumentException, which is caught below.
      Uri uri = FileProvider
          .getUriForFile(this, "com.draravik.pop.fileprovider", new File(savePath));
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.putExtra(Intent.EXTRA_STREAM, uri);
      intent.setType("image/*");
      startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
    } catch (IllegalArgumentException illegalArgumentException) {
      Toast.makeText(this, getString(R.string.share_failure), Toast.LENGTH_LONG).show();
    }
  }

  private String buildSavePath(String path) {
    // replaces the part after the last "-" of the file name (the whole name without one) with the current time
    String timeStamp = path.substring(Math.max(path.lastIndexOf("-"), path.lastIndexOf("/")) + 1);
    return path.replace(timeStamp, String.valueOf(System.currentTimeMillis())) + ".png";
  }

  /**
   * Callback from StepHistory.StepStateListener; half alpha dims the redo button when there is
   * nothing to redo.
   */
  @Override
  public void setNextStepEnabled(boolean enabled) {
    if (enabled) {
      nextStepView.setAlpha(1.0f);
    } else {
      nextStepView.setAlpha(0.5f);
    }
  }

  @Override
  public void setFormerStepEnabled(boolean enabled) {
    // Same dimming for undo when there is no earlier step.
    if (enabled) {
      formerStepView.setAlpha(1.0f);
    } else {
      formerStepView.setAlpha(0.5f);
    }
  }
}
