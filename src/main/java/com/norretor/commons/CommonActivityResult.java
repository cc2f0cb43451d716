/*
 * Activity base that only forwards creation to AppCompatActivity and adds no behaviour of its own.
 */
package com.norretor.commons;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class CommonActivityResult extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
