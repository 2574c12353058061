/*
 * Declares an activity that overrides nothing, so all its behavior comes from AppCompatActivity.
 */
package com.example.webomaze2015.souqprimo.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ResetPasswordActivity extends AppCompatActivity {
}
