// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, written for this project (the real
// ShareSDK is not served by any registry). Only the members the app uses.
package cn.sharesdk.framework;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.facebookmessenger.FacebookMessenger;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

  private ShareSDK() {
  }

  /**
   * A new platform object for the given platform NAME, or null when no platform has that name.
   */
  public static Platform getPlatform(String name) {
    Platform[] platforms = {new Wechat(), new WechatMoments(), new SinaWeibo(), new Instagram(),
        new FacebookMessenger(), new Facebook(), new Twitter(), new ShortMessage()};
    for (Platform platform : platforms) {
      if (platform.getName().equals(name)) {
        return platform;
      }
    }
    return null;
  }
}
