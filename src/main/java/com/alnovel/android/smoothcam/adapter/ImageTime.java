/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnovel.android.smoothcam.adapter;

public class ImageTime {
}
