/*
 * Shows a swipeable intro of full-screen images, then leaves for the next screen. The images are
 * built once into a list, and the pager adapter reuses that list. A page listener tracks the
 * current page and whether a drag settled. setIntent is the only exit, reached by tapping the last
 * image, tapping the skip text, or dragging past the last page. It chooses the next screen by
 * whether a stored token is empty, marks the guide as seen, and finishes.
 */
package com.dorsanix.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorsanix.client.component.utils.SpUtils;
import com.dorsanix.mall.R;
import com.tencent.mmkv.MMKV;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * desc   : 引导页
 */
public class GuideActivity extends AppCompatActivity {
    /**
     * Array order sets the page order and its length sets the page count; the last entry is the
     * page that exits on tap or overscroll.
     */
    private final int[] guide_drawable = new int[]{
            R.drawable.guide01,
            R.drawable.guide02,
            R.drawable.guide03,
            R.drawable.guide04,
    };
    private final ArrayList<ImageView> guide_imageView = new ArrayList<>();
    private ViewPager viewPager;
    private IndicatorView indicator_view;
    private TextView jump;
    /**
     * Index of the last page reported by onPageSelected, read when a drag goes idle.
     */
    private int mPosition;
    /**
     * Set false when a drag starts and true once it settles, so reaching idle while still false
     * means the drag moved to no other page.
     */
    private boolean isScrolled;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.viewPager);
        indicator_view = findViewById(R.id.indicator_view);
        jump = findViewById(R.id.jump);
        initViewPager();

    }

    private void initViewPager() {

        for (int value : guide_drawable) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(value);
            // FIT_XY stretches each image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            guide_imageView.add(imageView);
        }

        viewPager.setAdapter(new MyPagerAdapter());
        // Runs only after the list is filled; with no drawables, size() - 1 is -1 and get would
        // throw.
        guide_imageView.get(guide_imageView.size() - 1).setOnClickListener(v -> {
            setIntent();
        });
        indicator_view.setSlideMode(3);
        indicator_view.setIndicatorStyle(0);
        indicator_view.setSliderHeight(getResources().getDimension(R.dimen.dimens_8));
        indicator_view.setSliderWidth(getResources().getDimension(R.dimen.dimens_8));
        //指示器滑块的默认颜色及选中颜色
        indicator_view.setSliderColor(getResources().getColor(R.color.gray_999999), getResources().getColor(R.color.white));
        indicator_view.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                Log.i("GuideActivity", "position----".concat(String.valueOf(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Trace for a drag from page 1 to page 2: DRAGGING sets false, SETTLING sets
                    // true, IDLE does nothing. Trace for a drag left on page 3 of 4: no SETTLING
                    // happens, IDLE sees false with mPosition 3, and the activity exits.
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // a drag that ended without settling on another page
                        if (!isScrolled) {
                            // Only a drag that ends idle without settling counts as a swipe past
                            // the edge, and only on the last page does that swipe leave.
                            if (mPosition == guide_imageView.size() - 1) {
                                setIntent();
                            }
                        }
                        // Resets the flag so a later idle without a new drag cannot exit.
                        isScrolled = true;
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        jump.setOnClickListener(v -> {
            setIntent();
        });
    }

    private void setIntent() {
        // An absent or empty token goes to login and any other value goes to loading; the cast
        // expects the stored value to be a String.
        if (TextUtils.isEmpty((String) SpUtils.get("token", ""))) {
            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(GuideActivity.this, LoadingActivity.class));
        }
        // The flag is written whichever screen opens, and finish drops this activity so Back does
        // not return to the guide.
        Objects.requireNonNull(MMKV.defaultMMKV()).encode("isGuide", true);
        finish();
    }

    /**
     * instantiateItem attaches the prebuilt view for a position and returns that view as its key,
     * which is why isViewFromObject compares by identity. destroyItem detaches the view so it can
     * be attached again later.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guide_imageView.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            ImageView imageView = guide_imageView.get(position);

            container.addView(imageView);

            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
