/*
 * Lets the user edit a downline partner's POS settings (a credit-card settlement rate, a scan-code
 * settlement rate, ten service and flow fee amounts and an on/off switch) and submit them in one
 * request. When the screen opens, three requests run: posData loads the two lists of settlement
 * rates for the pick dialogs, newPosData loads the current user's own fee entries, which set the
 * label and ceiling of each fee field, and newPosEData fills the fields with the partner's current
 * values. The submit handler checks the two picks, the number format and the ceilings, then calls
 * EditData. The ceilings (iSNum fields), the picked rate ids (type1, type2) and serverSwitch are
 * shared between the callbacks and the submit check.
 */
package com.example.shunkapos.homefragment.hometeam;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.base.BaseActivity;
import com.example.shunkapos.homefragment.homeInvitepartners.FillBean;
import com.example.shunkapos.homefragment.homeInvitepartners.HomeNewFilBean;
import com.example.shunkapos.homefragment.hometeam.adapter.HomeTeamFillGridViewAdapter;
import com.example.shunkapos.net.HttpRequest;
import com.example.shunkapos.net.OkHttpException;
import com.example.shunkapos.net.RequestParams;
import com.example.shunkapos.net.ResponseCallback;
import com.example.shunkapos.views.MyDialog;
import com.example.shunkapos.views.MyGridView;
import com.example.shunkapos.views.SwitchButtonView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTeamRateActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout iv_back;
    private RelativeLayout js_flt1_relative;
    private TextView js_flt1_tv;//信用卡结算
    private RelativeLayout js_flt0_relative;
    private TextView js_flt0_tv;//扫码结算
    private TextView submit_btn;

    /**
     * Ids of the chosen credit-card (type1) and scan-code (type2) rates, set only by item clicks
     * in showDialog. They start empty even though initData shows text from the intent, so the user
     * must pick in both dialogs before submit will proceed.
     */
    private String type1 = "";
    private String type2 = "";
    /**
     * Options for the two pick dialogs; fillBeanList1 holds credit-card rates and fillBeanList2
     * holds scan-code rates, both replaced by posData's response.
     */
    private List<FillBean> fillBeanList1 = new ArrayList<>();
    private List<FillBean> fillBeanList2 = new ArrayList<>();

    private TextView serverFortyEightTv;//4.8服务费
    private TextView serverFortyEight_mine;
    private EditText serverFortyEightEd;
    private TextView serverSixtyTv;//6.0服务费
    private TextView serverSixty_mine;
    private EditText serverSixtyEd;
    private TextView serverNinetyNineTv;
    private TextView serverNinetyNine_mine;
    private EditText serverNinetyNineEd;
    private TextView serverOneNineNineTv;//1.99
    private TextView serverOneNineNine_mine;
    private EditText serverOneNineNineEd;
    private TextView serverTwoNineNineTv;//2.99
    private TextView serverTwoNineNine_mine;
    private EditText serverTwoNineNineEd;
    private TextView flowFortyEightTv;//4.8流量费
    private TextView flowFortyEight_mine;
    private EditText flowFortyEightEd;
    private TextView flowSixtyEightTv;//6.8流量费
    private TextView flowSixtyEight_mine;
    private EditText flowSixtyEightEd;
    private TextView flowNinetyNineTv;//9.9流量费
    private TextView flowNinetyNine_mine;
    private EditText flowNinetyNineEd;
    private TextView FourEightFourGTv;//4G4.8流量费
    private TextView FourEightFourG_mine;
    private EditText FourEightFourGEd;
    private TextView SixEightFourGTv;//4G6.8流量费
    private TextView SixEightFourG_mine;
    private EditText SixEightFourGEd;

    /**
     * Ceiling for each fee field, filled by newPosData from the user's own entries. The numbers do
     * not follow field order: iSNum10 is the ceiling for serverSixtyEd and iSNum2 to iSNum9 cover
     * the rest. If that response never arrives they stay 0, so any fee above 0 is rejected.
     */
    private int iSNum1=0;
    private int iSNum2=0;
    private int iSNum3=0;
    private int iSNum4=0;
    private int iSNum5=0;
    private int iSNum6=0;
    private int iSNum7=0;
    private int iSNum8=0;
    private int iSNum9=0;
    private int iSNum10=0;


    /**
     * Id of the partner being edited, read from the intent; it is the userId for both newPosEData
     * and EditData.
     */
    private String parnterId;

    private SwitchButtonView mBtnSwitch;

    /**
     * "1" when the switch is on and "0" when off; it is sent as-is by EditData.
     */
    private String serverSwitch="0";

    /**
     * Adapter of the most recently opened pick dialog; each showDialog call replaces it.
     */
    private HomeTeamFillGridViewAdapter madapter;

    @Override
    protected int getLayoutId() {
        // Applies the status bar color before handing the layout id to the base class.
        statusBarConfig(R.color.new_theme_color,false).init();
        return R.layout.home_team_rate_activity;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        js_flt1_relative = findViewById(R.id.js_flt1_relative);
        js_flt1_tv = findViewById(R.id.js_flt1_tv);

        js_flt0_relative = findViewById(R.id.js_flt0_relative);
        js_flt0_tv = findViewById(R.id.js_flt0_tv);

        submit_btn = findViewById(R.id.submit_btn);

        serverFortyEightTv = findViewById(R.id.serverFortyEightTv);
        serverFortyEight_mine = findViewById(R.id.serverFortyEight_mine);
        serverFortyEightEd = findViewById(R.id.serverFortyEightEd);

        serverSixtyTv = findViewById(R.id.serverSixtyTv);
        serverSixty_mine = findViewById(R.id.serverSixty_mine);
        serverSixtyEd = findViewById(R.id.serverSixtyEd);

        serverNinetyNineTv = findViewById(R.id.serverNinetyNineTv);
        serverNinetyNine_mine = findViewById(R.id.serverNinetyNine_mine);
        serverNinetyNineEd = findViewById(R.id.serverNinetyNineEd);

        serverOneNineNineTv = findViewById(R.id.serverOneNineNineTv);
        serverOneNineNine_mine = findViewById(R.id.serverOneNineNine_mine);
        serverOneNineNineEd = findViewById(R.id.serverOneNineNineEd);

        serverTwoNineNineTv = findViewById(R.id.serverTwoNineNineTv);
        serverTwoNineNine_mine = findViewById(R.id.serverTwoNineNine_mine);
        serverTwoNineNineEd = findViewById(R.id.serverTwoNineNineEd);

        flowFortyEightTv = findViewById(R.id.flowFortyEightTv);
        flowFortyEight_mine = findViewById(R.id.flowFortyEight_mine);
        flowFortyEightEd = findViewById(R.id.flowFortyEightEd);

        flowSixtyEightTv = findViewById(R.id.flowSixtyEightTv);
        flowSixtyEight_mine = findViewById(R.id.flowSixtyEight_mine);
        flowSixtyEightEd = findViewById(R.id.flowSixtyEightEd);

        flowNinetyNineTv = findViewById(R.id.flowNinetyNineTv);
        flowNinetyNine_mine = findViewById(R.id.flowNinetyNine_mine);
        flowNinetyNineEd = findViewById(R.id.flowNinetyNineEd);

        FourEightFourGTv = findViewById(R.id.FourEightFourGTv);
        FourEightFourG_mine = findViewById(R.id.FourEightFourG_mine);
        FourEightFourGEd = findViewById(R.id.FourEightFourGEd);

        SixEightFourGTv = findViewById(R.id.SixEightFourGTv);
        SixEightFourG_mine = findViewById(R.id.SixEightFourG_mine);
        SixEightFourGEd = findViewById(R.id.SixEightFourGEd);

        //开关按钮
        mBtnSwitch = findViewById(R.id.swith_btn);

        // Starts loading the rate lists as soon as the views are bound, so the dialog options are
        // ready once the response arrives; opening a dialog before then shows whatever the list
        // holds at that moment.
        posData();
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        js_flt1_relative.setOnClickListener(this);
        js_flt0_relative.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        //开关监听事件
        mBtnSwitch.setmOnCheckedChangeListener(new SwitchButtonView.OnCheckedChangeListener() {
            // Keeps serverSwitch in step with the switch, so EditData sends the state the user
            // last set.
            @Override
            public void OnCheckedChanged(boolean isChecked) {
                if (isChecked){
                    serverSwitch="1";
                }else {
                    serverSwitch="0";
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The intent must carry parnterId, and the "xyk" and "sm" texts shown as the current
        // credit-card and scan-code settlement.
        parnterId = getIntent().getStringExtra("parnterId");
        js_flt1_tv.setText(getIntent().getStringExtra("xyk"));
        js_flt0_tv.setText(getIntent().getStringExtra("sm"));

        //已绑定的服务
        newPosData();
        //下级当前的服务设置
        newPosEData();

    }

    //获取POS费率列表
    private void posData() {
        // Lists are requested for the logged-in user (getUserId_2), not for the partner.
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        HttpRequest.getBizTerminalRateList(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // serializeNulls affects only serialization; for parsing the response here it
                // changes nothing.
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Both arrays are read from the "data" object; a missing key throws
                    // JSONException, which is only printed, so a list keeps its earlier contents.
                    JSONObject data = new JSONObject(json.getJSONObject("data").toString());

                    // rateT0list feeds the credit-card dialog through fillBeanList1.
                    fillBeanList1 = gson.fromJson(data.getJSONArray("rateT0list").toString(), new TypeToken<List<FillBean>>() {
                    }.getType());
                    // If this array is missing after the first was parsed, fillBeanList1 is
                    // already replaced while fillBeanList2 is not.
                    fillBeanList2 = gson.fromJson(data.getJSONArray("settlementQrT0list").toString(), new TypeToken<List<FillBean>>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Failure handling is left to the base class's Failuer, which gets the error code
                // and message.
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The last argument tells showDialog which id to store: 1 writes type2 (scan code).
            case R.id.js_flt0_relative:
                showDialog(fillBeanList2, "请选择扫码结算", js_flt0_tv, 1);
                break;
            // Passing 0 makes showDialog write the picked id to type1 (credit card).
            case R.id.js_flt1_relative:
                showDialog(fillBeanList1, "请选择信用卡结算", js_flt1_tv, 0);
                break;
            case R.id.submit_btn:
                // Both settlement picks are checked first. Then each fee must be a whole number,
                // and each fee field is checked in this fixed order against its ceiling; the first
                // field that fails gets the error and stops the submit. A value equal to the
                // ceiling passes: with a ceiling of 30, 30 is accepted and 31 is rejected,
                // matching the "(0~30)" hint.
                if (TextUtils.isEmpty(type1)){
                    // The message only names the missing pick; nothing is sent.
                    showToast(3,"选择信用卡结算");
                    return;
                }
                else if (TextUtils.isEmpty(type2)){
                    showToast(3,"选择扫码结算");
                    return;
                }
                // Format is checked for all ten fields before any ceiling, so Integer.parseInt
                // below never sees bad text.
                for (EditText ed : new EditText[]{serverFortyEightEd, serverSixtyEd, serverNinetyNineEd, serverOneNineNineEd,
                        serverTwoNineNineEd, flowFortyEightEd, flowSixtyEightEd, flowNinetyNineEd, FourEightFourGEd, SixEightFourGEd}) {
                    // One to nine digits only: an empty field, a minus sign or a decimal point
                    // fails ("2.5" fails), and nine digits at most (999999999) keep the value
                    // inside int range.
                    if (!ed.getText().toString().trim().matches("\\d{1,9}")) {
                        ed.setError("请输入整数");
                        return;
                    }
                }

                // Each branch compares the ceiling loaded for that fee with the entered value; for
                // serverFortyEightEd the ceiling is iSNum1, from entry 6 of the user's list.
                if(iSNum1<Integer.parseInt(serverFortyEightEd.getText().toString().trim())){
                    shouLog("111","----------------");
                    serverFortyEightEd.setError("不能大于基本值");
                    return;
                }
                else if(iSNum10<Integer.parseInt(serverSixtyEd.getText().toString().trim())){
                    shouLog("111","----------------");
                    serverSixtyEd.setError("不能大于基本值");
                    return;
                }
                else if(iSNum2<Integer.parseInt(serverNinetyNineEd.getText().toString().trim())){
                    shouLog("222","----------------");
                    serverNinetyNineEd.setError("不能大于基本值");
                    return;
                }
                else if(iSNum3<Integer.parseInt(serverOneNineNineEd.getText().toString().trim())){
                    shouLog("333","----------------");
                    serverOneNineNineEd.setError("不能大于基本值");
                    return;
                }
                else if(iSNum4<Integer.parseInt(serverTwoNineNineEd.getText().toString().trim())){
                    shouLog("444","----------------");
                    serverTwoNineNineEd.setError("不能大于基本值");
                    return;
                }
                else  if(iSNum5<Integer.parseInt(flowFortyEightEd.getText().toString().trim())){
                    shouLog("555","----------------");
                    flowFortyEightEd.setError("不能大于基本值");
                    return;
                }
                else  if(iSNum6<Integer.parseInt(flowSixtyEightEd.getText().toString().trim())){
                    shouLog("666","----------------");
                    flowSixtyEightEd.setError("不能大于基本值");
                    return;
                }
                else  if(iSNum7<Integer.parseInt(flowNinetyNineEd.getText().toString().trim())){
                    shouLog("777","----------------");
                    flowNinetyNineEd.setError("不能大于基本值");
                    return;
                }
                else  if(iSNum8<Integer.parseInt(FourEightFourGEd.getText().toString().trim())){
                    shouLog("888","----------------");
                    FourEightFourGEd.setError("不能大于基本值");
                    return;
                }
                else  if(iSNum9<Integer.parseInt(SixEightFourGEd.getText().toString().trim())){
                    shouLog("999","----------------");
                    SixEightFourGEd.setError("不能大于基本值");
                    return;
                }


                else {
                    // Reached only when both picks are set and all ten fees pass format and
                    // ceiling.
                    EditData();
                }
                break;

        }
    }

    //获取回显已绑定的服务 费率
    private void newPosData() {
        // Reads the current user's own entries; their amounts become the upper limits for the
        // partner.
        RequestParams params = new RequestParams();
        params.put("userId", getUserId_2());
        HttpRequest.getEchoServer(params, "", new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Each element is one fee entry with a name and an amount; the code below
                    // reads them by fixed position.
                    List<HomeNewFilBean> newList = gson.fromJson(json.getJSONArray("data").toString(), new TypeToken<List<HomeNewFilBean>>() {
                    }.getType());

                    // Positions map to fields as 6, 4, 0, 5, 1, 2, 7, 3, 8, 9 from top to bottom,
                    // so the list must hold at least ten entries in that server order.
                    serverFortyEightTv.setText(newList.get(6).getServerName());
                    serverFortyEight_mine.setText("(0~"+newList.get(6).getServerMoney()+")");
                    // getServerMoney must be a whole-number string for Integer.parseInt; with an
                    // amount of "30" the hint reads "(0~30)" and iSNum1 becomes 30.
                    iSNum1=Integer.parseInt(newList.get(6).getServerMoney());

                    serverSixtyTv.setText(newList.get(4).getServerName());
                    serverSixty_mine.setText("(0~"+newList.get(4).getServerMoney()+")");
                    iSNum10=Integer.parseInt(newList.get(4).getServerMoney());

                    serverNinetyNineTv.setText(newList.get(0).getServerName());
                    serverNinetyNine_mine.setText("(0~"+newList.get(0).getServerMoney()+")");
                    iSNum2=Integer.parseInt(newList.get(0).getServerMoney());

                    serverOneNineNineTv.setText(newList.get(5).getServerName());
                    serverOneNineNine_mine.setText("(0~"+newList.get(5).getServerMoney()+")");
                    iSNum3=Integer.parseInt(newList.get(5).getServerMoney());

                    serverTwoNineNineTv.setText(newList.get(1).getServerName());
                    serverTwoNineNine_mine.setText("(0~"+newList.get(1).getServerMoney()+")");
                    iSNum4=Integer.parseInt(newList.get(1).getServerMoney());

                    flowFortyEightTv.setText(newList.get(2).getServerName());
                    flowFortyEight_mine.setText("(0~"+newList.get(2).getServerMoney()+")");
                    iSNum5=Integer.parseInt(newList.get(2).getServerMoney());

                    flowSixtyEightTv.setText(newList.get(7).getServerName());
                    flowSixtyEight_mine.setText("(0~"+newList.get(7).getServerMoney()+")");
                    iSNum6=Integer.parseInt(newList.get(7).getServerMoney());

                    flowNinetyNineTv.setText(newList.get(3).getServerName());
                    flowNinetyNine_mine.setText("(0~"+newList.get(3).getServerMoney()+")");
                    iSNum7=Integer.parseInt(newList.get(3).getServerMoney());

                    FourEightFourGTv.setText(newList.get(8).getServerName());
                    FourEightFourG_mine.setText("(0~"+newList.get(8).getServerMoney()+")");
                    iSNum8=Integer.parseInt(newList.get(8).getServerMoney());

                    SixEightFourGTv.setText(newList.get(9).getServerName());
                    SixEightFourG_mine.setText("(0~"+newList.get(9).getServerMoney()+")");
                    // Only a JSONException is caught here; a list shorter than ten entries or a
                    // non-integer amount is not handled by this catch.
                    iSNum9=Integer.parseInt(newList.get(9).getServerMoney());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }

    //获取下级当前的Pos 信息
    private void newPosEData() {
        // Same userId as EditData sends, so the fields open with the partner's saved values.
        RequestParams params = new RequestParams();
        params.put("userId", parnterId);
        HttpRequest.getParntEchoServer(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    JSONObject data = new JSONObject(json.getJSONObject("data").toString());

                    // Each field is read from the JSON key that EditData later writes back, so
                    // unchanged values round-trip.
                    serverFortyEightEd.setText(data.getString("serverFortyEight"));
                    serverNinetyNineEd.setText(data.getString("serverNinetyNine"));
                    // The key spells the amount as "OneNinetyNine" while the field name uses
                    // "OneNineNine"; the same pairing is used in EditData.
                    serverOneNineNineEd.setText(data.getString("serverOneNinetyNine"));
                    serverTwoNineNineEd.setText(data.getString("serverTwoNinetyNine"));
                    flowFortyEightEd.setText(data.getString("flowFortyEight"));
                    flowSixtyEightEd.setText(data.getString("flowSixtyEight"));
                    flowNinetyNineEd.setText(data.getString("flowNinetyNine"));
                    // The 4G fields use keys ending in "4G".
                    FourEightFourGEd.setText(data.getString("flowFortyEight4G"));
                    SixEightFourGEd.setText(data.getString("flowSixtyEight4G"));
                    serverSixtyEd.setText(data.getString("serverSixty"));
                    // serverSwitch is set directly as well as through the switch, so the value
                    // sent stays the server's value even if setChecked does not call the listener.
                    serverSwitch=data.getString("serverSwitch");

                    // Any value other than "0" turns the switch on.
                    if (data.getString("serverSwitch").equals("0")) {
                        mBtnSwitch.setChecked(false);
                    } else {
                        mBtnSwitch.setChecked(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }

    //修改POS费率
    private void EditData() {
        // The request carries the picked rate ids, all ten fee texts (already checked by onClick)
        // and the switch state.
        RequestParams params = new RequestParams();
        params.put("userId", parnterId);
        // type1 goes out as rateT0 and type2 as qrsettleRate, matching the lists they were picked
        // from.
        params.put("rateT0", type1);
        params.put("qrsettleRate", type2);
        params.put("serverFortyEight", serverFortyEightEd.getText().toString().trim());
        params.put("serverNinetyNine", serverNinetyNineEd.getText().toString().trim());
        params.put("serverOneNinetyNine", serverOneNineNineEd.getText().toString().trim());
        params.put("serverTwoNinetyNine", serverTwoNineNineEd.getText().toString().trim());
        params.put("flowFortyEight", flowFortyEightEd.getText().toString().trim());
        params.put("flowSixtyEight", flowSixtyEightEd.getText().toString().trim());
        params.put("flowNinetyNine", flowNinetyNineEd.getText().toString().trim());
        params.put("flowFortyEight4G", FourEightFourGEd.getText().toString().trim());
        params.put("flowSixtyEight4G", SixEightFourGEd.getText().toString().trim());
        params.put("serverSixty", serverSixtyEd.getText().toString().trim());
        params.put("serverSwitch", serverSwitch);
        HttpRequest.putModifyRate(params, getToken(), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // Success is judged by the response body's "code" being the string "200", not
                    // only by the HTTP callback.
                    if (json.getString("code").equals("200")) {
                        showToast(3, "修改成功");
                        // A new HomeTeamActivity object is posted as the event, so subscribers
                        // registered for that type can refresh before this screen closes.
                        EventBus.getDefault().post(new HomeTeamActivity());
                        finish();
                    } else {
                        // On a non-200 code the screen stays open with the entered values intact,
                        // so the user can retry.
                        showToast(3, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                Failuer(e.getEcode(), e.getEmsg());
            }
        });
    }

    /**
     * value picks the target: 0 stores the chosen id in type1, any other value stores it in type2;
     * tv shows the chosen name.
     */
    public void showDialog(List<FillBean> mList, String title, TextView tv, int value) {
        View dialog_btn_View = LayoutInflater.from(mContext).inflate(R.layout.home_quote_type_dialog, null);
        TextView title_tv = dialog_btn_View.findViewById(R.id.title_tv);
        Button data_bill_dialog_btn = dialog_btn_View.findViewById(R.id.data_bill_dialog_btn);

        MyGridView btnGrid = dialog_btn_View.findViewById(R.id.data_bill_dialog_grid);

        title_tv.setText(title);

        // Built from the list as it is when the dialog opens; a list loaded later shows only in a
        // dialog opened after that.
        madapter = new HomeTeamFillGridViewAdapter(this, mList);
        btnGrid.setAdapter(madapter);

        btnGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap takes effect at once: the adapter marks the item, the label changes and
                // the id is stored, with no confirm step.
                madapter.changeState(position);
                tv.setText(mList.get(position).getName());
                if (value == 0) {
                    type1 = mList.get(position).getId();
                } else {
                    type2 = mList.get(position).getId();
                }
            }
        });

        // The flags passed to MyDialog control its behavior; the close button below only dismisses
        // it, and picks made before that stay.
        final Dialog mDialog = new MyDialog(this, true, true,1).setNewView(dialog_btn_View);
        mDialog.show();

        // Closing without a tap leaves type1 or type2 as it was, empty if nothing was picked yet.
        data_bill_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

}
