/*
 * Base class for fragments. onCreateView inflates the layout from getLayoutInflaterResId without
 * attaching it, creates a LoadingDialog on the host activity, and then hands the root view to
 * initView. It also offers toast and error helpers and reads the token from SPUtils. onDestroyView
 * closes a dialog that is still showing.
 */
package com.example.shunkapos.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.shunkapos.utils.SPUtils;
import com.example.shunkapos.views.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected LoadingDialog loadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        View view = inflater.inflate(getLayoutInflaterResId(), container, false);
        loadDialog = new LoadingDialog(getActivity());
        initView(view);
        return view;
    }

    protected abstract void initView(View root);

    protected abstract int getLayoutInflaterResId();

    @Override
    public void onDestroyView() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        super.onDestroyView();
    }

    protected void showToast(String msg) {
        // getActivity returns null once the fragment is detached, for example when a network reply
        // arrives late; in that case no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void Failuer(int ecode, Object emsg) {
        showToast(String.valueOf(emsg));
    }

    protected String getToken() {
        return SPUtils.get(getActivity(), "token", "").toString();
    }
}
