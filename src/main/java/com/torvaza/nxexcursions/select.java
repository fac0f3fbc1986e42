/*
 * Lets a signed-out user pick a role: tapping either of two latobold views starts MainActivity
 * with the string extra "type" set to "traveler" or "agent". activity_select must be inflated
 * before the two findViewById calls, since both views come from that layout.
 */
package com.torvaza.nxexcursions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Role choice shown to signed-out users: opens the login screen with the "type" extra
 * "traveler" or "agent".
 */
public class select extends AppCompatActivity {
    protected latobold traveler;
    protected latobold agent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_select);
        traveler = findViewById(R.id.traveler);
        agent = findViewById(R.id.agent);
        traveler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("traveler");
            }
        });
        agent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("agent");
            }
        });
    }

    /**
     * Both listeners share this method, so the two roles differ only in the extra. finish() is not
     * called, so this screen stays beneath the one it starts.
     */
    private void open(String type) {
        Intent in = new Intent(select.this, MainActivity.class);
        in.putExtra("type", type);
        startActivity(in);
    }
}
