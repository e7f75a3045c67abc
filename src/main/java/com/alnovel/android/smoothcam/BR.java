/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.alnovel.android.smoothcam;

public class BR {
}
