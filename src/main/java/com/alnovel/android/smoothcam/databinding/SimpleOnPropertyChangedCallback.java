/*
 * Adds nothing to the library callback; subclasses still implement onPropertyChanged themselves.
 */
package com.alnovel.android.smoothcam.databinding;

import androidx.databinding.Observable;

public abstract class SimpleOnPropertyChangedCallback extends Observable.OnPropertyChangedCallback {
}
