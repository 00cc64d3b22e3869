/*
 * Shows picture categories in an expandable list and reports each tap to the host activity as a
 * Bundle. onAttach casts the activity to the listener, and onActivityCreated reads nested typed
 * arrays into int arrays and builds the inner adapter from them. Group taps on 0–8 send a category
 * key and a title string, and group 11 calls the Orden callback. Child taps in groups 9 and 10
 * send resource array IDs. When activateOnItemClick is true, the click handlers and the adapter
 * share the highlight state through selectedGroupItem, selectedChildItem and a per-view isSelected
 * tag.
 */
package de.lanrovel.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.mobile.android.util.Constant;
import de.lanrovel.mobile.android.util.Logger;
import de.lanrovel.mobile.android.util.Typefaces;

/**
 * The fragment is both the group and the child click listener of its own list view, so each tap
 * ends in one of these two methods below.
 */
public class PictureCategoryFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    /**
     * Interface the parent activity needs to implement, to be notified of selected items.
     */
    static public interface PictureCategorySelectedListener {
        /**
         * Called whenever a picture category was selected
         */
        public void onPictureCategorySelected(Bundle information);
        /**
         * Called from onChildClick for the children of group 9, with three array resource IDs for
         * pictures, descriptions and titles.
         */
        public void onPictureCategoryWaffensystemeSeleceted(Bundle information);
        /**
         * Called from onChildClick for the children of group 10, with picture and title array IDs
         * under the position-suffixed keys.
         */
        public void onPictureCategoryDienstgradeSelected(Bundle information);        
        /**
         * Called from onGroupClick for group 11 with a null argument, so an implementation must
         * not read the Bundle.
         */
        public void onPictureCategoryOrdenSelected(Bundle information);        

    }

    /**
     * Assigned in onAttach and used by both click handlers, so it must be set before any click can
     * arrive.
     */
    private PictureCategorySelectedListener pictureCategorySelectedListener;
    /**
     * Created in onActivityCreated; the click handlers write its selection fields directly.
     */
    private BWExpandableListPictureAdapter mAdapter;
    private ExpandableListView mListView;

    /**
     * Starts false, so by default clicks only notify the listener and do not highlight rows;
     * setActivateOnItemClick changes it.
     */
    private boolean activateOnItemClick = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown with a message that names the interface the activity must
            // implement.
            pictureCategorySelectedListener = (PictureCategorySelectedListener) activity;

        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement PictureCategorySelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.picturelist_fragment, container, false);
    }

    @Override
    public void onResume() {
        // Only delegates; the fragment keeps no state that must be refreshed on resume.
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each item of the child arrays refers to another typed array, so these become one int row
        // per group; the group arrays are flat. Index i must mean the same group in all four
        // arrays.
        int[][] pictureList = createResourceIDdArrayArray(R.array.categories_expandablelist_child_pictures);
        int[][] titleList = createResourceIDdArrayArray(R.array.categories_expandablelist_child_texts);

        int[] groupTitle = createResourceIdArray(R.array.categories_text);
        int[] groupPicture = createResourceIdArray(R.array.categories_pictures);

        // Set up our adapter
        mAdapter = new BWExpandableListPictureAdapter(getActivity(), titleList,
                pictureList,groupTitle,groupPicture);

        // The lookup goes through the whole activity hierarchy, so this ID must be unique there.
        mListView = ((ExpandableListView) getActivity().findViewById(R.id.picturelist_expandableListView));
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupClickListener(this);
        mListView.setAdapter(mAdapter);
        // Set the selection
        mListView.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Logger.d(getClass(),"onChildClick", groupPosition,childPosition);
        // The tapped row is coloured at once. notifyDataSetChanged then rebinds the rows, so
        // getChildView can clear the row that was highlighted before. The cast relies on
        // getChildView having stored a ViewHolder as the row's tag.
        if(activateOnItemClick){
            mAdapter.selectedGroupItem = groupPosition;
            mAdapter.selectedChildItem = childPosition;
            v.setBackgroundColor(getResources().getColor(R.color.BW_listitem_selected));
            ((BWExpandableListPictureAdapter.ViewHolder)v.getTag()).text.setTextColor(getResources().getColor(R.color.BW_white_font));
            mAdapter.notifyDataSetChanged();
        }
        // The Bundle carries resource array IDs, not their contents; the receiver resolves them.
        Bundle informationForNextActivity = new Bundle();

        // Group 9 maps child positions 0, 1 and 2 to three families of arrays. Any other child
        // position reaches the callback with an empty Bundle.
        if(groupPosition == 9) {

            switch(childPosition) {

                case 0 :
                    informationForNextActivity.putInt(Constant.PICTURE_PICTUREIDS, R.array.categories_waffensysteme_heer_pictures);
                    informationForNextActivity.putInt(Constant.PICTURE_DESCRIPTIONIDS, R.array.categories_waffensysteme_heer_text);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLEIDS, R.array.categories_waffensysteme_heer_titles);     
                    break;

                case 1 :                
                    informationForNextActivity.putInt(Constant.PICTURE_PICTUREIDS, R.array.categories_waffensysteme_luftwaffe_pictures);
                    informationForNextActivity.putInt(Constant.PICTURE_DESCRIPTIONIDS, R.array.categories_waffensysteme_luftwaffe_text);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLEIDS, R.array.categories_waffensysteme_luftwaffe_titles);     
                    break;

                case 2 :                
                    informationForNextActivity.putInt(Constant.PICTURE_PICTUREIDS, R.array.categories_waffensysteme_marine_pictures);
                    informationForNextActivity.putInt(Constant.PICTURE_DESCRIPTIONIDS, R.array.categories_waffensysteme_marine_text);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLEIDS, R.array.categories_waffensysteme_marine_titles);     
                    break;
            }
            pictureCategorySelectedListener.onPictureCategoryWaffensystemeSeleceted(informationForNextActivity);
        }

        else if(groupPosition == 10) {

            switch(childPosition) {

                case 0 :
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LO, R.array.category_dienstgrade_mannschaften_heer_picture);
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LU, R.array.category_dienstgrade_mannschaften_marine_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_RO, R.array.category_dienstgrade_mannschaften_luftwaffe_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LO, R.array.category_dienstgrade_mannschaften_heer_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LU, R.array.category_dienstgrade_mannschaften_marine_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_RO, R.array.category_dienstgrade_mannschaften_luftwaffe_title);     
                    break;

                case 1 :                
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LO, R.array.category_dienstgrade_unteroffiziere_heer_picture);
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LU, R.array.category_dienstgrade_unteroffiziere_marine_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_RO, R.array.category_dienstgrade_unteroffiziere_luftwaffe_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LO, R.array.category_dienstgrade_unteroffiziere_heer_luftwaffe_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LU, R.array.category_dienstgrade_unteroffiziere_marine_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_RO, R.array.category_dienstgrade_unteroffiziere_heer_luftwaffe_title);     
                    break;

                case 2 :                
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LO, R.array.category_dienstgrade_offiziere_heer_picture);
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_LU, R.array.category_dienstgrade_offiziere_marine_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_RO, R.array.category_dienstgrade_offiziere_luftwaffe_picture);     
                    informationForNextActivity.putInt(Constant.PICTURE_PIC_RU, R.array.category_dienstgrade_offiziere_sani_picture);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LO, R.array.category_dienstgrade_offiziere_heer_luftwaffe_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_LU, R.array.category_dienstgrade_offiziere_marine_title);     
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_RO, R.array.category_dienstgrade_offiziere_heer_luftwaffe_title);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE_RU, R.array.category_dienstgrade_offiziere_sani_title1);
                    informationForNextActivity.putInt(Constant.PICTURE_TITLE2_RU, R.array.category_dienstgrade_offiziere_sani_title2);

                    break;
            }
            pictureCategorySelectedListener.onPictureCategoryDienstgradeSelected(informationForNextActivity);

        }
        // Returning false leaves the list's default handling in place. Child taps in groups other
        // than 9 and 10 send nothing to the listener.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        Logger.d(getClass(), "onGroupClick", groupPosition, id);
        // selectedChildItem becomes -1, so no child row matches in getChildView and only group
        // rows can show as selected. The isSelected tag is set on the tapped view here, but no
        // rebind is requested.
        if(activateOnItemClick) {
            mAdapter.selectedGroupItem = groupPosition;
            mAdapter.selectedChildItem = -1;
            v.setBackgroundColor(getResources().getColor(R.color.BW_listitem_selected));
            ((BWExpandableListPictureAdapter.ViewHolder)v.getTag()).text.setTextColor(getResources().getColor(R.color.BW_white_font));
            v.setTag(R.id.isSelected, true);
        }                
        Bundle informationForNextActivity = new Bundle();
        // Groups 0–8 put a category constant and a localized title string. PICTURE_TITLEIDS holds
        // a String here, while onChildClick puts an int under the same key.
        switch (groupPosition) {
            case 0:
                // Lanrovel
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_LANROVEL);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_lanrovel));
                break;
            case 1:
                // Ausbildung
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_AUSBILDUNG);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_ausbildung));
                break;
            case 2:
                // Einsätze
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_EINSAETZE);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_einsaetze));
                break;
            case 3:
                // Leitung bmvg
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_LEITUNGBMVG);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_leitungbmvg));

                break;
            case 4:
                // Technik
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_TECHNIK);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_technik));
                break;
            case 5:
                // Soziales
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_SOZIALES);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_soziales));
                break;
            case 6:
                // Events
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_EVENTS);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_events));
                break;
            case 7:
                // Clasix
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_CLASSIX);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_clasix));
                break;
            case 8:
                // Verteidigungsminister
                informationForNextActivity.putString(Constant.PICTURE_CATEGORY_GUID_EXTRA_INTENT, Constant.PICTURE_CATEGORY_VERTEIDIGUNGSMINISTER);
                informationForNextActivity.putString(Constant.PICTURE_TITLEIDS, getResources().getString(R.string.picture_category_verteidigungsminister));
                break;
            // The Orden callback fires directly. The Bundle is then nulled so the general callback
            // below is skipped.
            case 11:
                // Orden u Ehrenzeichen
                pictureCategorySelectedListener.onPictureCategoryOrdenSelected(null);
                informationForNextActivity = null;
                break;
            // Groups 9 and 10 also land here. They send nothing and only expand or collapse to
            // show their children.
            default:
                informationForNextActivity = null;
        }

        // Returning false in both branches keeps the list's normal expand and collapse behaviour
        // for every group.
        if (null == informationForNextActivity) 
            return false;

        pictureCategorySelectedListener.onPictureCategorySelected(informationForNextActivity);

        return false;
    }

    /**
     * Reads a typed array whose items are themselves typed-array references. Example: an outer
     * array of three items where item 1 is not a reference gives {ids, null, ids}. The null row
     * later counts as zero children. Inner items that are not references stay 0 in their row.
     */
    private int[][] createResourceIDdArrayArray(int arrayArrayId) {

        TypedArray tArray = getResources().obtainTypedArray(arrayArrayId);
        int[][] result = new int[tArray.length()][];     

        for(int i = 0; i < tArray.length(); i++) {

            int id = tArray.getResourceId(i, 0);
            if(id > 0) {
                TypedArray tArray2 = getResources().obtainTypedArray(id);
                int[] result2 = new int[tArray2.length()];

                for(int j = 0; j < tArray2.length(); j++) {
                    id = tArray2.getResourceId(j, 0);
                    if (id > 0) {
                        result2[j] = id;
                    }
                }
                result[i] = result2;
                // Each inner TypedArray is recycled only after its last read, and the outer one
                // after the loop, because tArray.length() is read on every pass.
                tArray2.recycle();
            }
        }
        tArray.recycle();   
        return result;
    }

    /**
     * Flat version for the group arrays; an item that is not a resource reference becomes 0, the
     * default passed to getResourceId.
     */
    private int[] createResourceIdArray(int arrayId) {

        TypedArray tArray = getResources().obtainTypedArray(arrayId);
        int[] result = new int[tArray.length()];     

        for(int i = 0; i < tArray.length(); i++) {

            result[i] = tArray.getResourceId(i, 0);
        }
        tArray.recycle();   
        return result;
    }


    /**
     * This looks up the list through the activity, so it must run only after the fragment's view
     * is in the activity. It only changes the flag and the choice mode; rows that are already
     * coloured are repainted on their next bind.
     */
    public void setActivateOnItemClick(boolean activate) {
        // switch the choice mode of the list view on or off
        activateOnItemClick = activate;
        ExpandableListView listView = ((ExpandableListView) getActivity().findViewById(R.id.picturelist_expandableListView));
        listView.setChoiceMode(activate ? ExpandableListView.CHOICE_MODE_SINGLE : ExpandableListView.CHOICE_MODE_NONE);
    }

    /**
     * Serves group and child rows from parallel arrays indexed by group and child position. As an
     * inner class it reads the fragment's activateOnItemClick and getResources, and it holds the
     * selection that the fragment's click handlers write.
     */
    public class BWExpandableListPictureAdapter extends BaseExpandableListAdapter {

        LayoutInflater inflater;
        /**
         * Row i holds the title string IDs for group i's children. It may be null when the outer
         * array item was not a reference.
         */
        private int[][] childTextIds;
        private int[][] childPictureIds;
        private int[] groupTextIds;
        private int[] groupPictureIds;
        private Context mContext;
        /**
         * Loaded once per adapter and applied only to group titles, on every bind.
         */
        private Typeface sansWebBold;

        public BWExpandableListPictureAdapter(Context context,
                int [][]childTextIds,
                int[][]childPictureIds,
                int[] groupTextIds,
                int[] groupPictureIds) {

            this.childTextIds = childTextIds;
            this.childPictureIds = childPictureIds; 
            this.groupTextIds = groupTextIds;
            this.groupPictureIds = groupPictureIds;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            sansWebBold = Typefaces.get("bundessansweb-bold-new-name.ttf");
        }

        /**
         * Stored as each row's default tag; both click handlers cast v.getTag() to this type, so
         * every row view must come from this adapter.
         */
        class ViewHolder {
            ImageView picture;
            TextView text;
        }

        /**
         * Both -1 mean no selection. A group-only selection keeps selectedChildItem at -1.
         */
        public int selectedGroupItem = -1;
        public int selectedChildItem = -1;

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the child's title string resource ID, boxed as an Integer.
            return childTextIds[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are just positions, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View view = convertView;

            // Recycled rows keep their ViewHolder tag, so only new rows are inflated and looked
            // up.
            if (view == null) {
                view = inflater.inflate(R.layout.picturelistrow_child, parent, false);
                holder = new ViewHolder();
                holder.picture = ((ImageView) view
                        .findViewById(R.id.picturelist_picture));

                holder.text = ((TextView) view
                        .findViewById(R.id.picturelist_title));                

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.picture.setImageResource(childPictureIds[groupPosition][childPosition]);
            holder.text.setText(childTextIds[groupPosition][childPosition]);

            // The R.id.isSelected tag records whether this view was last painted as selected. It
            // lives apart from the holder tag and follows the view through recycling.
            if(activateOnItemClick) {

                Object b = view.getTag(R.id.isSelected);

                // Example: the selection is group 9 child 1, and a view tagged true is reused for
                // group 9 child 2. Its positions do not match, so it is repainted as unselected
                // and its tag is set to false.
                if(b != null && (Boolean)b) {

                    if(childPosition != selectedChildItem || groupPosition != selectedGroupItem) {
                        holder.text.setTextColor(getResources().getColor(R.color.BW_black_font));
                        view.setBackgroundColor(getResources().getColor(R.color.BW_listitem_not_selected));
                        view.setTag(R.id.isSelected, false);
                    }
                } 
                else if(childPosition == selectedChildItem && groupPosition == selectedGroupItem) {

                    // b is null on a row that has never been tagged, including the row that
                    // onChildClick coloured without tagging; both cases get the selected colours
                    // and tag true here.
                    if(b == null || (b != null  && !(Boolean)b)) {
                        holder.text.setTextColor(getResources().getColor(R.color.BW_white_font));
                        view.setBackgroundColor(getResources().getColor(R.color.BW_listitem_selected));
                        view.setTag(R.id.isSelected, true);
                    }
                }
            }

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null row counts as zero children, so that group shows no children when expanded.
            int[] groupChilds = childTextIds[groupPosition];
            return (groupChilds != null) ? groupChilds.length : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTextIds[groupPosition];
        }

        @Override
        public int getGroupCount() {
            // The group count comes from the title IDs, so groupPictureIds must have at least as
            // many entries.
            return groupTextIds.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Like child IDs, group IDs are positions and change if the arrays are reordered.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View view = convertView;

            if (view == null) {
                view = inflater.inflate(R.layout.picturelistrow_group, parent, false);

                holder = new ViewHolder();
                holder.picture = ((ImageView) view
                        .findViewById(R.id.picturelist_picture));

                holder.text = ((TextView) view
                        .findViewById(R.id.picturelist_title));    

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.picture.setImageResource(groupPictureIds[groupPosition]);
            holder.text.setText(groupTextIds[groupPosition]);  
            holder.text.setTypeface(sansWebBold);

            // Same tag logic as getChildView, but only the group index is compared.
            if(activateOnItemClick) {

                Object b = view.getTag(R.id.isSelected);

                if(b != null && (Boolean)b) {

                    // After a child tap selectedGroupItem is set to that child's group, so the
                    // parent group row also becomes highlighted. For example, child 1 of group 10
                    // highlights group row 10 as well.
                    if(groupPosition != selectedGroupItem) {
                        holder.text.setTextColor(getResources().getColor(R.color.BW_black_font));
                        view.setBackgroundColor(getResources().getColor(R.color.BW_listitem_not_selected));
                        view.setTag(R.id.isSelected, false);
                    }
                } 
                else if(groupPosition == selectedGroupItem) {

                    // Covers a fresh view (tag null) and a view reset earlier (tag false); a view
                    // already tagged true is left as is.
                    if(b == null || (b != null  && !(Boolean)b)) {
                        holder.text.setTextColor(getResources().getColor(R.color.BW_white_font));
                        view.setBackgroundColor(getResources().getColor(R.color.BW_listitem_selected));
                        view.setTag(R.id.isSelected, true);
                    }
                }
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Matches the position-based IDs from getGroupId and getChildId.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, so onChildClick fires for each child row.
            return true;
        }

    }

}
