/*
 * Spins an icon and, after a short delay posted on a main-thread handler, opens WebViewCryActivity
 * on the configured service URL with the stored token appended, then finishes. onDestroy clears
 * the handler, so the delayed start cannot fire for a screen that is already gone.
 */
package com.dorsanix.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsanix.client.component.DorsanixCloudApplication;
import com.dorsanix.client.component.activity.WebViewCryActivity;
import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.dorsanix.mall.databinding.ActivityLoadingBinding;

/**
 * Shows the turning icon, then opens the home page for the stored token.
 */
public class LoadingActivity extends AppCompatActivity {
    /**
     * Half a second; the test idles 600 ms to get past it.
     */
    private static final int DELAY_MILLIS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLoadingBinding binding = ActivityLoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.loadingText.setText(R.string.loading_hhr);
        // Pivots of 0.5 relative to the view itself turn the icon about its own centre.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        // One full turn every 2 seconds, repeated for as long as the view lives.
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        binding.idLoadingIv.startAnimation(rotate);
        handler.postDelayed(() -> {
            // With no stored token the URL ends in "?token=" with an empty value; the token is
            // appended exactly as stored, with no encoding step here.
            String url = DorsanixCloudApplication.getAppConfigDataBean().SERVICE_URL + "?token=" + SpUtils.get("token", "");
            startActivity(new Intent(this, WebViewCryActivity.class).putExtra("url", url));
            // Finishing removes the loading screen, so pressing back from the home page does not
            // land here again.
            finish();
        }, DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including the delayed start.
        handler.removeCallbacksAndMessages(null);
    }
}
