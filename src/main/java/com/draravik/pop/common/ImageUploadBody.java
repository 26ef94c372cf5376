package com.draravik.pop.common;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import java.io.File;
import java.io.IOException;

public class ImageUploadBody extends RequestBody {

  private RequestBody imageBody;
  private int progress;
  private ProgressListener listener;

  public ImageUploadBody(File file, ProgressListener listener, int progress) {
    imageBody = RequestBody.create(MediaType.parse("image/*"), file);
    this.listener = listener;
    this.progress = progress;
  }

  @Override
  public MediaType contentType() {
    return imageBody.contentType();
  }

  @Override
  public long contentLength() throws IOException {
    return imageBody.contentLength();
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    imageBody.writeTo(sink);
    // Called after each complete write; the listener must be non-null or this throws once the data
    // has already been sent.
    listener.onProgress(progress);
  }

  public interface ProgressListener {
    void onProgress(int progress);
  }

}
