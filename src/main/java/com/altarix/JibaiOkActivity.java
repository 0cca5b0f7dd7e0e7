/*
 * Shows the result of a worship attempt passed in by the caller, then returns to
 * XianzudianActivity when closed. onCreate copies the shared user extras plus an "ok" extra,
 * initview picks the image and texts from that extra, and onClick carries the shared extras back
 * into a fresh XianzudianActivity.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybedex.R;

public class JibaiOkActivity extends Activity implements View.OnClickListener {
	private ImageView close;
	private int progress;
	private String user;
	private int level;
	private String uid;
	private String isNew;
	private String isok;
	private ImageView image;
	private TextView ok;
	private TextView word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jisixianzu_layout);
		// Every extra is read through getExtras(), which returns null when the intent carries no
		// extras, so the caller must always supply a bundle; a missing int key reads as 0 and a
		// missing string key as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid = this.getIntent().getExtras().getString("uid");
		isok = this.getIntent().getExtras().getString("ok");
		initview();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	private void initview() {
		close = findViewById(R.id.jibai_close);
		image = findViewById(R.id.jibai_image);
		ok = findViewById(R.id.tv_jibaiok);
		word = findViewById(R.id.tv_jibaiword);
		close.setOnClickListener(this);
		// Only "ok" and "error" change the views: "ok" shows the ok drawable with a success text,
		// "error" shows the error drawable with a text saying the user lacks yuanbao. Any other
		// value, including a missing extra, leaves the layout's own image and texts.
		if ("ok".equals(isok)) {
			image.setImageResource(R.drawable.ok);
			ok.setText("祭拜成功");
			word.setText("先祖定会保佑您");
		} else if ("error".equals(isok)) {
			image.setImageResource(R.drawable.error);
			ok.setText("非常抱歉");
			word.setText("您的元宝不足，无法祭拜先祖");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jibai_close:
			// The "ok" result is not passed on; only the five shared extras go back.
			Bundle bundle = new Bundle();
			bundle.putInt("progress", progress);
			bundle.putString("user", user);
			bundle.putString("isNew", isNew);
			bundle.putString("uid", uid);
			bundle.putInt("level", level);
			Intent xianzuintent = new Intent(this,
					XianzudianActivity.class);
			xianzuintent.putExtras(bundle);
			// The XianzudianActivity that was open under this one is finished through its static
			// activity field before a new copy is started, so the user lands on one freshly
			// created XianzudianActivity.
			XianzudianActivity.activity.finish();
			startActivity(xianzuintent);
			finish();
			break;
		default:
			break;
		}
	}
}
