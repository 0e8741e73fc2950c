/*
 * Only inflates activity_payment_check as its content view. It extends AppCompatActivity directly,
 * so none of the BasicAppCompatActivity hooks are overridden here.
 */
package com.app.android.inductin.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.android.inductin.R;

public class PaymentCheckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_check);

    }
}
