/*
 * Runs the base activity's creation, then shows the more_info layout, adding no behaviour of its
 * own.
 */
package bateria.aymcorp.com.bateristicas.controllers;

import android.os.Bundle;

import bateria.aymcorp.com.bateristicas.R;

/**
 * Shows the app's information text.
 */
public class MoreInfoFragment extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_info);
    }
}
