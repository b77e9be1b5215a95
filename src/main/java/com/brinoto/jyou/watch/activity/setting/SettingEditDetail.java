/*
 * Edits a free-text detail picked by the "detail" intent extra, with the action-bar title from
 * "ring_remind". Only the "detail_one" key is handled: its text is loaded from "detail_text_first"
 * on creation and saved trimmed on commit. Any other key shows the field without loading text, and
 * commit just closes. Back closes without saving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingEditDetail extends BaseActivity implements MyActionBar.OnActionBarListener {
	private EditText editText;
	private int title;
	private String currentString;
	private MyActionBar myActionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_info);
		Intent intent =getIntent();
		title=intent.getIntExtra("ring_remind", 0);
		currentString=intent.getStringExtra("detail");
		editText=(EditText) findViewById(R.id.edit_text);
		
		if(currentString.equals("detail_one")){
            String str = PreferenceManager.getString("detail_text_first");
            editText.setText(str);
            // Places the cursor after the loaded text, so typing appends to it.
            editText.setSelection(str.length());
		}
		
		myActionBar = (MyActionBar) findViewById(R.id.titlebar);
		myActionBar.setTitle(title);
		myActionBar.showBatterOrBackView(true);
		myActionBar.showCommitView(R.drawable.commit_btn);
		myActionBar.setOnActionBarListener(this);
	}
	
	
	@Override
	public void onActionBarCommitClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		if(currentString.equals("detail_one")){
			PreferenceManager.saveString("detail_text_first", editText.getText().toString().trim());
		}
		// Finishes for every key, whether or not anything was saved.
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hidInput(getApplicationContext(), getWindow().getDecorView());
		finish();
	}
}
