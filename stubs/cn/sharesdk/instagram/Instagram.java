// Stand-in for ShareSDK's cn.sharesdk.instagram.Instagram platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.instagram;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {

  public static final String NAME = "Instagram";

  public Instagram() {
    super(NAME);
  }
}
