// Stand-in for ShareSDK's cn.sharesdk.facebookmessenger.FacebookMessenger platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.facebookmessenger;

import cn.sharesdk.framework.Platform;

public class FacebookMessenger extends Platform {

  public static final String NAME = "FacebookMessenger";

  public FacebookMessenger() {
    super(NAME);
  }
}
