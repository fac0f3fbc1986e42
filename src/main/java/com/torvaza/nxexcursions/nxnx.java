/*
 * Recreates the given activity, running its lifecycle again from onCreate.
 */
package com.torvaza.nxexcursions;

import android.support.v7.app.AppCompatActivity;

public class nxnx {
    public static void refresh(AppCompatActivity activity) {
        activity.recreate();
    }
}
