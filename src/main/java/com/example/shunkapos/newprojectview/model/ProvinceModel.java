/*
 * One reusable popup list is driven through up to three address levels. The rows for each level
 * are kept in provinces, cities and areas, and the choice per level in picked. level records which
 * list is on screen: showLevel rebuilds the adapter and tabs from that shared state, onItemClick
 * advances or finishes, and the setters fill a list but redraw only when that level is showing.
 * Rows arrive from the listener, possibly later, so each step works from whatever the lists hold
 * at that moment.
 */
package com.example.shunkapos.newprojectview.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.shunkapos.R;
import com.example.shunkapos.demo.adapter.ThreeLabelAdapter;
import com.example.shunkapos.demo.adapter.TitleAdapter;
import com.example.shunkapos.demo.demobean.ThreeLabelBean;
import com.example.shunkapos.demo.demobean.TitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Area picker popup, province → city → district (or only province → city for the two-level
 * subclasses). Each level is asked of the listener with postProvince(level "1"/"2"/"3", parent
 * code, type 0/1/2; the provinces' parent is "0"), which hands the rows back through
 * setTitleData / setTwoLabelData / setAreaLabelData. Picking the last level reports the names and
 * codes and closes the popup; the tabs go back to an earlier level.
 */
public class ProvinceModel implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Activity activity;
    private ProvinceListener listener;
    /**
     * Number of levels walked before a pick completes: 3 by default, or what a subclass passes.
     * Only values up to 3 fit picked and tabs.
     */
    private int levels;
    private List<TitleBean> provinces = new ArrayList<>();
    private List<TitleBean> cities = new ArrayList<>();
    private List<ThreeLabelBean> areas = new ArrayList<>();
    /**
     * One slot per level, where null means not chosen yet.
     */
    private TitleBean[] picked = new TitleBean[3];
    /**
     * Index 0 to 2 of the list on screen; setLevelData compares against it before redrawing.
     */
    private int level;
    private PopupWindow popWindow;
    private ListView pop_area_list;
    private TextView[] tabs;

    public ProvinceModel(Activity activity, ProvinceListener listener) {
        this(activity, listener, 3);
    }

    protected ProvinceModel(Activity activity, ProvinceListener listener, int levels) {
        this.activity = activity;
        this.listener = listener;
        this.levels = levels;
    }

    /**
     * The popup and its views are built on the first call only and then reused, so their listeners
     * are attached once.
     */
    public void showCityPicker() {
        if (popWindow == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.pop_province_picker, null);
            pop_area_list = popView.findViewById(R.id.pop_area_list);
            pop_area_list.setOnItemClickListener(this);
            tabs = new TextView[]{popView.findViewById(R.id.pop_province_tab), popView.findViewById(R.id.pop_city_tab), popView.findViewById(R.id.pop_area_tab)};
            for (TextView tab : tabs) {
                tab.setOnClickListener(this);
            }
            popView.findViewById(R.id.pop_close_tv).setOnClickListener(this);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable lets outside touches dismiss the popup on older platform
            // versions, and being focusable lets back close it.
            popWindow.setBackgroundDrawable(new ColorDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
        }
        // Each opening starts a fresh selection, which also hides the city and area tabs.
        picked = new TitleBean[3];
        // Showing level 0 before asking means a province answer, even one given synchronously, is
        // drawn at once.
        showLevel(0);
        // Provinces are fetched only while the cached list is empty and are reused on later
        // openings, whereas cities and areas are requested again on every pick.
        if (provinces.isEmpty()) {
            listener.postProvince("1", "0", 0);
        }
        popWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setTitleData(List<? extends TitleBean> list) {
        setLevelData(0, provinces, list);
    }

    public void setTwoLabelData(List<? extends TitleBean> list) {
        setLevelData(1, cities, list);
    }

    public void setAreaLabelData(List<? extends ThreeLabelBean> list) {
        setLevelData(2, areas, list);
    }

    /**
     * Rows are copied into the model's own list, so later changes to the caller's list do not
     * reach the popup. Data for a level not on screen is stored and shown once that level is
     * opened.
     */
    private <T extends TitleBean> void setLevelData(int dataLevel, List<T> target, List<? extends T> list) {
        target.clear();
        target.addAll(list);
        if (level == dataLevel && popWindow != null) {
            showLevel(dataLevel);
        }
    }

    private List<? extends TitleBean> levelList(int i) {
        return i == 0 ? provinces : i == 1 ? cities : areas;
    }

    private void showLevel(int i) {
        level = i;
        // Position of the earlier pick in this level's list, or -1 when it is absent, in which
        // case the adapter highlights nothing.
        int selected = levelList(i).indexOf(picked[i]);
        if (i == 2) {
            ThreeLabelAdapter adapter = new ThreeLabelAdapter(activity, areas);
            adapter.updateSelectedPosition(selected);
            pop_area_list.setAdapter(adapter);
        } else {
            TitleAdapter adapter = new TitleAdapter(activity, i == 0 ? provinces : cities);
            adapter.updateSelectedPosition(selected);
            pop_area_list.setAdapter(adapter);
        }
        for (int t = 0; t < tabs.length; t++) {
            // Tab t appears only within the level count and once the level before it has a pick.
            // For example, with levels 3 and only a province picked, the province and city tabs
            // show and the area tab is gone.
            boolean reached = t < levels && (t == 0 || picked[t - 1] != null);
            tabs[t].setVisibility(reached ? View.VISIBLE : View.GONE);
            // Visible tabs without a pick show the placeholder prompt.
            tabs[t].setText(picked[t] != null ? picked[t].getName() : "请选择");
            // Only the tab of the level on screen gets the highlight color.
            tabs[t].setTextColor(Color.parseColor(t == i ? "#3F7BF7" : "#333333"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list of the level on screen, the same list this adapter was built
        // from.
        TitleBean bean = levelList(level).get(position);
        picked[level] = bean;
        // A new choice invalidates every deeper choice, so those slots are cleared.
        for (int i = level + 1; i < picked.length; i++) {
            picked[i] = null;
        }
        if (level + 1 < levels) {
            (level == 0 ? cities : areas).clear();
            // The next list was just emptied, so no rows from the previous parent show while the
            // answer is pending.
            showLevel(level + 1);
            // A province pick sends ("2", provinceId, 0), and with levels 3 a city pick sends
            // ("3", cityId, 1).
            listener.postProvince(String.valueOf(level + 1), bean.getId(), level);
        } else {
            // The arrays are always three long, so with two levels the area name and code reach
            // the callback as null.
            String[] names = new String[3];
            String[] codes = new String[3];
            for (int i = 0; i < levels; i++) {
                names[i] = picked[i].getName();
                codes[i] = picked[i].getId();
            }
            // Dismissed before reporting, so the callback runs with the popup already closed.
            popWindow.dismiss();
            listener.setSelectAdrCallback(names[0], names[1], names[2], codes[0], codes[1], codes[2]);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs set to GONE receive no clicks, so a tab only reopens a level already reached, and
        // its list still holds that level's rows.
        switch (v.getId()) {
            case R.id.pop_close_tv:
                popWindow.dismiss();
                break;
            case R.id.pop_province_tab:
                showLevel(0);
                break;
            case R.id.pop_city_tab:
                showLevel(1);
                break;
            case R.id.pop_area_tab:
                showLevel(2);
                break;
        }
    }

    /**
     * The screen implements this, and each postProvince call must be answered through the setter
     * for that level, or the level stays empty.
     */
    public interface ProvinceListener {
        void postProvince(String areaLevel, String parentCode, int type);

        void setSelectAdrCallback(String provinceName, String cityName, String areaName, String provinceNo, String cityNo, String areaNo);
    }
}
