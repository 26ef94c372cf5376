// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener, written for this project
// (the real ShareSDK is not served by any registry). Only the members the app uses.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives the outcome of one {@link Platform#share} call: exactly one of the three methods runs,
 * on the main thread.
 */
public interface PlatformActionListener {

  void onComplete(Platform platform, int action, HashMap<String, Object> res);

  void onError(Platform platform, int action, Throwable t);

  void onCancel(Platform platform, int action);
}
