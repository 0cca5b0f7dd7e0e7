/*
 * Reads six values from the starting intent into fields and shows a full-screen layout with two
 * clickable views. One view puts the same six values into a new bundle, starts
 * GonefengxianzuActivity with it, and finishes this screen. The other only finishes it.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.cybedex.R;

public class DengjiOkActivity extends Activity implements OnClickListener{
	private Button gotojibai;
	private ImageView close;
	private int progress;
	private String user;
	private String isNew;
	private int level;
	private String uid;
	private String additionalID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, or Android throws
		// when the feature is added after the content.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, 
				LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.dengjiok_layout);
		// getExtras() is null when the intent carries no extras, so every caller must pass a
		// bundle. Missing int keys read as 0 and missing string keys read as null.
		progress=getIntent().getExtras().getInt("progress");
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");
		level=getIntent().getExtras().getInt("level");
		uid=getIntent().getExtras().getString("uid");
		additionalID=getIntent().getExtras().getString("additionalID");
		initview();
	}
	private void initview() {
		gotojibai=findViewById(R.id.gotojibai);
		close=findViewById(R.id.dengjiok_close);
		gotojibai.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	
	
	protected void onDestroy() {
		super.onDestroy();

		// System.gc only asks the runtime for a collection and may have no effect.
		System.gc();

		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The keys and types match the ones read in onCreate. Finishing after startActivity means
		// Back on the next screen does not return here.
		case R.id.gotojibai:
			Bundle bundle1=new Bundle();
			bundle1.putInt("progress", progress);
			bundle1.putString("user", user);
			bundle1.putString("isNew", isNew);
			bundle1.putString("uid", uid);
			bundle1.putInt("level", level);
			bundle1.putString("additionalID", additionalID);
			Intent gongfengxianzuintent=new Intent(this,GonefengxianzuActivity.class);
			gongfengxianzuintent.putExtras(bundle1);
			startActivity(gongfengxianzuintent);
		finish();
		break;
		case R.id.dengjiok_close:
			finish();
			break;

		default:
			break;
		}
		
	}
}
