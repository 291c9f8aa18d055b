/*
 * Shows inbox mails one at a time from the list passed in the starting intent, walking the list
 * with a single ListIterator. The forward flag records whether the shown mail sits just before the
 * cursor (true) or just after it (false), and both updateView and deleteItem depend on that. The
 * ids of deleted mails are collected and handed back to the caller by setMyResult when the screen
 * closes.
 */
package com.quanotix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanotix.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.entity.ReceivedMail;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.ToastManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ListIterator;

/** 收件箱list 条目详情界面 对应布局 activity_received_mail.xml */
public class ReceivedMailDetail extends Activity implements View.OnClickListener {
	/**
	 * 保存被删除项的 id <br>
	 * 格式：1,2,3,4,
	 */
	private StringBuilder removedItem;
	/** 控制当前光标前进方向，true前进，false后退 */
	private boolean forward = true;
	private TextView title;
	private SimpleDateFormat df;
	private TextView content;
	private TextView date;
	private TextView sender;
	private ReceivedMail curItem;
	private ImageButton next;
	private ImageButton previous;
	private ListIterator<ReceivedMail> iter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_received_mail);
		TitleManager.showTitle(this, "收件箱", false);
		removedItem = new StringBuilder("");
		ArrayList<ReceivedMail> list = getIntent().getParcelableArrayListExtra("beanSouMsg");
		int curPos = getIntent().getIntExtra("position", 0);
		if (list == null) {
			ToastManager.showShort(this, "传参错误");
			finish();
			return;
		}
		// 此处一旦数据集改变，将抛出异常，ConcurrentModificationException
		iter = list.listIterator(curPos);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		previous = (ImageButton) findViewById(R.id.up);
		next = (ImageButton) findViewById(R.id.down);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		date = (TextView) findViewById(R.id.date);
		sender = (TextView) findViewById(R.id.sender);
		previous.setOnClickListener(this);
		next.setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.arrow_back).setOnClickListener(this);
		updateView(true);
	}

	/**
	 * Moves one mail in the given direction and shows it. When the direction changes, the cursor
	 * first steps back over the shown mail. For example, after showing index 3 going forward the
	 * cursor is at 4; previous() brings it to 3, and a second previous() returns index 2. At
	 * either end a dialog appears, and the shown mail and the flag stay consistent.
	 */
	private void updateView(boolean next) {
		if (next) {
			if (!forward) {
				iter.next();
				forward = true;
			}
			if (!iter.hasNext()) {
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是最后一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			curItem = iter.next();
		} else {
			if (forward) {
				iter.previous();
				forward = false;
			}
			if (!iter.hasPrevious()) {
				Dialog dg = new AlertDialog.Builder(this).setMessage("已经是第一条记录了！").create();
				dg.setCanceledOnTouchOutside(true);
				dg.show();
				return;
			}
			curItem = iter.previous();
		}
		title.setText(curItem.getTitle());
		content.setText(curItem.getContent());
		date.setText(df.format(curItem.getTime()));
		sender.setText(String.format(getString(R.string.sender_name), curItem.getSender_name()));
	}

	/**
	 * 删除当前项
	 */
	private void deleteItem() {
		// Stepping over the shown mail and back again makes it the last element the iterator
		// returned, which is what iter.remove() in the callback removes. It also leaves the cursor
		// where it was.
		String ids;
		if (forward) {
			ids = "" + iter.previous().getId();
			iter.next();
		} else {
			ids = "" + iter.next().getId();
			iter.previous();
		}
		ComAsk.deleteMail(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				iter.remove();
				removedItem.append(ids + ",");
				// After removal the cursor sits where the deleted mail was, so the next mail is
				// shown if there is one, otherwise the previous one. When the list is empty, the
				// result is set and the screen closes.
				if (iter.hasNext()) {
					forward = true;
					updateView(true);
				} else if (iter.hasPrevious()) {
					forward = false;
					updateView(false);
				} else {
					setMyResult();
					finish();
				}
			}
		}, ids);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			deleteItem();
			break;
		case R.id.up:
			updateView(false);
			break;
		case R.id.down:
			updateView(true);
			break;
		case R.id.arrow_back:
			// Opens ReplyGenerMail with the shown mail, under the same extra key the list arrived
			// with.
			Intent it = new Intent(this, ReplyGenerMail.class);
			it.putExtra("beanSouMsg", curItem);
			startActivity(it);
			break;
		}
	}

	/**
	 * 设置该 Activity 返回给之前Activity的结果
	 */
	private void setMyResult() {
		// Ids are appended as "5,9,", so the trailing comma is dropped and "5,9" is returned with
		// RESULT_OK. If nothing was deleted, the caller gets RESULT_CANCELED.
		if (removedItem.length() > 0) {
			// 删除 removedItem 末尾的 逗号
			removedItem.deleteCharAt(removedItem.length() - 1);
			Intent it = new Intent();
			it.putExtra("removedItem", removedItem.toString());
			setResult(Activity.RESULT_OK, it);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * 重写手机back键，保证返回到列表界面时，该列表界面的数据集已更改过了
	 */
	@Override
	public void onBackPressed() {
		setMyResult();
		super.onBackPressed();
	}
}
