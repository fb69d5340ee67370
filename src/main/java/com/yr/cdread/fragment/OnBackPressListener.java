/*
 * A part of a screen that can take a back press; it returns true when it handled the press.
 */
package com.yr.cdread.fragment;

public interface OnBackPressListener {
    boolean handleBackPressed();
}
