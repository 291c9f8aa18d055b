/*
 * Loads the review rule list page by page into an expandable list. requestData fetches one page
 * and appends it to the adapter. While the adapter holds fewer rows than the total the server
 * reported, it calls itself for the next page, so all pages load in sequence without user action.
 * page and totalN are shared across these calls and are set only in onCreate.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ReviewSubjectIns;
import com.quanotix.manager.L;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;
import com.quanotix.slidingexpand.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核规则
 * 
 * */
public class ReviewRuleActivity extends Activity {
	private ActionSlideExpandableListView ace;
	private Myadapter adp;
	private RequestQueue requestQueue;
	private int page;
	private int totalN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_review_rule);
		TitleManager.showTitle(this, null, R.string.shkmjfmx, true, 0, R.string.tv_back, 0);
		ace = (ActionSlideExpandableListView) this.findViewById(R.id.lv_complete);
		adp = new Myadapter(this);
		ace.setAdapter(adp, R.id.expand_key, R.id.expand_target);
		requestQueue = Volley.newRequestQueue(this);
		page = 1;
		// -1 marks the total as not yet known; the first successful response fills it in.
		totalN = -1;
		requestData();

	}

	private void requestData() {
		Map<String, String> mp = DataHandler.getNewParameters("142");
		mp.put("currPage", String.valueOf(page));
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				L.d(response.toString());
				try {
					if (response.getInt("error") == -1) {
						// The total is taken from the first successful reply only, and later pages
						// keep it even if the server reports another value.
						if (totalN < 0) {
							totalN = response.getInt("totalNum");
						}
						// A total of 0 loads nothing and leaves page unchanged. Otherwise page is
						// advanced before parsing, so the next call asks for the following page.
						if (totalN > 0) {
							page++;
							int creditLimit = response.getInt("creditLimit");
							String pageJson = response.getJSONObject("list").getJSONArray("page").toString();
							List<ReviewSubjectIns> list = JSON.parseArray(pageJson, ReviewSubjectIns.class);
							for (ReviewSubjectIns rule : list) {
								// Each rule's limit is its credit score times the page's
								// creditLimit; for example, a score of 60 with creditLimit 100
								// gives 6000, shown as "6000元".
								rule.setCreditLimit(rule.getCredit_score() * creditLimit);
							}
							adp.addAll(list);
							adp.notifyDataSetChanged();
							// For example, with totalN 25 and 10 rows per page, the count is 20
							// after pages 1 and 2, so page 3 is requested; reaching 25 ends the
							// chain.
							if (totalN > adp.getCount()) {
								requestData();
							}
						}
					} else {
						ToastManager.showShort(ReviewRuleActivity.this, response.getString("msg"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		DataHandler.sendRequest(requestQueue, DataHandler.getBuildUrl(mp), listener, this);
	}

	/**
	 * Keeps rules in the order their pages arrive, and getItemId uses each rule's own id rather
	 * than its position.
	 */
	private class Myadapter extends BaseAdapter {
		private Context ct;
		private LayoutInflater layout;
		private List<ReviewSubjectIns> data;

		public Myadapter(Context context) {
			this.ct = context;
			layout = LayoutInflater.from(context);
			data = new ArrayList<ReviewSubjectIns>();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ReviewSubjectIns getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return data.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			View v;
			// Rows are inflated once and their views cached in a ViewHolder tag, so a recycled row
			// is only re-bound.
			if (convertView == null) {
				v = layout.inflate(R.layout.item_shkmjf, null);
				vh = new ViewHolder();
				vh.arrow = (ImageView) v.findViewById(R.id.arrow);
				vh.topText = (TextView) v.findViewById(R.id.top_text);
				vh.topImage = (TextView) v.findViewById(R.id.top_image);
				vh.one = (TextView) v.findViewById(R.id.one);// 借款期限
				vh.two = (TextView) v.findViewById(R.id.two);// 审核周期
				vh.three = (TextView) v.findViewById(R.id.three);// 信用分数
				vh.four = (TextView) v.findViewById(R.id.four);// 审核费用
				vh.five = (TextView) v.findViewById(R.id.five);// 最大可借
				vh.desc = (TextView) v.findViewById(R.id.desc);
				v.setTag(vh);
			} else {
				v = convertView;
				vh = (ViewHolder) convertView.getTag();
			}
			ReviewSubjectIns rule = getItem(position);
			vh.topText.setText(rule.getName());
			vh.topImage.setText(rule.getType());

			vh.one.setText(rule.getPeriod() + "个月");
			vh.two.setText(rule.getAudit_cycle() + "天");
			vh.three.setText(rule.getCredit_score() + "分");
			vh.four.setText(rule.getAudit_fee() + "元");
			vh.five.setText(rule.getCreditLimit() + "元");
			vh.desc.setText(rule.getDescription());
			return v;
		}

		public void addAll(List<ReviewSubjectIns> items) {
			data.addAll(items);
		}

		private class ViewHolder {
			ImageView arrow;
			TextView topText;
			TextView topImage;
			TextView three;
			TextView four;
			TextView five;
			TextView desc;
			TextView one;
			TextView two;
		}
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue keeps pending page requests from being dispatched after the screen is
		// gone.
		requestQueue.stop();
		super.onDestroy();
	}
}
