/*
 * Displays one image, loaded by Glide from the string extra "url" when the screen's data is set
 * up, and closes the screen when the image is tapped.
 */
package com.dralabex.haikepos.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dralabex.haikepos.R;

/** Shows the image at the extra "url" full screen; a tap closes it. */
public class PhotoPreviewActivity extends BaseActivity {
    @BindView(R.id.img_preview)
    ImageView imgPreview;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_preview;
    }

    @Override
    public void initData() {
        super.initData();
        Glide.with(aty).load(getIntent().getStringExtra("url")).into(imgPreview);
    }

    @OnClick(R.id.img_preview)
    public void onViewClicked(View view) {
        finish();
    }
}
