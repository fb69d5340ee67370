package com.yr.cdread.fragment;

/** Holds the listener of the shelf group panel; MainActivity implements it. */
public class BookMallPagerFragment {

    public interface ShelfGroupListener {
        void showShelf();

        void hideShelf();
    }
}
