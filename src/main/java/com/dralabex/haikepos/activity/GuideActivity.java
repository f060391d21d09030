/*
 * Shows a swipeable sequence of stretched images, one page per string in the "data" list extra,
 * before handing off to LoginActivity. initWidget builds one Glide-loaded ImageView per entry into
 * mImages, and an inner PagerAdapter serves those same views as pages. The user leaves by tapping
 * the last image or by scrolling again while on the last page, which mHasEndNumber tracks. Both
 * paths start LoginActivity and finish this activity.
 */
package com.dralabex.haikepos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dralabex.haikepos.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.band)
    ViewPager band;
    List<View> mImages = new ArrayList<>();

    /**
     * Zero until a scroll callback reports the last page, then one; selecting any other page
     * resets it to zero.
     */
    private int mHasEndNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ArrayList<String> imgList = (ArrayList<String>) getIntent().getSerializableExtra("data");
        for (int i=0;i<imgList.size();i++){
            final ImageView imageView = new ImageView(aty);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(aty).load(imgList.get(i)).dontAnimate().into(imageView);
            // Only the final image is clickable; with an empty list there are no pages and nothing
            // to click.
            if (i==imgList.size()-1) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(aty, LoginActivity.class));
                        finish();
                    }
                });
            }
            mImages.add(imageView);
        }

        band.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Two steps: with 3 images, the first callback at position 2 only arms the flag,
                // and a later one still at position 2, e.g. dragging past the end, opens login.
                if (position==mImages.size()-1){
                    if (mHasEndNumber>0){
                        startActivity(new Intent(aty, LoginActivity.class));
                        finish();
                    }
                    mHasEndNumber=1;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position!=mImages.size()-1){
                    mHasEndNumber=0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        band.setOffscreenPageLimit(mImages.size());
        band.setAdapter(new MyPagerAdapter());
    }

    @Override
    protected void setStatusBar(boolean isTranslucentStatus, boolean isDark) {
        super.setStatusBar(true, isDark);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * The key object is the prebuilt view itself, which is why isViewFromObject compares by
         * identity; destroyItem detaches the view so it can be added to the container again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImages.get(position));
            return mImages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImages.get(position));
        }
    }
}
