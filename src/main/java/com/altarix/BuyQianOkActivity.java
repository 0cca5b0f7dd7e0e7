/*
 * Draws a random number from 1 to 100, shows it in the chouqian layout, and lets the user either
 * close the screen or go on to PaoshengbeiActivity. onCreate reads the user state, binds the views
 * in initview and only then calls intidata, because intidata writes to which. The continue button
 * forwards the user state plus the drawn number and finishes this screen, so going back from the
 * next screen skips it.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybedex.R;

public class BuyQianOkActivity extends Activity implements View.OnClickListener
{
	private int progress;
	private String isNew;
	private String user;
	private int level;
	private String uid;
	private ImageView close;
	private Button ok;
	/**
	 * Drawn once per onCreate, so recreating the activity draws a new number.
	 */
	private int number;
	private Activity activity;
	private TextView which;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chouqian_layout);
		progress = getIntent().getExtras().getInt("progress");
		this.isNew = getIntent().getExtras().getString("isNew");
		this.user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		this.uid = getIntent().getExtras().getString("uid");
		activity = this;
		initview();
		intidata();
	}

	/**
	 * Math.random returns a value in [0, 1), so 1 + r * 100 lies in [1, 101) and the int cast
	 * truncates it to 1..100; for example, r = 0.995 gives 100.5, cast to 100.
	 */
	private void intidata()
	{
		// 随机抽取 1 到 100 签
		number = (int) (1 + Math.random() * (100 - 1 + 1));
		which.setText("您抽中了第" + number + "签");

	}

	private void initview()
	{
		which = findViewById(R.id.which);
		close = findViewById(R.id.guanyinqian_close);
		ok = findViewById(R.id.shengbei_button);

		close.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Bundle ba;
		Intent signintent;
		switch (v.getId())
		{
		case R.id.guanyinqian_close:
			finish();
			break;

		case R.id.shengbei_button:
			ba = new Bundle();
			ba.putInt("progress", progress);
			ba.putString("user", user);
			ba.putString("isNew", isNew);
			ba.putString("uid", uid);
			ba.putInt("level", level);
			// The next screen receives the number shown in which, under the key "number".
			ba.putInt("number", number);
			signintent = new Intent(BuyQianOkActivity.this,
					PaoshengbeiActivity.class);
			signintent.putExtras(ba);
			BuyQianOkActivity.this.startActivity(signintent);
			finish();
			break;
		default:
			break;
		}

	}

}
