/*
 * Shows the user's withdrawal history as a paged, pull-to-refresh expandable list, filtered by
 * status type and an optional date range. onCreate starts a pull-down refresh. The pull callbacks
 * set the page and the refresh flag, then call request, which sends the filters. The handler then
 * clears or appends adapter rows according to that flag and advances the page. The two date fields
 * share one date dialog: onClick chooses the target TextView and its year/month/day array before
 * showing the dialog, and dateListen writes the chosen date back into both.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.R;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.dialog.ClearDateDialog;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.WithdrawRecord;
import com.quanotix.manager.L;
import com.quanotix.manager.ListViewUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.Utils;
import com.quanotix.pulltorefresh.PullToRefreshBase;
import com.quanotix.pulltorefresh.PullToRefreshExListView;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;
import com.quanotix.utils.T;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：提现记录
 */
public class WithdrawRecordActivity extends Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ActionSlideExpandableListView> {
	private PullToRefreshExListView ptfex;
	private MyAdapter mainAdp;
	private ActionSlideExpandableListView actv;
	private Spinner sp;
	private TextView time1, time2;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		TitleManager.showTitle(this, null, R.string.withraw_record, true, 0,
				R.string.back, 0);
		requestQueue = Volley.newRequestQueue(this);
		// Both date arrays start at today as year, zero-based month and day, and serve as the
		// first values shown in the picker for each field.
		Calendar calen = Calendar.getInstance();
		timeField = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		timeField2 = new int[] { calen.get(Calendar.YEAR),
				calen.get(Calendar.MONTH), calen.get(Calendar.DAY_OF_MONTH) };
		L.d(timeField[0] + "  " + timeField[1] + "  " + timeField[2]);
		initView();
		// Triggers a pull-down refresh so the first page of records is loaded when the screen
		// opens.
		ptfex.doPullRefreshing(false, 0);
	}

	@SuppressLint("NewApi")
	private void initView() {
		ptfex = (PullToRefreshExListView) findViewById(R.id.funds_expand_list);
		ptfex.setScrollLoadEnabled(false);
		actv = ListViewUtils.getExListView(ptfex, true, this);
		mainAdp = new MyAdapter(this);
		actv.setAdapter(mainAdp, R.id.funds_expand_key,
				R.id.funds_expand_target);

		ptfex.setOnRefreshListener(this);
		time1 = (TextView) findViewById(R.id.time_one);
		time2 = (TextView) findViewById(R.id.time_two);
		time1.setOnClickListener(this);
		time2.setOnClickListener(this);
		sp = (Spinner) findViewById(R.id.funds_spinner);
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList());
		cus.addAll(getResources().getStringArray(R.array.withdraw_type));
		sp.setAdapter(cus);

		findViewById(R.id.search).setOnClickListener(this);
	}

	/**
	 * This is the next page to request: it is reset to 1 on pull-down and increased in the handler
	 * only after a page with records has arrived.
	 */
	private int page = 1;

	private void request() {
		Map<String, String> mp = DataHandler.getNewParameters("146");
		BaseApplication app = (BaseApplication) getApplication();
		mp.put("user_id", app.getCurrentUser().getId() + "");
		mp.put("currPage", page + "");
		// Spinner positions are shifted by -2 to get the server type code: position 0 sends -2 and
		// position 3 sends 1. MyAdapter reverses this with status + 2.
		mp.put("type", (sp.getSelectedItemPosition() - 2) + "");
		String str1 = time1.getText().toString();
		String str2 = time2.getText().toString();
		// Dates go out exactly as shown in the text views in yyyy-MM-dd form, or as empty strings
		// after the field has been cleared.
		mp.put("beginTime", str1);
		mp.put("endTime", str2);
		L.d("******** " + DataHandler.getBuildUrl(mp));
		DataHandler.sendListRequest(requestQueue, mp, this, handler);
	}

	/**
	 * True for a pull-down, so the handler replaces the rows; false for a pull-up, so new rows are
	 * appended to the current list.
	 */
	private boolean refresh;

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = true;
		page = 1;
		request();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ActionSlideExpandableListView> refreshView) {
		refresh = false;
		request();
	}

	private DatePickerDialog.OnDateSetListener dateListen = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int mYear, int mMonth,
				int mDay) {
			// tf is whichever array onClick picked, so the chosen date is stored for the field
			// that opened the dialog.
			tf[0] = mYear;
			tf[1] = mMonth;
			tf[2] = mDay;
			StringBuilder sb = new StringBuilder();
			// The month is zero-based and both month and day are zero-padded: a month index of 2
			// and day 5 give "-03-05".
			sb.append(mYear).append("-")
					.append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay);
			curTv.setText(sb.toString());
		}
	};

	private ClearDateDialog dateDialog;
	private int[] timeField, timeField2, tf;
	private TextView curTv;

	@Override
	public void onClick(View v) {
		// Defaults to the end-date field. Clicking time_one overrides both values and then falls
		// through into the time_two case to share the dialog code.
		tf = timeField2;
		curTv = time2;
		L.d("********");
		switch (v.getId()) {
		case R.id.time_one:
			curTv = time1;
			tf = timeField;
		case R.id.time_two:
			// Only one dialog is ever built; later clicks call updateDate to reset it to the
			// chosen field's stored date.
			if (dateDialog == null) {
				dateDialog = new ClearDateDialog(this, dateListen, tf[0],
						tf[1], tf[2]);
				dateDialog.setOnCleared(new ClearDateDialog.OnCleared() {
					public void onclear() {
						// Reads curTv when "clear" is pressed, so only the field that opened the
						// dialog is emptied.
						curTv.setText("");
					}
				});
			} else {
				dateDialog.updateDate(tf[0], tf[1], tf[2]);
			}
			dateDialog.show();
			break;
		case R.id.search:
			ptfex.doPullRefreshing(false, 0);
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject job = (JSONObject) msg.obj;
				// Only a message with what == 200 changes the list; any other code goes straight
				// to stopping the refresh indicator.
				if (msg.what == 200) {
					int totalNum = job.getJSONObject("records").getInt(
							"totalCount");
					if (refresh) {
						mainAdp.clear();
					}
					if (totalNum > 0) {
						mainAdp.addAll(JSON.parseArray(job
								.getJSONObject("records").getJSONArray("page")
								.toString(), WithdrawRecord.class));
						ptfex.setLastUpdatedLabel(Utils.getCurDate());
						// The page number only goes up when records arrived, so an empty reply
						// asks for the same page next time.
						page++;
					}
					mainAdp.notifyDataSetChanged();
					// Further pull-ups stop once the loaded row count reaches the server's
					// totalCount, for example 20 rows when the total is 20.
					if (mainAdp.getCount() >= totalNum) {
						ptfex.setHasMoreData(false);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The indicator for the pull that started this request is stopped whether parsing
			// succeeded or not.
			if (refresh) {
				ptfex.onPullDownRefreshComplete();
			} else {
				if (ptfex.hasMoreData()) {
					ptfex.onPullUpRefreshComplete();
				}
			}
		}
	};

	private class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layout;
		private List<WithdrawRecord> data;
		private String[] mTypes;
		/**
		 * MM-dd is used for the short date in the row header, and the full timestamp for the
		 * expanded detail rows.
		 */
		private SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat longFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public MyAdapter(Context ct) {
			context = ct;
			data = new ArrayList();
			layout = LayoutInflater.from(ct);
			// This uses the same string array as the filter spinner, so a record's status maps to
			// its label at index status + 2.
			mTypes = ct.getResources().getStringArray(R.array.withdraw_type);
		}

		public void clear() {
			data.clear();
		}

		public void addAll(List<WithdrawRecord> list) {
			data.addAll(list);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public WithdrawRecord getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The list's item ids are the records' own ids, not their positions.
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (v == null) {
				v = layout.inflate(R.layout.item_withdraw_record, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);
				vh.status = (TextView) v.findViewById(R.id.withdraw_status);
				vh.topNumber = (TextView) v.findViewById(R.id.withdraw_amount);
				vh.topDate = (TextView) v.findViewById(R.id.withdraw_date);
				vh.bank = (TextView) v.findViewById(R.id.withdraw_bank);
				vh.account = (TextView) v.findViewById(R.id.withdraw_account);
				vh.apply = (TextView) v.findViewById(R.id.apply_time);
				vh.pay = (TextView) v.findViewById(R.id.pay_time);
				v.setTag(vh);
			} else {
				vh = (ViewHolder) v.getTag();
			}
			WithdrawRecord record = getItem(position);
			vh.status.setText("状态：" + mTypes[record.getStatus() + 2]);
			vh.topNumber.setText("￥" + T.parseDouble(record.getAmount()));
			// Missing timestamps are shown as "--" instead of being formatted.
			vh.topDate
					.setText((record.getAudit_time() != null ? shortFormat
							.format(record.getAudit_time())
							: "--"));

			vh.bank.setText(record.getBank_name() + "");
			vh.account.setText(record.getAccount() + "");
			vh.apply.setText((record.getAudit_time() != null ? longFormat
					.format(record.getAudit_time()) : "--"));
			vh.pay.setText((record.getPay_time() != null ? longFormat
					.format(record.getPay_time()) : "--"));
			return v;
		}
	}

	/**
	 * Holds a row's child views so they are looked up only once per inflated row.
	 */
	private class ViewHolder {
		ImageView arrow;
		TextView topDate, topNumber, status, bank, account, apply, pay;
	}

	@Override
	protected void onDestroy() {
		requestQueue.stop();
		super.onDestroy();
	}
}
