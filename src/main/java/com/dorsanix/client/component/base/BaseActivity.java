/*
 * Base for activities, offering a one-call check of whether one runtime permission is already
 * granted.
 */
package com.dorsanix.client.component.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class BaseActivity extends AppCompatActivity {
    /**
     * Only checks; it never asks the user for the permission.
     */
    public boolean checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
