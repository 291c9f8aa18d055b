/*
 * Adds or edits a bank card. A type extra of 2185 means add; 2456 means edit, and then the card
 * arrives as the bean extra and prefills the form. Request 166 returns province, city and bank
 * lists, which bindViews loads into spinners. Choosing a province filters the cities, and tapping
 * the bank row opens BranchSearchActivity to pick a branch. On commit, request validates the
 * fields, copies them into card and sends request 99; when the error field comes back as -1, the
 * card is returned as the creditCard extra with RESULT_OK.
 */
package com.quanotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.BaseApplication;
import com.quanotix.R;
import com.quanotix.adapter.CityAdapter;
import com.quanotix.adapter.CusSpinAdapter;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.BankInfo;
import com.quanotix.entity.City;
import com.quanotix.entity.CreditCard;
import com.quanotix.entity.NameId;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改帐户信息
 */

public class AlterCreditActivity extends BaseActivity {

	/**
	 * Request code for BranchSearchActivity; that screen must return RES_SUCCESS with a bankselect
	 * extra for the chosen branch to be applied.
	 */
	public static int REQ_CODE = 101;
	public static int RES_SUCCESS = 102;

	private Button btnCommit;
	private CreditCard card;
	TextView name;
	EditText account;
	EditText person;
	private int reqCode;
	private RequestQueue requestQueue;
	private Response.Listener<JSONObject> resLis;

	private RelativeLayout rly_bank;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The chosen branch's bank name goes into the branch-name field, which request() later
		// submits.
		if (requestCode == AlterCreditActivity.REQ_CODE && resultCode == AlterCreditActivity.RES_SUCCESS) {
			bankselect = (BankInfo) data.getSerializableExtra("bankselect");
			name.setText(bankselect.getBank_name());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_credit);
		// Any other type value leaves the title unset, and request() then sends nothing.
		reqCode = getIntent().getIntExtra("type", 0);
		if (reqCode == 2185)
			TitleManager.showTitle(this, null, R.string.add_credit, true, 0, R.string.tv_back, 0);
		else if (reqCode == 2456)
			TitleManager.showTitle(this, null, R.string.edit_credit, true, 0, R.string.tv_back, 0);

