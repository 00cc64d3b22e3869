/*
 * Hosts a single DienstgradeDetailsFragment in the picturegriddetails_layout container. The
 * activity's intent extras become the fragment's arguments, which carry the resource array IDs the
 * fragment pages through.
 */
package de.lanrovel.mobile.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.lanrovel.mobile.android.util.Constant;

/**
 * Provide one single screen for slideable data depending on selected List
 * position.
 * 
 */
public class DienstgradeDetailsActivity extends FragmentActivity {

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizontalpager_layout);

		Fragment detailsFragment = new DienstgradeDetailsFragment();		
		detailsFragment.setArguments(getIntent().getExtras());

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
	    fragmentTransaction.replace(R.id.picturegriddetails_layout, detailsFragment);
	    // Each onCreate places a new fragment in the container, including after a configuration
	    // change.
	    fragmentTransaction.commit();
	}

	public void onHomeClick(View v) {
		Constant.goHome(this);
	}
}
