package de.lanrovel.mobile.android;

/**
 * Implemented by the activity hosting NewsListFragment; onAttach enforces this.
 */
public interface NewsSelectedListener {

    // Callback for when an item has been selected.
    public void onNewsSelected(long newsId);
}
