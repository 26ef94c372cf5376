// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

  public static final String NAME = "Wechat";

  public Wechat() {
    super(NAME);
  }
}
