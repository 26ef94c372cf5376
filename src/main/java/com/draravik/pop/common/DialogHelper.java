/*
 * Builds two kinds of dialogs: bottom-style action sheets and a loading dialog with a spinning
 * image. In an action sheet, the chosen child views report clicks to one static listener. That
 * listener is a single shared slot: setListener replaces any earlier one. The click handlers read
 * the slot only when a click happens, so a listener set after the sheet is built still gets
 * clicks. clearListener silences every open sheet.
 */
package com.draravik.pop.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.draravik.pop.R;

public class DialogHelper {

  /**
   * Static, so it outlives any dialog and whatever it refers to until clearListener or a new
   * setListener drops it.
   */
  private static DialogClickListener listener;


  public static void setListener(DialogClickListener dialogListener) {
    listener = dialogListener;
  }

  public static DialogClickListener getListener() {
    return listener;
  }

  public static void clearListener() {
    listener = null;
  }

  public static Dialog createActionSheet(boolean needWidth, int gravity, Context context,
      int mainLayoutId,
      int... ids) {
    Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
    View mainView = LayoutInflater.from(context).inflate(mainLayoutId, null);
    dialog.setContentView(mainView);
    dialog.setCanceledOnTouchOutside(true);

    // Every id must name a view inside the inflated layout; otherwise findViewById returns null
    // and setting the listener throws.
    for (int id : ids) {
      mainView.findViewById(id).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A null listener makes the click a no-op rather than an error.
          if (listener != null) {
            listener.dialogOnClick(v);
          }
        }
      });
    }

    Window dialogWindow = dialog.getWindow();
    dialogWindow.setGravity(gravity);

    // Only when needWidth is set does the window stretch to the full screen width; otherwise its
    // width comes from the dialog style.
    if (needWidth) {
      WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      dialogWindow.setAttributes(attributes);
    }
    return dialog;
  }


  public static Dialog createLoadingDialog(Context context, boolean cancelable) {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);

    ImageView imgView = view.findViewById(R.id.img);

    Animation animation =
        AnimationUtils.loadAnimation(context, R.anim.loading_animation);

    imgView.startAnimation(animation);

    Dialog dialog = new Dialog(context, R.style.loading_dialog);
    // cancelable decides whether the back key can dismiss the dialog.
    dialog.setCancelable(cancelable);
    dialog.setContentView(view);

    return dialog;
  }

  public static interface DialogClickListener {

    public void dialogOnClick(View view);
  }

}
