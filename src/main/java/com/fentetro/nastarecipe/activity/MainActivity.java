/*
 * Puts the recipe list fragment into the window's content view when the activity is first created.
 */
package com.fentetro.nastarecipe.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fentetro.nastarecipe.fragment.AllRecipeFragment;

/**
 * The launcher: shows the recipe list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding another
        // one would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, AllRecipeFragment.newInstance())
                    .commit();
        }
    }
}
