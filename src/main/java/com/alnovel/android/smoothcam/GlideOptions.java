package com.alnovel.android.smoothcam;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The {@link com.bumptech.glide.request.RequestOptions} extension for this application. Every
 * option method returns this type so that calls can be chained.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions {

  /**
   * Every override here only narrows the return type to GlideOptions so chained calls keep this
   * type. Each cast assumes the superclass returns a GlideOptions, as it does when it returns the
   * receiver.
   */
  @Override
  public GlideOptions B() {
    // Unlike the other overrides, this discards the superclass result and always returns the
    // receiver itself.
    super.B();
    return (GlideOptions) this;
  }

  @Override
  public GlideOptions C() {
    return (GlideOptions) super.C();
  }

  @Override
  public GlideOptions D() {
    return (GlideOptions) super.D();
  }

  @Override
  public GlideOptions E() {
    return (GlideOptions) super.E();
  }

  @Override
  public GlideOptions a() {
    return (GlideOptions) super.a();
  }

  @Override
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideOptions a(int value) {
    return (GlideOptions) super.a(value);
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
  public GlideOptions a(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.a(transformation);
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
  public GlideOptions apply(RequestOptions options) {
    return (GlideOptions) super.apply(options);
  }

  @Override
  public GlideOptions decode(Class<?> resourceClass) {
    return (GlideOptions) super.decode(resourceClass);
  }

  @Override
  public <T> GlideOptions a(Class<T> resourceClass, Transformation<T> transformation) {
    return (GlideOptions) super.a(resourceClass, transformation);
  }

  @Override
  public GlideOptions a(boolean flag) {
    return (GlideOptions) super.a(flag);
  }

  @Override
  public GlideOptions b(Transformation<Bitmap> transformation) {
    return (GlideOptions) super.b(transformation);
  }

  /**
   * The cast needs the superclass copy to keep the GlideOptions runtime class.
   */
  @Override
  public GlideOptions clone() {
    return (GlideOptions) super.clone();
  }
}
