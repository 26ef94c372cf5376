// Stand-in for ShareSDK's cn.sharesdk.twitter.Twitter platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

  public static final String NAME = "Twitter";

  public Twitter() {
    super(NAME);
  }

  public static class ShareParams extends Platform.ShareParams {
  }
}
