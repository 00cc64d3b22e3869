/*
 * Builds a horizontally paged view of decorations from five parallel typed-array resources:
 * pictures, descriptions, titles and two lists of headings. onCreateView inflates the pager layout
 * and keeps the inflater. onActivityCreated, which must run after it, reads the arrays through
 * fixResourceArray, checks that they have equal lengths and adds one scrolling page per index to
 * the HorizontalPager. It also sets the text of the host activity's shared title bar.
 */
package de.lanrovel.mobile.android;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Logger;

public class OrdenDetailsFragment extends Fragment {

    /**
     * Kept from onCreateView because onActivityCreated uses it to inflate the pages.
     */
    private LayoutInflater mInflator;
    private View mPagerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInflator = inflater;
        mPagerLayout = mInflator.inflate(R.layout.horizontalpager_fragment, container, false);
        return mPagerLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        HorizontalPager pager = (HorizontalPager) mPagerLayout.findViewById(R.id.horizontal_pager);

        // Setze die Überschrift
        TextView title = (TextView) getActivity().findViewById(R.id.common_title_text);
        title.setText(R.string.orden);

        // Each entry becomes a resource id, and an entry that is not a reference, such as @null,
        // becomes 0.
        int[] pictureRes = fixResourceArray(R.array.categories_orden_pictures);
        int[] descriptionRes = fixResourceArray(R.array.categories_orden_description);
        int[] titleRes = fixResourceArray(R.array.categories_orden_title);
        int[] headingRes1 = fixResourceArray(R.array.categories_orden_heading1);
        int[] headingRes2 = fixResourceArray(R.array.categories_orden_heading2);

        // Alle Arrays müssen gleich lang sein
        if (pictureRes.length != descriptionRes.length || descriptionRes.length != titleRes.length
                || titleRes.length != headingRes1.length || headingRes1.length != headingRes2.length) {
            // Thrown before any page is added, so a mismatch fails the whole screen instead of
            // indexing past the end of a shorter array.
            throw new RuntimeException("Arrays for pictures, description, titles and headings must have the same size");
        }

        pager.setOnScreenSwitchListener(new HorizontalPager.OnScreenSwitchListener() {
            @Override
            public void onScreenSwitched(final int screen) {
            }
        });


        for (int i = 0; i < pictureRes.length; i++) {

            // Inflated without a parent; pager.addView below attaches it.
            ScrollView sv = (ScrollView) mInflator.inflate(R.layout.orden_singleview, null);

            ImageView iv = (ImageView) sv.findViewById(R.id.orden_pictures);
            TextView tv = (TextView) sv.findViewById(R.id.orden_description);
            TextView tv1 = (TextView) sv.findViewById(R.id.orden_heading1);
            TextView tv2 = (TextView) sv.findViewById(R.id.orden_heading2);
    
            // hat etwas als 2. Überschrift
            if (headingRes2[i] != 0) {
                tv2.setText(headingRes2[i]);
                Logger.d(getClass(), "heading2", headingRes2[i]);
            } else {
                tv2.setVisibility(View.GONE);
            }
            iv.setImageResource(pictureRes[i]);
            tv.setText(descriptionRes[i]);
            tv1.setText(headingRes1[i]);
            Logger.d(getClass(), "heading1", headingRes1[i]);

            pager.addView(sv);
            
        }
        // Layout neu zeichnen
        mPagerLayout.invalidate();
    }


    /**
     * Reads the resource ids referenced by a typed array resource.
     */
    protected int[] fixResourceArray(int arrayId) {
        TypedArray tArray = getResources().obtainTypedArray(arrayId);
        // length() counts every entry, empty ones included, so the indices stay aligned with the
        // other arrays.
        int[] result = new int[tArray.length()];
        for (int i=0; i < tArray.length(); i++) {
            result[i] = tArray.getResourceId(i, 0);
        }

        // Returns the TypedArray to the resources once all ids have been copied into result.
        tArray.recycle();
        return result;
    }

}
