// Stand-in for JPush's cn.jpush.android.api.JPushMessage, written for this project (the real JPush
// SDK is not served by any registry). Only the members the app uses.
package cn.jpush.android.api;

/** The result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult. */
public class JPushMessage {

  private final int errorCode;

  public JPushMessage(int errorCode) {
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }
}
