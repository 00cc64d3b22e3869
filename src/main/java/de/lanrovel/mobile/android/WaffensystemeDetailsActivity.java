/*
 * Hosts a WaffensystemeDetailsFragment in the horizontal pager layout and forwards the launching
 * intent's extras, which carry the array resource ids, as the fragment's arguments.
 */
package de.lanrovel.mobile.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.lanrovel.mobile.android.util.Constant;

public class WaffensystemeDetailsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horizontalpager_layout);

		Fragment fragment = new WaffensystemeDetailsFragment();
        
        fragment.setArguments(getIntent().getExtras());
        
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.picturegriddetails_layout, fragment);
        fragmentTransaction.commit();
	}

	public void onHomeClick(View view) {
		Constant.goHome(this);
	}
}