		rly_bank = (RelativeLayout) findViewById(R.id.rly_bank);
		name = (TextView) findViewById(R.id.edit_credit_bank);
		rly_bank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(AlterCreditActivity.this, BranchSearchActivity.class);
				// This needs bindViews and a province selection to have filled currentCities and
				// bankInfos; until then the tap does nothing.
				if (currentCities == null)
					return;
				// Passes on the city and bank currently selected in the spinners.
				String cityId = String.valueOf(currentCities.get(account_city.getSelectedItemPosition()).getId());
				BankInfo bank = bankInfos.get(bankList.getSelectedItemPosition());
				String bankCode = bank.getBank_code();
				intent.putExtra("city_code", cityId);
				intent.putExtra("bank_code", bankCode);
				startActivityForResult(intent, REQ_CODE);
			}
		});

		account = (EditText) findViewById(R.id.edit_credit_number);
		person = (EditText) findViewById(R.id.edit_credit_payee);

		if (reqCode == 2456) {
			// Edit mode expects a card in the bean extra.
			card = getIntent().getParcelableExtra("bean");
			name.setText(card.getBranchBankName());
			account.setText(card.getAccount());
			person.setText(card.getAccountName());
		} else
			card = new CreditCard();

		requestQueue = queue();
		resLis = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Hides the progress that request() shows after sending.
				cancelLoadingProgress();
				try {
					ToastManager.showShort(AlterCreditActivity.this, response.getString("msg"));
					// The server message is shown whatever the outcome; only error -1 returns the
					// card and closes the screen.
					if (response.getInt("error") == -1) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("creditCard", card);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		btnCommit = (Button) findViewById(R.id.edit_credit_ok);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		});

		bankList = (Spinner) findViewById(R.id.bankList);

		account_province = (Spinner) findViewById(R.id.account_province);
		account_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Rebuilds currentCities from all cities whose province id matches the chosen
				// province. isInit lets the edited card's city be found only on the first matching
				// pass; for example, if the province holds cities A, B and C and the card's city
				// is B, cityIndex becomes 1.
				String editCityCode = card.getCityCode();
				int cityIndex = -1;
				currentCities = new ArrayList<City>();
				String provinceId = String.valueOf(provinces.get(pos).getId());
				for (int i = 0; i < cities.size(); i++) {
					City city = cities.get(i);
					if (provinceId.equals(city.getProvince_id())) {
						if (isInit) {
							if (city.getId().equals(editCityCode)) {
								cityIndex = currentCities.size();
								isInit = false;
							}
						}
						currentCities.add(city);
					}
				}
				CityAdapter cityAdapter = new CityAdapter(AlterCreditActivity.this, currentCities);
				account_city.setAdapter(cityAdapter);

				// Only an edited card's own city is preselected; after that isInit is false, and
				// other provinces open on the spinner's default city.
				if (!card.isBlank() && cityIndex != -1) {
					account_city.setSelection(cityIndex);
					isInit = false;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		account_city = (Spinner) findViewById(R.id.account_city);

		// Fetches the lists every spinner needs; until this answers, the spinners have no
		// adapters.
		Map<String, String> params = DataHandler.getNewParameters("166");
		JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(params), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				bindViews(jsonObject);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastManager.showShort(AlterCreditActivity.this, "网络异常");
			}
		});
		requestQueue.add(request);
	}

	/**
	 * isEdit is true when the passed card is not blank, and such a card's province and bank are
	 * preselected by matching codes. Selecting a province runs the listener in onCreate, which
	 * filters cities, so cities must be parsed in this same call.
	 */
	private void bindViews(JSONObject jsonObject) {
		try {
			boolean isEdit;
			if (card.isBlank())
				isEdit = false;
			else {
				isEdit = true;
			}

			String editProvinceCode = card.getProvinceCode();
			int provinceIndex = -1;

			String provinceJson = jsonObject.getString("provinceList");
			provinces = JSON.parseArray(provinceJson, NameId.class);
			CusSpinAdapter provinceAdapter = new CusSpinAdapter(this, new ArrayList<String>());
			for (int i = 0; i < provinces.size(); i++) {
				NameId nameId = provinces.get(i);
				provinceAdapter.add(nameId.getName());
				if (nameId.getId().equals(editProvinceCode))
					provinceIndex = i;
			}
			account_province.setAdapter(provinceAdapter);
			if (isEdit && provinceIndex != -1)
				account_province.setSelection(provinceIndex);

			String cityJson = jsonObject.getString("cityList");
			cities = JSON.parseArray(cityJson, City.class);

			String editBankCode = card.getBankCode();
			int bankIndex = -1;

			String bankJson = jsonObject.getString("bankCode");
			bankInfos = JSON.parseArray(bankJson, BankInfo.class);
			CusSpinAdapter bankAdapter = new CusSpinAdapter(this, new ArrayList<String>());
			for (int i = 0; i < bankInfos.size(); i++) {
				BankInfo bank = bankInfos.get(i);
				bankAdapter.add(bank.getBank_name());
				// The null check covers a card that has no bank code yet.
				if (editBankCode != null && editBankCode.equals(bank.getBank_code()))
					bankIndex = i;
			}
			bankList.setAdapter(bankAdapter);
			if (isEdit && bankIndex != -1)
				bankList.setSelection(bankIndex);

			// enable the button
			if (!provinces.isEmpty())
				btnCommit.setEnabled(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first empty field, focusing it and showing a toast. Values are written into
	 * card as they are read, so card keeps them even if the server later rejects the save.
	 */
	private void request() {
		Map<String, String> params = DataHandler.getNewParameters("99");
		String text = name.getText().toString();
		if (text.equals("")) {
			name.requestFocus();
			ToastManager.showShort(this, "请填写支行名称");
			return;
		} else {
			params.put("branchBankName", text);
			card.setBranchBankName(text);
		}
		text = account.getText().toString();
		if (text.equals("")) {
			account.requestFocus();
			ToastManager.showShort(this, "请填写账号");
			return;
		} else {
			params.put("bankCardNum", text);
			card.setAccount(text);
		}
		text = person.getText().toString();
		if (text.equals("")) {
			person.requestFocus();
			ToastManager.showShort(this, "请填写收款人");
			return;
		} else {
			params.put("cardUserName", text);
			card.setAccountName(text);
		}
		// Reads from the lists filled by bindViews and the province listener, indexed by the
		// current spinner positions.
		BankInfo bank = bankInfos.get(bankList.getSelectedItemPosition());
		String bankCode = bank.getBank_code();
		params.put("bankCode", String.valueOf(bank.getBank_code()));
		card.setBankCode(bankCode);

		params.put("bankName", bank.getBank_name());
		card.setBankName(bank.getBank_name());

		String provinceCode = provinces.get(account_province.getSelectedItemPosition()).getId();
		params.put("proviceCode", String.valueOf(provinceCode));
		card.setProvinceCode(provinceCode);
		String cityCode = String.valueOf(currentCities.get(account_city.getSelectedItemPosition()).getId());
		params.put("cityCode", String.valueOf(cityCode));
		card.setCityCode(cityCode);
		BaseApplication app = (BaseApplication) getApplication();
		params.put("id", app.getCurrentUser().getId() + "");
		// Edit mode adds OPT 100 and the card's bankId to the same request 99.
		if (reqCode == 2185)
			DataHandler.sendRequest(requestQueue, DataHandler.getBuildUrl(params), resLis, this);
		else if (reqCode == 2456) {
			params.put("OPT", "100");
			params.put("bankId", card.getId() + "");
			DataHandler.sendRequest(requestQueue, DataHandler.getBuildUrl(params), resLis, this);
		}

		showLoadingProgress();
	}

	/**
	 * Last branch returned by BranchSearchActivity.
	 */
	private BankInfo bankselect;
	private Spinner account_province, account_city, bankList;
	private List<City> currentCities;
	private List<City> cities;
	private List<NameId> provinces;
	private List<BankInfo> bankInfos;
	/**
	 * True until the edited card's city has been preselected once.
	 */
	private boolean isInit = true;

}
