/*
 * Hosts a PictureGridFragment inside the picturegrid layout, handing it the launching intent's
 * extras as arguments so the fragment can read the category GUID and title.
 */
package de.lanrovel.mobile.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.imageloader.ImageLoader;

import de.lanrovel.mobile.android.util.Constant;

public class PictureGridActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.picturegrid);

        Fragment fragment = new PictureGridFragment();
        
        fragment.setArguments(getIntent().getExtras());
        
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.picturegriddetails_layout, fragment);
        fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the ImageLoader obtained for this activity to give back memory once the grid screen
		// is destroyed.
		ImageLoader.get(this).reclaimMemory();
	}
	
	public void onHomeClick(View view) {
		Constant.goHome(this);
	}
}
