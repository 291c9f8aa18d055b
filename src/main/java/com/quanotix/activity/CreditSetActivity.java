/*
 * Lists the user's bank cards from OPT 145. It opens AlterCreditActivity either to add a card
 * (type 2185) or to edit the tapped one (type 2456, with the card as "bean"). Both launches use
 * request code 1, and a RESULT_OK from either reloads the list, so it follows the server after
 * every change.
 */
package com.quanotix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.CreditCard;
import com.quanotix.manager.TitleManager;

import java.util.Map;

import org.json.JSONObject;

/** 银行卡: the user's cards (OPT 145); add (type 2185) or edit (type 2456, "bean") in AlterCreditActivity. */
public class CreditSetActivity extends BaseActivity {

	private ArrayAdapter<CreditCard> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_set);
		TitleManager.showTitle(this, "银行卡", true);
		// The adapter stays empty until load's reply arrives; each row shows a card's toString in
		// the platform's simple list layout.
		adapter = new ArrayAdapter<CreditCard>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.credit_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(CreditSetActivity.this, AlterCreditActivity.class);
				it.putExtra("type", 2456);
				it.putExtra("bean", adapter.getItem(position));
				startActivityForResult(it, 1);
			}
		});
		findViewById(R.id.credit_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreditSetActivity.this, AlterCreditActivity.class);
				it.putExtra("type", 2185);
				startActivityForResult(it, 1);
			}
		});
		load();
	}

	private void load() {
		Map<String, String> params = DataHandler.getNewParameters("145");
		// The id comes from stored preferences; with no signed-in user it is 0.
		params.put("user_id", ComAsk.getUser(this).getId() + "");
		DataHandler.sendTrueRequest(queue(), params, this, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// This runs only for an accepted reply. Clearing before addAll replaces the whole
				// list, so a reload after an edit adds no duplicate rows. The reply's "bankList"
				// text is parsed by fastjson into CreditCard objects.
				adapter.clear();
				adapter.addAll(JSON.parseArray(((JSONObject) msg.obj).optString("bankList"), CreditCard.class));
			}
		}, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any result other than RESULT_OK, leaves the list as it is.
		if (requestCode == 1 && resultCode == RESULT_OK)
			load();
	}
}
