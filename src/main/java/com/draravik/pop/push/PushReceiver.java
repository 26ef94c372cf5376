/*
 * Reacts to the user opening a JPush notification. The JSON extra is parsed into PushModel.
 * Message type 0 opens the main screen. Every other type opens the paper detail screen, with the
 * model's parameters as the item id. All other broadcast actions are ignored. A parse failure or a
 * null result ends handling silently, with no screen started.
 */
package com.draravik.pop.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.draravik.pop.ui.pages.main.MainActivity;
import com.draravik.pop.ui.paperDetail.PaperDetailActivity;
import com.google.gson.Gson;

public class PushReceiver extends BroadcastReceiver {

  private static final String TAG = PushReceiver.class.getSimpleName();

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
      String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
      PushModel pushModel;
      // Malformed JSON throws inside Gson and is swallowed here, so a bad payload never opens a
      // screen.
      try {
        pushModel = new Gson().fromJson(extra, PushModel.class);
      } catch (Exception e) {
        return;
      }
      // An absent or empty extra parses to null and is dropped the same way.
      if (pushModel == null) {
        return;
      }
      if (pushModel.getMessageType() == 0) {
        Intent newPaperPageIntent = new Intent(context, MainActivity.class);
        // A broadcast receiver's context is not an activity, so the new activity needs its own
        // task.
        newPaperPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newPaperPageIntent);
      } else {
        Intent paperDetailIntent = new Intent(context, PaperDetailActivity.class);
        paperDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paperDetailIntent.putExtra("photoPaper_item_id", pushModel.getParameters());
        context.startActivity(paperDetailIntent);
      }
    }
  }
}
