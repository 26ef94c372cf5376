// Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage platform, written for this project (the real ShareSDK is not
// served by any registry). Only the members the app uses.
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

  public static final String NAME = "ShortMessage";

  public ShortMessage() {
    super(NAME);
  }
}
