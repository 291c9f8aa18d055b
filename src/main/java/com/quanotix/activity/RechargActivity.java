/*
 * Shows the recharge screen with a title bar whose labels come from string resources. The confirm
 * button switches to WebViewActivity without passing the chosen radio option.
 */
package com.quanotix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quanotix.R;
import com.quanotix.manager.TitleManager;
import com.quanotix.manager.UIManager;

public class RechargActivity extends BaseActivity {

	
	int radioPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		TitleManager.showTitle(this, null, R.string.recharge, true, 0, R.string.tv_back, R.string.withraw_record);
		initView();
	}

	private void initView() {
		Button bnOK = (Button) findViewById(R.id.recharge_ok);
		bnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UIManager.switcher(RechargActivity.this, WebViewActivity.class);
			}
		});
		
		
		RadioGroup rb = (RadioGroup) findViewById(R.id.recharge_radio);
		rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Selecting an option only shows a toast joining the group's view id and the
				// checked option's view id.
				Toast.makeText(RechargActivity.this, group.getId() + " :group id" + checkedId + " id", 2).show();
				
				}
			});
		
	}

}
