// Stand-in for JPush's cn.jpush.android.api.JPushMessage, written for this project (the real JPush
// SDK is not served by any registry). Only the members the app uses.
package cn.jpush.android.api;

/** The result of an alias operation, handed to JPushMessageReceiver.onAliasOperatorResult. */
public class JPushMessage {

  private final String alias;
  private final int errorCode;
  private final int sequence;

  public JPushMessage(String alias, int errorCode, int sequence) {
    this.alias = alias;
    this.errorCode = errorCode;
    this.sequence = sequence;
  }

  public String getAlias() {
    return alias;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public int getSequence() {
    return sequence;
  }
}
