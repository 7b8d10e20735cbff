/*
 * Shows the team screen by placing DataTotalPartnerFragment in team_fragment, and listens on
 * EventBus for refresh events.
 */
package com.example.shunkapos.homefragment.hometeam;

import android.view.View;
import android.widget.LinearLayout;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.datafragment.datapersonalresults.fragment.DataTotalPartnerFragment;

import de.greenrobot.event.EventBus;

/**
 * 团队: the partners' trading totals. HomeTeamRateActivity posts an instance of this class on
 * EventBus after a rate change, and the list is loaded again.
 */
public class HomeTeamActivity extends BaseActivity {

    private LinearLayout iv_back;

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.new_theme_color, false).init();
        return R.layout.home_team_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        showPartners();
        // Registered here and unregistered in onDestroy, so events arrive only while the activity
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPartners() {
        getFragmentManager().beginTransaction()
                .replace(R.id.team_fragment, new DataTotalPartnerFragment()).commitAllowingStateLoss();
    }

    /**
     * EventBus finds this method by its name, onEvent, and calls it on the posting thread for each
     * posted HomeTeamActivity.
     */
    public void onEvent(HomeTeamActivity event) {
        showPartners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
