package com.example.shunkapos;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.homefragment.hometeam.HomeTeamActivity;
import com.example.shunkapos.kdbmodel.KdbBankListActivity;
import com.example.shunkapos.kdbmodel.KdbEditPieceActivity;
import com.example.shunkapos.kdbmodel.KdbPieceActivity;
import com.example.shunkapos.merchantfragment.MerchantHomeFragment;
import com.example.shunkapos.merchanthomeactivity.CashierListActivity;
import com.example.shunkapos.utils.SPUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 首页: the merchant home tab and the bottom bar (收银员, 团队, 报件).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView main_cashier, main_team, main_piece;
    private OptionsPickerView piecePicker;
    private final List<String> pieceList = Arrays.asList("个人报件", "个体报件", "企业报件", "修改报件", "结算卡");
    // busNature of 个人, 个体, 企业: KdbPieceActivity shows the personal form for anything but "1" and "2"
    private final String[] busNatures = {"3", "1", "2"};

    @Override
    protected int getLayoutId() {
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        main_cashier = findViewById(R.id.main_cashier);
        main_team = findViewById(R.id.main_team);
        main_piece = findViewById(R.id.main_piece);
        if (getFragmentManager().findFragmentById(R.id.main_frame) == null) {
            getFragmentManager().beginTransaction().add(R.id.main_frame, new MerchantHomeFragment()).commit();
        }
        piecePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String merchantCode = SPUtils.get(mContext, "merchantCode", "").toString();
                if (options1 < 3) {
                    startActivity(new Intent(mContext, KdbPieceActivity.class).putExtra("busNature", busNatures[options1]));
                } else if (options1 == 3) {
                    startActivity(new Intent(mContext, KdbEditPieceActivity.class).putExtra("id", merchantCode));
                } else {
                    startActivity(new Intent(mContext, KdbBankListActivity.class).putExtra("mCode", merchantCode));
                }
            }
        }).setTitleText("报件").build();
        piecePicker.setPicker(pieceList);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        main_cashier.setOnClickListener(this);
        main_team.setOnClickListener(this);
        main_piece.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_cashier:
                startActivity(new Intent(this, CashierListActivity.class));
                break;
            case R.id.main_team:
                startActivity(new Intent(this, HomeTeamActivity.class));
                break;
            case R.id.main_piece:
                piecePicker.show();
                break;
        }
    }
}
