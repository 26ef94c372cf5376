// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

  public static final String NAME = "WechatMoments";

  public WechatMoments() {
    super(NAME);
  }
}
