package com.alnovel.android.smoothcam;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The {@link com.bumptech.glide.RequestBuilder} extension for this application, returning this
 * type from its methods so that requests with several options can be chained.
 */
@SuppressWarnings("unused")
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {


  GlideRequest(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Sets the placeholder drawable on this request's own options.
   */
  @Override
  public GlideRequest<TranscodeType> placeholder(int id){
    return (GlideRequest<TranscodeType>) super.placeholder(id);
  }

  @Override
  public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> p0) {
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
