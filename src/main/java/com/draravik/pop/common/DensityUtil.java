package com.draravik.pop.common;

import android.content.Context;

public class DensityUtil {

  /**
   * Rounds to the nearest pixel, so 1.5 dp at density 3 gives 5 px (4.5 rounded up).
   */
  public static int dpToPx(float dp, Context context) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
