/*
 * Shows the activity_network layout and keeps no state.
 */
package com.dravono.radiosamfmonline;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
    }

}
