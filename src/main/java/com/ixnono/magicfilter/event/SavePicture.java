package com.ixnono.magicfilter.event;

/**
 * EventBus event posted when a picture has been written to its file.
 */
public class SavePicture {
}
