package com.dorsanix.telescreen.activity;

/**
 * The login screen that the launch screen opens on a TV.
 */
public class TVLoginActivity extends PhoneLoginActivity {
}
