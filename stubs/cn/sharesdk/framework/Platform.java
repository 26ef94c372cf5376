// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, written for this project (the real
// ShareSDK is not served by any registry). Only the members the app uses. No social network is
// reached: share() checks that the params carry what their share type needs and answers the
// listener on the main thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;

public abstract class Platform {

  public static final int SHARE_TEXT = 1;
  public static final int SHARE_IMAGE = 2;
  public static final int SHARE_WEBPAGE = 4;

  /** The action reported to the listener for a share. */
  public static final int ACTION_SHARE = 9;

  private final String name;
  private PlatformActionListener platformActionListener;

  protected Platform(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public PlatformActionListener getPlatformActionListener() {
    return platformActionListener;
  }

  public void setPlatformActionListener(PlatformActionListener listener) {
    this.platformActionListener = listener;
  }

  /**
   * Image shares need an existing image file (imagePath, or every entry of imageArray); text and
   * web-page shares need a non-empty text. The listener set at call time gets onComplete or onError.
   */
  public void share(ShareParams params) {
    final PlatformActionListener listener = platformActionListener;
    final String missing = missing(params);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener == null) {
          return;
        }
        if (missing == null) {
          listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
          listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(name + ": " + missing));
        }
      }
    });
  }

  /** What the params lack for their share type, or null when they can be shared. */
  private static String missing(ShareParams params) {
    if (params == null) {
      return "no share params";
    }
    switch (params.shareType) {
      case SHARE_IMAGE:
        if (params.imageArray != null && params.imageArray.length > 0) {
          for (String path : params.imageArray) {
            if (!isFile(path)) {
              return "image file not found: " + path;
            }
          }
          return null;
        }
        return isFile(params.imagePath) ? null : "image file not found: " + params.imagePath;
      case SHARE_TEXT:
      case SHARE_WEBPAGE:
        return params.text != null && !params.text.isEmpty() ? null : "no text to share";
      default:
        return "unknown share type " + params.shareType;
    }
  }

  private static boolean isFile(String path) {
    return path != null && new File(path).isFile();
  }

  public static class ShareParams {

    int shareType;
    String text;
    String title;
    String url;
    String imagePath;
    String[] imageArray;
    Bitmap imageData;

    public void setShareType(int shareType) {
      this.shareType = shareType;
    }

    public void setText(String text) {
      this.text = text;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
    }

    public void setImageArray(String[] imageArray) {
      this.imageArray = imageArray;
    }

    public void setImageData(Bitmap imageData) {
      this.imageData = imageData;
    }
  }
}
