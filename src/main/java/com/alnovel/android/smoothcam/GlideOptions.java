/*
 * Extends Glide's RequestOptions so that every option call returns a GlideOptions; each override
 * calls the superclass method and casts its result. The casts hold only while the superclass
 * returns an object whose runtime class is GlideOptions, which is why GlideRequests wraps plain
 * RequestOptions in this type before storing them. lock and autoClone change how later calls
 * behave, so they belong after the options are set.
 */
package com.alnovel.android.smoothcam;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.request.RequestOptions} extension for this application. Every
 * option method returns this type so that calls can be chained.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions {

  @Override
  public GlideOptions lock() {
    // The superclass result is ignored and this object is returned. Once locked, Glide rejects
    // further changes, so call clone() to get a modifiable copy.
    super.lock();
    return (GlideOptions) this;
  }

  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public GlideOptions autoClone() {
    // After autoClone, later option calls work on a clone, so callers must keep each returned
    // object instead of the original.
    return (GlideOptions) super.autoClone();
  }

  @Override
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    // Glide accepts only values from 0 to 1 here and throws IllegalArgumentException otherwise;
    // 0.5 asks for half the target size.
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideOptions placeholder(int value) {
    return (GlideOptions) super.placeholder(value);
  }

  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions) super.override(width, height);
  }

  @Override
  public GlideOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public GlideOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  @Override
  public <T> GlideOptions set(Option<T> option, T value) {
    return (GlideOptions) super.set(option, value);
  }

  @Override
  public GlideOptions transform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  public GlideOptions apply(BaseRequestOptions<?> options) {
    // Copies the options set on the argument into this object, which lets GlideRequests turn any
    // RequestOptions into a GlideOptions.
    return (GlideOptions) super.apply(options);
  }

  @Override
  public GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public <T> GlideOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
    return (GlideOptions) super.transform(resourceClass, transformation);
  }

  @Override
  public GlideOptions skipMemoryCache(boolean flag) {
    return (GlideOptions) super.skipMemoryCache(flag);
  }

  @Override
  public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.optionalTransform(transformation);
  }

  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }
}
