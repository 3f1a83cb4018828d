/*
 * Passes the list position of a tapped status to the screen showing that list.
 */
package com.ixrovio.interfaces;

/**
 * Tells the screen which status in its list was tapped.
 */
public interface StatusClickInterface {
    void statusSelected(int position);
}
