/*
 * A compound LinearLayout stepper. It inflates an edit field between decrease and increase
 * buttons, sizes them from styled attributes, and on each button click moves an internal amount in
 * steps of 5. The new amount is written into the field and reported to an optional listener.
 * Stepping always starts from the `amount` field and never reads back text typed into the
 * EditText, so the listener only ever sees button-driven values.
 */
package com.example.shunkapos.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shunkapos.R;

public class AmountView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "AmountView";

    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    /**
     * Starts at 5, which is also the floor that decrease keeps. For example, increase gives 5 → 10
     * → 15, and decrease gives 15 → 10 → 5 → 5.
     */
    private int amount = 5;

    private OnAmountChangeListener mListener;

    public AmountView(Context context) {
        this(context,null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //填充视图
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        //获取组件
        etAmount = findViewById(R.id.etAmount);
        btnDecrease = findViewById(R.id.btnDecrease);
        btnIncrease = findViewById(R.id.btnIncrease);
        //设置点击监听器
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);

        // Attributes the XML leaves unset fall back to these defaults: wrap-content width for both
        // buttons and 80 raw pixels for the edit field.
        int buttonWidth = a.getDimensionPixelSize(R.styleable.AmountView_buttonWidth
                ,ViewGroup.LayoutParams.WRAP_CONTENT);
        int editWidth = a.getDimensionPixelSize(R.styleable.AmountView_editWidth,80);

        //从 attrs 中取出 editSize的值， 0 为默认值
        int editSize = a.getDimensionPixelSize(R.styleable.AmountView_editSize,0);
        // A size of 0 means "not set", so the text sizes from the layout are kept.
        int buttonSize = a.getDimensionPixelSize(R.styleable.AmountView_buttonSize,0);

        // Every read from the TypedArray has to come before this recycle.
        a.recycle();

        // A single LayoutParams instance is shared by both buttons, and both stretch to the view's
        // full height.
        LinearLayout.LayoutParams btParams =new LinearLayout.LayoutParams(
                buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        btnDecrease.setLayoutParams(btParams);
        btnIncrease.setLayoutParams(btParams);

        if (buttonSize!=0){
            // The unit is PX because getDimensionPixelSize already converted the attribute to
            // pixels. The default sp unit would scale it a second time.
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX,buttonSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX,buttonSize);
        }

        LinearLayout.LayoutParams editTextParams =new LinearLayout.LayoutParams(
                editWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(editTextParams);
        if (editSize!=0){
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, editSize);
        }

    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        mListener = onAmountChangeListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Decreasing at 5 leaves both the amount and the text unchanged, but the listener below
        // still fires with 5.
        if (id== R.id.btnDecrease){
            //每次减 5，不低于 5
            if (amount > 5) {
                amount = amount - 5;
                etAmount.setText(amount+"");
            }
        }else if(id== R.id.btnIncrease){
            amount += 5;
            etAmount.setText(amount+"");
        }
        // Runs after every click, whichever button it was, so the field drops focus.
        etAmount.clearFocus();
        // The listener is called on every click, even when the amount did not change.
        if (mListener!=null){
            mListener.onAmountChange(this,amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
