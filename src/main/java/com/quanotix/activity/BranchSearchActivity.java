/*
 * Shows the bank branches for the city and bank codes passed in the launching Intent, lets the
 * user pick one and returns the pick to the caller. onCreate binds the views and builds the
 * adapter, then initview sends a Volley request. On success, succeedListener turns the JSON
 * response into BankInfo objects and hands them to BranchAdapter. Tapping a row calls back into
 * this activity's onItemClick, which keeps the choice in bankselect. The confirm button then sends
 * bankselect back under the key "bankselect" with AlterCreditActivity.RES_SUCCESS.
 */
package com.quanotix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BankInfo;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.wq.adpter.BaseListAdapter;
import com.wq.adpter.IListAdapterItemClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支行选择
 * 
 */
public class BranchSearchActivity extends BaseActivity implements
		IListAdapterItemClick<BankInfo> {

	private ListView lv_branchs;

	private TextView tv_select_branch;
	private Button btn_sure;
	private RequestQueue requestQueue;

	private BranchAdapter mAdapter;

	private List<BankInfo> mList;
	/**
	 * Set only by onItemClick; it is the object returned to the caller when the confirm button is
	 * pressed.
	 */
	private BankInfo bankselect;

	/**
	 * 请求银行支行
	 */
	private Response.Listener<JSONObject> succeedListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			// An error code of -1 is treated as success; any other value shows the failure toast
			// and leaves the list as it was.
			if (JSONManager.getError(jsonObject) == -1) {
				Toast.makeText(getBaseContext(), "成功", 1000).show();
			} else {
				Toast.makeText(getBaseContext(), "失败", 1000).show();
				return;
			}

			if (mList == null) {
				mList = new ArrayList<BankInfo>();
			} else {
				mList.clear();
			}
			// 将json转换成list集合
			mList = getListForJson(jsonObject);
			// 初始化
			mAdapter.setList((ArrayList) mList);
			lv_branchs.setAdapter(mAdapter);
		}

	};
	private Response.ErrorListener error = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getBaseContext(), error.toString(), Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branch_search);

		TitleManager.showTitle(this, null, R.string.select_branch, true, 0,
				R.string.tv_back, 0);

		mContext = this;
		// 1.创建一个请求队列
		requestQueue = queue();

		lv_branchs = (ListView) findViewById(R.id.lv_branchs);
		tv_select_branch = (TextView) findViewById(R.id.tv_select_branch);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tv_select_branch is filled only by onItemClick, so empty text here means no
				// branch has been picked yet.
				String bank_name = tv_select_branch.getText().toString().trim();
				if (bank_name.length() == 0) {
					Toast.makeText(mContext, "请选择一个支行", Toast.LENGTH_LONG).show();
				} else {
					// Disabled before finishing so a second tap cannot set the result again while
					// the activity closes.
					btn_sure.setEnabled(false);
					// The launching Intent is reused as the result, so the returned Intent still
					// carries city_code and bank_code next to the added "bankselect" extra.
					Intent intent = getIntent();
					Bundle data = new Bundle();
					data.putSerializable("bankselect", bankselect);
					intent.putExtras(data);
					setResult(AlterCreditActivity.RES_SUCCESS, intent);
					finish();
				}
			}
		});
		// Created before initview sends the request, because succeedListener calls
		// mAdapter.setList when the response arrives.
		mAdapter = new BranchAdapter(this, this);
		initview();
	}

	/**
	 * 网络请求
	 */
	void initview() {

		Intent intent = getIntent();
		String citycode = intent.getStringExtra("city_code");
		String bankCode = intent.getStringExtra("bank_code");
		if (citycode == null || bankCode == null)
			finish();
		// 2.构造url，创建请求
		Map<String, String> parameters = DataHandler.getParameters("168");
		parameters.put("cityCode", citycode);
		parameters.put("bankCode", bankCode);
		String url = DataHandler.getBuildUrl(parameters);

		JsonObjectRequest request = new JsonObjectRequest(url, null,
				succeedListener, error);
		// 3.将请求添加请求队列
		requestQueue.add(request);
	}

	@Override
	public void onItemClick(Context context, BankInfo object) {
		// Remembers the full BankInfo for the confirm button, while the text view shows only its
		// bank code.
		bankselect = object;
		tv_select_branch.setText(object.getBank_code());

	}

	public class BranchAdapter extends BaseListAdapter<BankInfo> {
		private Context context;

		private LayoutInflater inflater;
		IListAdapterItemClick<BankInfo> itemClick;

		public BranchAdapter() {

		}

		public BranchAdapter(Context context,
				IListAdapterItemClick<BankInfo> itemClick) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.itemClick = itemClick;
		}

		@Override
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			final BankInfo item = list.get(position);
			// A fresh row is inflated on every call, and each row's click listener captures that
			// row's own BankInfo.
			View view = inflater.inflate(R.layout.lv_item_branch, null);
			TextView tv_branch_item = (TextView) view
					.findViewById(R.id.tv_branch_item);
			tv_branch_item.setText(item.getBank_name());
			tv_branch_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Forwards the tap to the listener given to the constructor, which is the
					// activity in onCreate.
					itemClick.onItemClick(context, item);
				}
			});
			return view;
		}
	}

	/**
	 * json转换成集合
	 * 
	 */
	public static List<BankInfo> getListForJson(JSONObject jsonObject) {
		// Each top-level key of the response becomes one BankInfo(key, value), with the value read
		// as a string. If any step throws, the message is logged and null is returned instead of a
		// partial list.
		try {
			Iterator keyIter = jsonObject.keys();
			List<BankInfo> list = new ArrayList<BankInfo>();
			while (keyIter.hasNext()) {
				String key = (String) keyIter.next();
				String value = jsonObject.getString(key);
				list.add(new BankInfo(key, value));
			}
			return list;
		} catch (Exception e) {
			Log.e("getListForJson", e.getMessage());
			return null;
		}
	}

}
