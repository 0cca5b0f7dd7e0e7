/*
 * Confirms a finished sale. The close button opens a new store screen with the user's extras, then
 * finishes the store instance held in MyStore.activity and this screen.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.cybedex.R;

public class SaleOk extends Activity  implements View.OnClickListener{

	private ImageView close;
	private int progress;
	private String isNew;
	private String user;
	private int level;
	private String uid;
	 private Button btngotostore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.saleok);
		// The extras are read only so they can be passed back to the store on close.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		initview();
	}

	private void initview() {
		close=this.findViewById(R.id.saleok_close);
		close.setOnClickListener(this);
	}

	/**
	 * Returning false without calling super skips Activity's own key handling, so the back key
	 * does not close this screen and close is the way out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId()) {
		case R.id.saleok_close:
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			// MyStore.activity must be set, or this throws; the new store screen is started before
			// the old one finishes.
			MyStore.activity.finish();
			finish();
			break;
		}
	}

}
