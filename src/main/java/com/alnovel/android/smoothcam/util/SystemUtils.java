/*
 * Declares an empty class with no members.
 */
package com.alnovel.android.smoothcam.util;

public class SystemUtils {}
