/*
 * Single-pane host for OrdenDetailsFragment. Each onCreate puts a new fragment, with the launching
 * intent's extras as its arguments, into the picturegriddetails_layout container and replaces any
 * fragment the container already held.
 */
package de.lanrovel.mobile.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.lanrovel.mobile.android.util.Constant;

public class OrdenDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.horizontalpager_layout);

        Fragment orden = new OrdenDetailsFragment();
        // getExtras returns null when the intent carries no extras; the fragment then gets null
        // arguments, which OrdenDetailsFragment never reads.
        orden.setArguments(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.picturegriddetails_layout, orden);
        fragmentTransaction.commit();
    }

    /** Wechselt zur Startseite */
    public void onHomeClick(View v) {
        Constant.goHome(OrdenDetailsActivity.this);
    }
}
