package com.draravik.pop.common;

import c.ab;
import c.v;

import d.d_2;

import java.io.File;
import java.io.FileNotFoundException;

public class ImageUploadBody extends ab {

  private ab imageBody;
  private int progress;
  private ProgressListener listener;

  public ImageUploadBody(File file, ProgressListener listener, int progress) {
    imageBody = ab.create(v.a("image/*"), file);
    this.listener = listener;
    this.progress = progress;
  }

  @Override
  public v contentType() {
    return imageBody.contentType();
  }

  @Override
  public long contentLength() throws FileNotFoundException {
    return imageBody.contentLength();
  }

  @Override
  public void writeTo(d_2 sink) throws FileNotFoundException {
    imageBody.writeTo(sink);
    // Fires after the full write, once per writeTo call, with the fixed value from the
    // constructor. The listener must be non-null.
    listener.onProgress(progress);
  }

  public interface ProgressListener {
    void onProgress(int progress);
  }

}
