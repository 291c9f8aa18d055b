/*
 * Replies to a received mail passed as the Parcelable extra "beanSouMsg". It shows the sender name
 * and title, takes a non-empty reply text and sends it with the mail id through OPT 152. On
 * success the server's msg is shown and the screen closes; on a refusal sendTrueRequest shows the
 * message and the screen stays open.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.JSONManager;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONObject;

/** 回复邮件 (OPT 152) to the sender of extra "beanSouMsg". */
public class ReplyGenerMail extends BaseActivity {

	private ReceivedMail mail;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mail = getIntent().getParcelableExtra("beanSouMsg");
		// Without the extra the screen closes before any layout is set; the return keeps the rest
		// of onCreate from using a null mail.
		if (mail == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		setContentView(R.layout.activity_reply_mail);
		TitleManager.showTitle(this, "回复邮件", true);
		((TextView) findViewById(R.id.reply_to)).setText("回复：" + mail.getSender_name());
		((TextView) findViewById(R.id.reply_title)).setText(mail.getTitle());
		content = (EditText) findViewById(R.id.reply_content);
		findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// The text is trimmed, so a reply of only spaces counts as empty and isn't sent.
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			ToastManager.showShort(this, "请输入回复内容");
			return;
		}
		Map<String, String> params = DataHandler.getNewParameters("152");
		params.put("user_id", ComAsk.getUser(this).getId() + "");
		params.put("mail_id", mail.getId() + "");
		params.put("content", text);
		DataHandler.sendTrueRequest(queue(), params, this, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only an accepted reply reaches here, and the screen closes whatever the msg
				// says.
				ToastManager.showShort(ReplyGenerMail.this, JSONManager.getMsg((JSONObject) msg.obj));
				finish();
			}
		}, true);
	}
}
