/*
 * Lets a viewer page report a tap, along with whether that page shows an image.
 */
package com.ixrovio.interfaces;

/**
 * Tells the viewer that a page was tapped; the flag says whether that page is an image.
 */
public interface ToggleOptionsInterface {
    void toggle(boolean isImage);
}
