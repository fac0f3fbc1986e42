/*
 * Shows a splash layout for 3000 ms, then opens homescreen if an "id" is stored, or select
 * otherwise, and finishes itself either way. Crash reporting is started before the layout is set.
 */
package com.torvaza.nxexcursions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class splashscreen extends AppCompatActivity {
    SharedPreferences prefs;
    /**
     * Created on the main thread, so it posts to the main looper; the delayed runnable and
     * onDestroy's cleanup share it.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splashscreen);
        prefs = getSharedPreferences(constant.mypref,MODE_PRIVATE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Only a null id counts as signed out; both logout paths in homescreen store null
                // for "id", so the next launch lands on select.
                if (prefs.getString("id",null)!=null){
                    Intent intent = new Intent(splashscreen.this, homescreen.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(splashscreen.this, select.class);
                    startActivity(intent);
                    finish();
                }
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the delay ends drops the pending switch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
