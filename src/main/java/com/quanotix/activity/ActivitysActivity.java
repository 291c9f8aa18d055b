/*
 * Lists activity entries from server request 149 in a pull-to-refresh list, one page at a time,
 * and opens a tapped entry in NewsDetailActivity. Refresh and load-more both go through
 * setRequest, each with its own listener. Each listener changes currPage only on success, then
 * hands the JSON to dataHandler, which appends the records to mData and reports errors.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.R;
import com.quanotix.adapter.ActivitysAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ActivitysEntity;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitysActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	protected static final String TAG = "ActivitysActivity";
	private List<ActivitysEntity> mData;
	private ActivitysAdapter mAdapter;
	private XListView mListView;
	private Map<String, String> paraMap;
	private RequestQueue requestQueue;
	/**
	 * Last page loaded successfully; load-more asks for the page after it.
	 */
	private int currPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init looks up the list view, so the layout must be in place before init runs.
		setContentView(R.layout.activity_activities);
		super.onCreate(savedInstanceState);
		TitleManager.showTitle(this, null, R.string.activity_title, true, 0, R.string.tv_back, 0);
	}

	@Override
	protected void init() {
		super.init();
		paraMap = DataHandler.getNewParameters("149");
		requestQueue = queue();
		mData = new ArrayList<ActivitysEntity>();
		mAdapter = new ActivitysAdapter(this, mData);

		mListView = (XListView) findViewById(R.id.lv_activitys_list);
		mListView.setAdapter(mAdapter);
		// Load-more stays off until dataHandler holds at least 18 records.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		setRequest(1, refreshListen);
	}

	/* 下拉刷新监听 */
	private Response.Listener<JSONObject> refreshListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			Log.i(TAG, jobj.toString());
			if (JSONManager.getError(jobj) == -1) {
				// A successful refresh drops the old rows and restarts paging at page 1; on an
				// error the old rows stay.
				mData.clear();
				currPage = 1;
			}
			dataHandler(jobj);
			mListView.stopRefresh();
		}
	};

	/* 上拉加载监听 */
	private Response.Listener<JSONObject> loadMoreListen = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject jobj) {
			// Example: after a refresh currPage is 1, so onLoadMore asks for page 2, and if that
			// succeeds currPage becomes 2.
			if (JSONManager.getError(jobj) == -1)
				currPage++;
			dataHandler(jobj);
			mListView.stopLoadMore();
		}
	};

	private void setRequest(int currPage, Response.Listener<JSONObject> listener) {
		// paraMap is shared by all requests, so each call overwrites the page number set by the
		// previous one.
		paraMap.put("currPageStr", currPage + "");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(paraMap), null, listener, DataHandler.getErrorListener(this, mListView));
		requestQueue.add(request);
	}

	private void dataHandler(JSONObject jobj) {
		// Error -2 means the login has expired. Any value other than -1 is shown to the user as
		// the server's message.
		if (JSONManager.getError(jobj) == -2) {
			UIManager.getLoginDialog(this, R.string.please_login_expired);

		} else if (JSONManager.getError(jobj) != -1) {
			Toast.makeText(this, JSONManager.getMsg(jobj), Toast.LENGTH_LONG).show();
		} else {

			if (JSONManager.getError(jobj) == -1) {
				try {
					JSONArray jArr = jobj.getJSONArray("records");
					for (int i = 0; i < jArr.length(); i++) {
						mData.add(JSON.parseObject(jArr.get(i).toString(), ActivitysEntity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			mAdapter.notifyDataSetChanged();
			if (mData.size() == 0) {
				Toast.makeText(this, getString(R.string.tv_empty_info), Toast.LENGTH_LONG).show();
			}
			// Once switched on here, load-more is never switched off again.
			if (mData.size() >= 18) {
				mListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		setRequest(1, refreshListen);
	}

	@Override
	public void onLoadMore() {
		setRequest(currPage + 1, loadMoreListen);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Indexes mData by the row id rather than by position, so the adapter's ids must equal
		// list indexes.
		p.put("id", mData.get((int) id).getId());
		p.put("read_times", "");
		UIManager.switcher(this, NewsDetailActivity.class, p);
	}

}
