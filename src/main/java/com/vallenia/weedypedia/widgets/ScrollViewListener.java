package com.vallenia.weedypedia.widgets;

/**
 * Interface definition for a callback to be invoked when observable
 * scroll view change position.
 */
public interface ScrollViewListener {
    /**
     * The new position comes first and the previous one last.
     */
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldX, int oldY);
}
