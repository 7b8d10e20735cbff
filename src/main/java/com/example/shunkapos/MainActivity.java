/*
 * Hosts the merchant home screen: it places MerchantHomeFragment in main_frame and wires the three
 * bottom-bar entries. The cashier and team entries open their activities directly, while the piece
 * entry shows a five-item picker. The first three choices start KdbPieceActivity with a busNature
 * code. The last two first ask the server through getIsCan for the merchant's code, store it in
 * SPUtils, then open the edit screen or the bank-list screen. BaseActivity runs getLayoutId,
 * initView, initData and initListener in that order, so the views exist before their listeners are
 * attached.
 */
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
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 首页: the merchant home tab and the bottom bar (收银员, 团队, 报件).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private TextView main_cashier, main_team, main_piece;
    private OptionsPickerView piecePicker;
    /**
     * Position matters: indices 0 to 2 line up with busNatures, index 3 means edit and index 4
     * means settlement card.
     */
    private final List<String> pieceList = Arrays.asList("个人报件", "个体报件", "企业报件", "修改报件", "结算卡");
    // busNature of 个人, 个体, 企业: KdbPieceActivity shows the personal form for anything but "1" and "2"
    private final String[] busNatures = {"3", "1", "2"};

    @Override
    protected int getLayoutId() {
        // Done inside getLayoutId because BaseActivity calls it just before setContentView; the
        // status bar gets the merchant colour without dark font.
        statusBarConfig(R.color.merchants_color_new, false).init();
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        main_cashier = findViewById(R.id.main_cashier);
        main_team = findViewById(R.id.main_team);
        main_piece = findViewById(R.id.main_piece);
        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would stack a second copy in main_frame.
        if (getFragmentManager().findFragmentById(R.id.main_frame) == null) {
            getFragmentManager().beginTransaction().add(R.id.main_frame, new MerchantHomeFragment()).commit();
        }
        piecePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Indices 0, 1 and 2 map to busNature "3", "1" and "2"; for example, 个体报件 at index
                // 1 sends "1". Index 3 (修改报件) calls openMerchantPiece(true) and index 4 (结算卡)
                // calls openMerchantPiece(false).
                if (options1 < busNatures.length) {
                    startActivity(new Intent(mContext, KdbPieceActivity.class).putExtra("busNature", busNatures[options1]));
                } else {
                    openMerchantPiece(options1 == 3);
                }
            }
        }).setTitleText("报件").build();
        piecePicker.setPicker(pieceList);
    }

    /** 修改报件 or 结算卡 of the current merchant: getIsCan answers its online POS keys, as 兰迪授权 does. */
    private void openMerchantPiece(final boolean edit) {
        // The dialog stays up until one of the two callbacks dismisses it.
        loadDialog.show();
        RequestParams params = new RequestParams();
        // When no merchant id is stored, an empty string is sent.
        params.put("merchId", SPUtils.get(mContext, "merchantUserId", "").toString());
        HttpRequest.getIsCan(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object responseObj) {
                loadDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // Here a data value of "0" marks success, and msg holds a JSON string rather
                    // than text, so it is parsed a second time.
                    if (object.getString("data").equals("0")) {
                        JSONObject object1 = new JSONObject(object.getString("msg"));
                        String merchantCode = object1.getString("merchantCode");
                        // Both values are written to SPUtils before either screen starts.
                        SPUtils.put(mContext, "khbUserId", object1.getString("khbUserId"));
                        SPUtils.put(mContext, "merchantCode", merchantCode);
                        // The edit screen receives the code under "id" and the bank list receives
                        // it under "mCode".
                        if (edit) {
                            startActivity(new Intent(mContext, KdbEditPieceActivity.class).putExtra("id", merchantCode));
                        } else {
                            startActivity(new Intent(mContext, KdbBankListActivity.class).putExtra("mCode", merchantCode));
                        }
                    } else {
                        // For any other data value, msg is shown as a hint toast.
                        showToast(3, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the dialog is already gone, so the screen
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException failuerObj) {
                loadDialog.dismiss();
                // Network or server failures show their message through BaseActivity.Failuer.
                Failuer(failuerObj.getEcode(), failuerObj.getEmsg());
            }
        });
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
        // The piece button only shows the picker; navigation happens in the picker's select
        // listener.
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
