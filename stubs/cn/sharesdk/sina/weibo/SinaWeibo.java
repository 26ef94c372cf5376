// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

  public static final String NAME = "SinaWeibo";

  public SinaWeibo() {
    super(NAME);
  }
}
