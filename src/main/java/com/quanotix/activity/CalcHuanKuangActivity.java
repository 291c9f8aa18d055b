/*
 * Repayment calculator: sends the loan amount, yearly rate, term, repayment way and day flag to
 * the server, then shows the result. findViews binds the inputs and the commit button, and init
 * fills the repayment-way spinner and attaches mAdapter over childList. onClick checks the inputs
 * and queues a request with parameter code "9". resultListen passes a successful reply to
 * dataHandler, which parses it with fastjson into CalcHuanKuanEntity. dataHandler fills the
 * summary views and refills childList, the list the adapter reads.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.R;
import com.quanotix.adapter.CalcHuanKuangAdapter;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CalcHuanKuanEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.TitleManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 还款计算器
 * 
 */
public class CalcHuanKuangActivity extends BaseActivity implements
		View.OnClickListener {

	private Spinner lv_cal_repayWay;
	private CheckBox lv_cal_isDay;
	private TextView lv_cal_borrowSum;
	private TextView lv_cal_yearRate;
	private TextView lv_cal_borrowTime;
	private ListView tv_calc_listView;
	private CalcHuanKuanEntity mData;
	/**
	 * Prints at most two decimals with no grouping and a trailing space, for example 1234.567
	 * becomes "1234.57 " and 100.0 becomes "100 ".
	 */
	private DecimalFormat df = new DecimalFormat("############.## ");// 格式化
	// 小数，最多保留两位
	private CalcHuanKuangAdapter mAdapter;
	/**
	 * The same list object is given to mAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<CalcHuanKuanEntity.ChildHuanKuan> childList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_calc_huankuang);

		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.tv_calc_haikuang, true, 0,
				R.string.tv_back, 0);
	}

	@Override
	protected void findViews() {
		super.findViews();

		lv_cal_repayWay = (Spinner) findViewById(R.id.lv_cal_repayWay);

		lv_cal_isDay = (CheckBox) findViewById(R.id.lv_cal_isDay);

		lv_cal_borrowSum = (TextView) findViewById(R.id.lv_cal_borrowSum);
		lv_cal_yearRate = (TextView) findViewById(R.id.lv_cal_yearRate);
		lv_cal_borrowTime = (TextView) findViewById(R.id.lv_cal_borrowTime);
		tv_calc_listView = (ListView) findViewById(R.id.tv_calc_listView);
		findViewById(R.id.lv_cal_commit).setOnClickListener(this);
	}

	@Override
	protected void init() {
		super.init();
		CusSpinAdapter cus = new CusSpinAdapter(this, new ArrayList());
		String[] repayWays = getResources().getStringArray(
				R.array.tv_cal_repayWay);
		cus.addAll(repayWays);
		lv_cal_repayWay.setAdapter(cus);

		childList = new LinkedList<CalcHuanKuanEntity.ChildHuanKuan>();
		mAdapter = new CalcHuanKuangAdapter(CalcHuanKuangActivity.this,
				childList);
		tv_calc_listView.setAdapter(mAdapter);
	}

	/**
	 * 
	 * 解析计算结果
	 */
	private void dataHandler(JSONObject jobj) {
		mData = JSON.parseObject(jobj.toString(), CalcHuanKuanEntity.class);
		((TextView) findViewById(R.id.lv_cal_borrowTotal)).setText(lv_cal_borrowSum
				.getText().toString() + "元");
		((TextView) findViewById(R.id.tv_calc_monRate)).setText(mData
				.getMonRate() + "%");// 月利率
		((TextView) findViewById(R.id.tv_calc_monPay)).setText(df
				.format(StringManager.parseDouble(mData.getMonPay())) + "元"); // 月还款

		((TextView) findViewById(R.id.tv_calc_allPay)).setText(mData
				.getAllPay() + "元"); // 总还款

		// Cleared first so a new calculation replaces the previous schedule instead of adding to
		// it.
		childList.clear();

		// 最多显示前99期
		for (int i = 0; i < mData.getList().size(); i++) {
			childList.add(mData.getList().get(i));
			// The break comes after the add, so indices 0 to 98 are copied: a 120-entry schedule
			// shows 99 rows, and a 12-entry one shows all 12.
			if (i == 98) {
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private Response.Listener<JSONObject> resultListen = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jobj) {

			if (JSONManager.getError(jobj) == -1) {
				// 解析json
				dataHandler(jobj);
			} else {
				Toast.makeText(CalcHuanKuangActivity.this,
						JSONManager.getMsg(jobj), Toast.LENGTH_SHORT).show();
			}

		}

	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lv_cal_commit) {
			String please = getString(R.string.please_input);

			// 借款金额
			if (TextUtils.isEmpty(lv_cal_borrowSum.getText())) {

				Toast.makeText(
						this,
						please
								+ getString(R.string.invest_money_title1), Toast.LENGTH_SHORT).show();

				return;
			} else if (TextUtils.isEmpty(lv_cal_yearRate.getText())) {
				Toast.makeText(
						this,
						please
								+ getString(R.string.invest_rate_title1), Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(lv_cal_borrowTime.getText())) {
				Toast.makeText(
						this,
						please
								+ getString(R.string.invest_date_title1), Toast.LENGTH_SHORT).show();
				return;
			} else if (Integer.parseInt(lv_cal_borrowTime.getText().toString()) == 0) {
				Toast.makeText(
						this,
						getString(R.string.invest_date_title1) + "不能为0",
						Toast.LENGTH_SHORT).show();
				return;
			}

			Map<String, String> p = DataHandler.getParameters("9");
			p.put("borrowSum", lv_cal_borrowSum.getText().toString());
			p.put("yearRate", lv_cal_yearRate.getText().toString());
			p.put("borrowTime", lv_cal_borrowTime.getText().toString());
			// The spinner position is zero-based but is sent one-based, so the first repayment way
			// is sent as "1".
			p.put("repayWay", (lv_cal_repayWay.getSelectedItemPosition() + 1)
					+ "");
			// The checkbox is sent as "1" when checked and "0" otherwise.
			if (lv_cal_isDay.isChecked()) {
				p.put("isDay", "1");
			} else {
				p.put("isDay", "0");
			}

			// Network failures go to DataHandler's shared error listener. Server-side errors
			// arrive in resultListen and are shown with JSONManager.getMsg.
			JsonObjectRequest request = new JsonObjectRequest(
					DataHandler.getBuildUrl(p), null, resultListen,
					DataHandler.getErrorListener(this));

			queue().add(request);

		}
	}

}
