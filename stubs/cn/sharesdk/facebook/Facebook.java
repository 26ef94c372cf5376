// Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

public class Facebook extends Platform {

  public static final String NAME = "Facebook";

  public Facebook() {
    super(NAME);
  }

  public static class ShareParams extends Platform.ShareParams {
  }
}
