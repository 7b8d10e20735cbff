/*
 * Full-screen image viewer whose loading in initData uses pic_iv, so it depends on initView having
 * looked the views up first. Listeners are set separately in initListener.
 */
package com.example.shunkapos.newprojectview;

import android.view.View;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows the picture whose URL it is handed as "pic"; back or a tap on the picture closes it.
 */
public class PicImageActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout iv_back;
    private SimpleDraweeView pic_iv;

    @Override
    protected int getLayoutId() {
        // The status bar is configured as a side effect of supplying the layout id.
        statusBarConfig(R.color.new_theme_color, false).init();
        return R.layout.pic_image_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        pic_iv = findViewById(R.id.pic_iv);
    }

    @Override
    protected void initData() {
        // Fresco loads the URL string asynchronously, and the launching intent must carry the
        // "pic" extra for anything to appear.
        pic_iv.setImageURI(getIntent().getStringExtra("pic"));
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        pic_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views share this listener, so any click closes the screen without checking which
        // view was tapped.
        finish();
    }
}
