package com.alnovel.android.smoothcam;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.RequestBuilder} extension for this application, returning this
 * type from its methods so that requests with several options can be chained.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {


  GlideRequest(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass) {
    super(glide, requestManager, transcodeClass);
  }

  /**
   * Reuses the mutable options when they are already GlideOptions. Otherwise it copies the current
   * requestOptions into a new GlideOptions before calling a(size). The result replaces
   * requestOptions.
   */
  public GlideRequest<TranscodeType> overrideSize(int size){
    requestOptions = (getMutableOptions() instanceof GlideOptions
        ? (GlideOptions) getMutableOptions()
        : new GlideOptions().apply(requestOptions)).a(size);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> apply(RequestOptions p0) {
    super.apply(p0);
    return this;
  }

  @Override
  public GlideRequest<TranscodeType> load(Object object) {
    super.load(object);
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  public GlideRequest<TranscodeType> clone() {
    // Raw cast; the copy is taken to keep this request's runtime class, hence the unchecked
    // suppression.
    return (GlideRequest) super.clone();
  }
}
