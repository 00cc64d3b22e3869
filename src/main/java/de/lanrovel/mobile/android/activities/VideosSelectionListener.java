package de.lanrovel.mobile.android.activities;

/**
 * Callback for the activity hosting VideosCategoriesFragment.
 */
public interface VideosSelectionListener {
	/**
	 * Called when a video category is selected in the list.
	 * @param videoGUIDCategory
	 *            the GUID of the selected category
	 * @param videoCategoryTitle
	 *            the title of the selected category
	 */
	void onVideoCategorySelected(final String videoGUIDCategory, final String videoCategoryTitle);
}
