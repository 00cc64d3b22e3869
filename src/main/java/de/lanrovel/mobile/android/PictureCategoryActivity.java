/*
 * Hosts the picture category list and routes each category choice either to a detail fragment
 * beside the list or to a separate activity. onCreate switches to two-pane mode when the layout
 * contains a visible picturegriddetails_layout. It then tells the list fragment to keep the
 * clicked item checked only in that mode. Each selection callback builds the matching fragment
 * with the given arguments and swaps it into the details container. In single-pane mode it starts
 * the matching activity instead, with the arguments as extras.
 */
package de.lanrovel.mobile.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.lanrovel.mobile.android.util.Constant;

public class PictureCategoryActivity extends FragmentActivity implements PictureCategoryFragment.PictureCategorySelectedListener {

    /**
     * Fixed in onCreate; every selection callback branches on it.
     */
    private boolean isTwoPane = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setze das Layout für Kategorientexte mit Bildern
        // (Dienstgrade, Orden, Waffensysteme)
        setContentView(R.layout.picturelist);

        View gridDetails = findViewById(R.id.picturegriddetails_layout);

        // Gibt es eine detailansicht für die Bilder?
        if (gridDetails != null && gridDetails.getVisibility() == View.VISIBLE) {
            isTwoPane = true;
        }

        // Requires the layout to declare this fragment with the id picturelist_fragment.
        PictureCategoryFragment categoryFragment = (PictureCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.picturelist_fragment);

        // Single choice mode keeps the selected category highlighted next to its detail pane.
        if (isTwoPane) {
            categoryFragment.setActivateOnItemClick(true);
        } else {
            categoryFragment.setActivateOnItemClick(false);
        }
    }

    /** Wechselt zur Startseite */
    public void onHomeClick(View v) {
        Constant.goHome(PictureCategoryActivity.this);
    }


    @Override
    public void onPictureCategoryWaffensystemeSeleceted(Bundle args) {

        if (isTwoPane) {
            Fragment waffensysteme = new WaffensystemeDetailsFragment();
            waffensysteme.setArguments(args);
            replaceGridDetailsFragment(waffensysteme);

        } else {
            Intent goWaffen = new Intent(getApplicationContext(), WaffensystemeDetailsActivity.class);
            goWaffen.putExtras(args);
            startActivity(goWaffen);
        }

    }

    @Override
    public void onPictureCategoryOrdenSelected(Bundle args) {

        if (isTwoPane) {
            Fragment orden = new OrdenDetailsFragment();
            orden.setArguments(args);
            replaceGridDetailsFragment(orden);

        } else {
            // Unlike the other branches, this one does not add args to the intent;
            // OrdenDetailsFragment reads no arguments.
            Intent goOrden = new Intent(getApplicationContext(), OrdenDetailsActivity.class);
            startActivity(goOrden);
        }
    }

    @Override
    public void onPictureCategoryDienstgradeSelected(Bundle args) {

        if (isTwoPane) {
            Fragment dienstgrade = new DienstgradeDetailsFragment();
            dienstgrade.setArguments(args);
            replaceGridDetailsFragment(dienstgrade);

        } else {
            Intent goDienstgrade = new Intent(getApplicationContext(), DienstgradeDetailsActivity.class);
            goDienstgrade.putExtras(args);
            startActivity(goDienstgrade);
        }
    }

    @Override
    public void onPictureCategorySelected(Bundle args) {
        if (isTwoPane) {
            Fragment panes = new PictureGridFragment();
            panes.setArguments(args);
            replaceGridDetailsFragment(panes);
        }
        else {
            Intent picActionIntent = new Intent(getApplicationContext(), PictureGridActivity.class);
            picActionIntent.putExtras(args);
            startActivity(picActionIntent);
        }
    }
    /**
     * Ersetzt das Fragment in der Detailansicht durch das übergebene.
     */
    private void replaceGridDetailsFragment(Fragment f) {

        // Each call replaces the current detail fragment. No back-stack entry is added, so Back
        // does not return to the previous detail.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.picturegriddetails_layout, f);
        fragmentTransaction.commit();
    }

 }
