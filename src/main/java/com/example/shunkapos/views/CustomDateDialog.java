/*
 * Wraps a full-screen Dialog around an inflated DatePicker, whose granularity radio buttons switch
 * between year, year-month and full date by hiding the picker's inner spinners. The shared `state`
 * field (1, 2 or 3) drives both that hiding in isSelectSize and the formatting on confirm. setDate
 * initialises the picker and stores the listener. show() attaches the view and displays the
 * dialog. On confirm, the picked date is formatted into "yyyy", "yyyy-MM" or "yyyy-MM-dd", and
 * that string and `state` go to the listener. Without a listener, confirm only dismisses, as
 * cancel does.
 */
package com.example.shunkapos.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.shunkapos.R;

import java.util.Calendar;

/**
 * 自定义时间选择器dialog
 * <p>
 * 该默认选择的时间 时n年：月：日，天数随着月的变化而变化
 */
public class CustomDateDialog implements View.OnClickListener, DatePicker.OnDateChangedListener {

	private Dialog dialog;
	private View dialogView;
	private DatePicker datePicker;
	private RadioButton year_radio, month_radio, day_radio;
	private TextView cancelTv, confirmTv;

	// 用于区分选择时间的多少的标记（1代表年，2代表月，3代表日）！默认选择'日'
	private int state = 3;
	private OnDateSetListener onDateSetListener;

	public CustomDateDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.date_dialog, null);

		dialog = new Dialog(context, R.style.CustomDateDialog);

		datePicker = dialogView.findViewById(R.id.datePicker);
		year_radio = dialogView.findViewById(R.id.year_radio);
		month_radio = dialogView.findViewById(R.id.month_radio);
		day_radio = dialogView.findViewById(R.id.day_radio);
		cancelTv = dialogView.findViewById(R.id.cancelTv);
		confirmTv = dialogView.findViewById(R.id.confirmTv);

		// Applies the default day mode (state 3) before any radio click can change it.
		isSelectSize(state);

		year_radio.setOnClickListener(this);
		month_radio.setOnClickListener(this);
		day_radio.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);

	}
	
	/** 设置选择时间的长短，年（1），月（2），日（3） */
	private void isSelectSize(int state) {
		// 获取DatePicker上的对象
		ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
		// Walks into DatePicker's internal view tree: the picker's first child, then that child's
		// first child, whose children are the field views. Child 0 is never hidden. Children from
		// index 1 on are hidden according to state. If the count is neither 3 nor 5, nothing
		// changes.
		ViewGroup childAt = (ViewGroup) rootView.getChildAt(0);
		// DatePicker 内部布局有 3 个或 5 个子视图两种情况
		if (childAt.getChildCount() == 3) {
			// With three children: state 3 shows both, state 2 hides only child 2, and any other
			// state hides both.
			if (state == 3) {
				childAt.getChildAt(1).setVisibility(View.VISIBLE);
				childAt.getChildAt(2).setVisibility(View.VISIBLE);
			} else if (state == 2) {
				childAt.getChildAt(1).setVisibility(View.VISIBLE);
				childAt.getChildAt(2).setVisibility(View.GONE);
			} else {
				childAt.getChildAt(1).setVisibility(View.GONE);
				childAt.getChildAt(2).setVisibility(View.GONE);
			}
		} else if (childAt.getChildCount() == 5) {
			// With five children: state 2 leaves only child 1 visible beside child 0, and state 1
			// hides all four.
			if (state == 3) {
				childAt.getChildAt(1).setVisibility(View.VISIBLE);
				childAt.getChildAt(2).setVisibility(View.VISIBLE);
				childAt.getChildAt(3).setVisibility(View.VISIBLE);
				childAt.getChildAt(4).setVisibility(View.VISIBLE);
			} else if (state == 2) {
				childAt.getChildAt(1).setVisibility(View.VISIBLE);
				childAt.getChildAt(2).setVisibility(View.GONE);
				childAt.getChildAt(3).setVisibility(View.GONE);
				childAt.getChildAt(4).setVisibility(View.GONE);
			} else {
				childAt.getChildAt(1).setVisibility(View.GONE);
				childAt.getChildAt(2).setVisibility(View.GONE);
				childAt.getChildAt(3).setVisibility(View.GONE);
				childAt.getChildAt(4).setVisibility(View.GONE);
			}
		}
	}

	public void show() {

		Window dialogWindow = dialog.getWindow();
		// The content view and full-screen size are set on the window on every call to show.
		dialogWindow.setContentView(dialogView); // 加载布局
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);// 全屏

		dialog.show();
		// Because the dialog is not cancelable, the back key does not close it. Only confirm,
		// cancel or dismiss() do.
		dialog.setCancelable(false);
	}

	public void dismiss() {
		// Does nothing when the dialog is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 设置日期初始值
	 *
	 * @param onDateSetListener
	 */
	public void setDate(int year, int month, OnDateSetListener onDateSetListener) {
		Calendar calendar = Calendar.getInstance();
		// Only year and month come from the caller. The day is today's day of month, at most the
		// month's last day so the picker does not roll over into the next month. month is
		// 0-based, as DatePicker expects.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The calendar is set to day 1 so that getActualMaximum reports this month's length
		// without rolling over. For example, if today is the 31st and month is 1 (February) in a
		// non-leap year, the maximum is 28 and the picker opens on the 28th.
		calendar.set(year, month, 1);
		// Registers this object as the picker's change listener, so onDateChanged runs on every
		// edit.
		datePicker.init(year, month, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), this);
		this.onDateSetListener = onDateSetListener;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirmTv:

			dialog.dismiss();
			if (onDateSetListener != null) {
				/**
				 * 这里重新设置下focus,
				 * 点击“确定”按钮的时候，最后编辑的值不会更新到日期上
				 */
				datePicker.clearFocus();

				int year = datePicker.getYear();
				// getMonth is 0-based, which is why 1 is added below before formatting.
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();

				String string = "";
				if (state == 3) {
					// A 0 passed to reTimer means "omit this part". For year y and month index 8,
					// state 2 calls reTimer(y, 9, 0) and yields "y-09".
					string = reTimer(year, month + 1, day);
				} else if (state == 2) {
					string = reTimer(year, month + 1, 0);
				} else {
					string = reTimer(year, 0, 0);
				}
				onDateSetListener.onDateSet(string, state);
			}
			break;
			
		case R.id.cancelTv:
			dialog.dismiss();
			break;

		case R.id.year_radio:
			// Each radio click only changes state and re-hides spinners. The picker's date stays
			// as it was.
			state = 1;
			isSelectSize(state);
			break;

		case R.id.month_radio:
			state = 2;
			isSelectSize(state);
			break;
			
		case R.id.day_radio:
			state = 3;
			isSelectSize(state);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		// Passes the changed date straight back into init with this same listener.
		datePicker.init(year, monthOfYear, dayOfMonth, this);
	}

	public interface OnDateSetListener {
		/**
		 * time is the formatted string, and state says which of the three formats it uses.
		 */
		public void onDateSet(String time, int state);
	}

	/**
	 * 重新拼接时间
	 */
	private String reTimer(int y, int m, int d) {
		// Any non-zero part under 10 gets a leading zero, e.g. reTimer(y, 7, 5) gives "y-07-05".
		// Since 0 means "omit", callers must pass a 1-based month, or January (index 0) would be
		// dropped.
		String string = "";
		string = string + y;
		if (m != 0) {
			string = string + "-" + (m < 10 ? "0" + m : String.valueOf(m));
		}
		if (d != 0) {
			string = string + "-" + (d < 10 ? "0" + d : String.valueOf(d));
		}
		return string;
	}

}
