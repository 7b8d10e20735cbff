/*
 * Reuses PayMethodAdapter unchanged for a list of FillBean items and only declares the constructor
 * that passes them on.
 */
package com.example.shunkapos.homefragment.hometeam.adapter;

import android.content.Context;

import com.example.shunkapos.homefragment.homeInvitepartners.FillBean;
import com.example.shunkapos.merchanthomeadapter.PayMethodAdapter;

import java.util.List;

public class HomeTeamFillGridViewAdapter extends PayMethodAdapter {
    public HomeTeamFillGridViewAdapter(Context context, List<FillBean> list) {
        super(context, list);
    }
}
