/*
 * A plain dialog over the given activity that only shows the activity_update_check layout and
 * keeps the activity in the public field c.
 */
package com.example.qlineup;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class UpdateCheck extends Dialog {
    public Activity c;
    public UpdateCheck(@NonNull Activity a) {
        super(a);
        this.c = a;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_check);

    }
}
