/*
 * Declares an empty class with no fields or methods.
 */
package com.alnovel.android.smoothcam.language;

public class LanguageType {
}
