/*
 * Extends Glide's RequestManager so that the request builders it hands out are GlideRequest and
 * its stored default options are GlideOptions. Every GlideRequest is built in as. asBitmap,
 * asDrawable and load cast superclass results, which Glide builds through as.
 */
package com.alnovel.android.smoothcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.RequestManager} extension for this application. It hands out
 * {@link GlideRequest} instances and wraps plain {@link com.bumptech.glide.request.RequestOptions}
 * in {@link GlideOptions}.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
  public GlideRequests(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    // Either branch stores a GlideOptions, because plain RequestOptions are first copied into a
    // new one through apply.
    if (requestOptions instanceof GlideOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideOptions().apply(requestOptions));
    }
  }

  @Override
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceType) {
    // Uses the glide and context fields inherited from RequestManager, together with this manager
    // itself.
    return new GlideRequest<>(glide, this, resourceType, context);
  }

  @Override
  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public GlideRequest<Drawable> load(Object object) {
    return (GlideRequest<Drawable>) super.load(object);
  }
}
