/*
 * Registers an account in two stages: the SMS code is first checked through ToolSMS, and only then
 * is a Volley request with the form data sent to the server. A picture captcha is fetched on start
 * and on every tap, and its randomID is kept as the image view's tag so the registration can send
 * it. requestFlag and the disabled button block a second submission until a reply, a network error
 * or an SMS failure clears them. On success, the entered name and password go back to the caller.
 */
package com.quanotix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quanotix.R;
import com.quanotix.engine.DataHandler;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.PersonUtils;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;
import com.quanotix.utils.LoadImageTask;
import com.wq.common.tools.ToolSMS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView register_email_et;
	private TextView register_username_et;
	private TextView register_pwd_et;
	private TextView register_recommend_et;
	private TextView register_register_bt;
	private CheckBox register_lock_ck;
	private TextView reader_tv;
	private RequestQueue requestQueue;
	private boolean requestFlag = false;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set ahead of super.onCreate, so any view lookup made during the base
		// class's creation step already finds these views.
		setContentView(R.layout.activity_register);
		super.onCreate(savedInstanceState);
		// The SMS tool is set up before any code can be requested, and it is released in
		// onDestroy.
		ToolSMS.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET");
		TitleManager.showTitle(this, null, R.string.tv_register, true, 0, R.string.tv_back, 0);
		mContext = this;
	}

	@Override
	protected void init() {
		super.init();

	}

	@Override
	protected void findViews() {
		requestQueue = queue();
		register_email_et = (TextView) findViewById(R.id.register_email_et);
		register_username_et = (TextView) findViewById(R.id.register_username_et);
		register_pwd_et = (TextView) findViewById(R.id.register_pwd_et);
		register_recommend_et = (TextView) findViewById(R.id.register_recommend_et);
		register_lock_ck = (CheckBox) findViewById(R.id.register_lock_ck);
		reader_tv = (TextView) findViewById(R.id.reader_tv);
		reader_tv.setText(Html.fromHtml("点击“完成”即视为同意<font color=\"#18b15f\">"
				+ getString(R.string.app_name) + getString(R.string.tv_protocol) + "</font>"));
		reader_tv.setOnClickListener(this);
		register_register_bt = (Button) findViewById(R.id.register_register_bt);
		register_register_bt.setOnClickListener(this);
		register_lock_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean bool) {
				// Checked masks the password; unchecked switches the field to a visible password.
				if (btn.isChecked()) {
					register_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					register_pwd_et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		graphCode = (ImageView) this.findViewById(R.id.graphCode);
		graphCode.setOnClickListener(this);
		btnPhoneCode = (Button) this.findViewById(R.id.btnPhoneCode);
		btnPhoneCode.setOnClickListener(this);
		// A captcha is requested as soon as the views are wired, so the first picture appears
		// without a tap.
		requestGraphCode();
	}

	private Button btnPhoneCode;
	private ImageView graphCode;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.graphCode:
			requestGraphCode();
			break;
		case R.id.btnPhoneCode:
			// The mobile number is read from register_email_et. Both it and the picture code must
			// be non-empty before an SMS code is requested, though the picture code itself is not
			// passed on here.
			String mobile = register_email_et.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, this.getResources().getString(R.string.please_input_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			EditText authCode_et = (EditText) this.findViewById(R.id.authCode_et);
			String picCode = authCode_et.getText().toString();
			if (TextUtils.isEmpty(picCode)) {
				Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(mContext, "请注意短信验证码是否被安全软件拦截", Toast.LENGTH_SHORT).show();
			ToolSMS.getVerificationCode(mobile);
			break;
		case R.id.register_register_bt:
			// Checks run in order: mobile, username, a password of at least six characters, then
			// the SMS code. The first failing check shows its toast and stops; for example, a
			// five-character password never reaches the SMS check.
			if (requestFlag) {
				Toast.makeText(mContext, "请勿重复提交", Toast.LENGTH_SHORT).show();
				return;
			}
			mobile = register_email_et.getText().toString();
			if (TextUtils.isEmpty(mobile)) {
				Toast.makeText(this, this.getResources().getString(R.string.please_input_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String username = register_username_et.getText().toString();
			if (username.length() == 0) {
				Toast.makeText(this, this.getResources().getString(R.string.tv_username_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String pwd = register_pwd_et.getText().toString();
			if (pwd.length() < 6) {
				Toast.makeText(this, this.getResources().getString(R.string.tv_remaind), Toast.LENGTH_SHORT).show();
				return;
			}
			EditText phoneCode_et = (EditText) this.findViewById(R.id.phoneCode_et);
			String authCode = phoneCode_et.getText().toString();
			if (TextUtils.isEmpty(authCode)) {
				Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The flag and the disabled button are set before any network work, and each outcome
			// below (server reply, Volley error, SMS failure) clears both again.
			requestFlag = true;
			register_register_bt.setEnabled(false);
			final Map<String, String> parameters = DataHandler.getParameters("2");
			parameters.put("mobile", mobile);
			parameters.put("name", username);
			// The password is sent only in the form DataHandler.encrypt3DES returns, and
			// referrerName is added only when the referrer field has text.
			parameters.put("pwd", DataHandler.encrypt3DES(pwd));
			parameters.put("code", authCode);
			parameters.put("picCode", ((EditText) findViewById(R.id.authCode_et)).getText().toString());
			// If no captcha has loaded yet, the tag is null and String.valueOf sends the text
			// "null" as randomID.
			parameters.put("randomID", String.valueOf(graphCode.getTag()));
			if (register_recommend_et.getText().length() > 0) {
				parameters.put("referrerName", register_recommend_et.getText().toString());
			}
			// The server request is built only after the SMS code is accepted. With a null body,
			// Volley's JsonObjectRequest sends it as a GET to the URL built from the parameters.
			ToolSMS.submitVerificationCode(mobile, authCode, new ToolSMS.IValidateSMSCode() {

				@Override
				public void onSucced() {
					JsonObjectRequest request = new JsonObjectRequest(DataHandler.getBuildUrl(parameters), null,
							registerListener, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									DataHandler.getErrorListener(mContext).onErrorResponse(error);
									requestFlag = false;
									register_register_bt.setEnabled(true);
								}
							});
					requestQueue.add(request);
				}

				@Override
				public void onFailed(Throwable throwable) {
					requestFlag = false;
					register_register_bt.setEnabled(true);
				}
			});
			break;
		case R.id.reader_tv:
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("title", getString(R.string.tv_protocol));
			p.put("opt", "8");
			UIManager.switcher(this, ProtocolActivity.class, p);
			break;
		default:
			break;
		}
	}

	/**
	 * The server message is toasted in every case. An error value of -1 means success: the entered
	 * name and password are put into the intent that started this screen, returned with RESULT_OK,
	 * and the screen finishes.
	 */
	private Response.Listener<JSONObject> registerListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			Toast.makeText(RegisterActivity.this, JSONManager.getMsg(response), Toast.LENGTH_SHORT).show();
			if (JSONManager.getError(response) == -1) {
				Intent intent = getIntent();
				intent.putExtra("name", register_username_et.getText().toString());
				intent.putExtra("pwd", register_pwd_et.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
			requestFlag = false;
			register_register_bt.setEnabled(true);
		}
	};

	@Override
	protected void onDestroy() {
		ToolSMS.release();
		super.onDestroy();
	}

	/**
	 * Requests a new captcha silently and uses only a message whose what is 200. That message's
	 * randomID becomes graphCode's tag, pairing it with the image loaded from the resolved path.
	 */
	private void requestGraphCode() {
		Map<String, String> params = DataHandler.getNewParameters("164");
		DataHandler.sendSilenceRequest(requestQueue, params, this, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 200) {
					JSONObject json = (JSONObject) msg.obj;
					String imageUrl = json.optString("imgUrl");
					String imagePath = PersonUtils.getImgPath(imageUrl);
					new LoadImageTask(graphCode).execute(imagePath);
					String randomID = json.optString("randomID");
					graphCode.setTag(randomID);
				}
			}
		});
	}
}
