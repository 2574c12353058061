/*
 * Shows a one-time welcome layout whose continue button hands off to MainActivity. Pressing it
 * first records in PreferenceManager that the first launch is over, then starts MainActivity and
 * closes this screen.
 */
package com.example.webomaze2015.souqprimo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.example.webomaze2015.souqprimo.MainActivity;
import com.example.webomaze2015.souqprimo.R;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the click listener is attached, so launchHomeScreen can rely on
     * it being set.
     */
    private PreferenceManager prefManager;
    Button btn_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        prefManager = new PreferenceManager(this);
        btn_continue = findViewById(R.id.btn_continue);

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchHomeScreen();
            }
        });
    }

    private void launchHomeScreen() {
        // Clearing the flag before navigating means isFirstTimeLaunch() reports false from now on.
        prefManager.setFirstTimeLaunch(false);
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        // Finishing removes the welcome screen from the back stack, so pressing Back in
        // MainActivity does not return here.
        finish();
    }
}
