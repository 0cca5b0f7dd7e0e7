/*
 * Shows the buyok layout full-screen with one close image; tapping it finishes the activity and
 * returns to the screen below. onCreate copies the user state from the intent extras into fields,
 * and onClick packs them into a bundle the same way the other screens do.
 */
package com.altarix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cybedex.R;

public class BuyOkActivity extends Activity implements View.OnClickListener
{
	private int progress;
	private String isNew;
	private String user;
	private int level;
	private String uid;
	private ImageView close;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title request must come before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.buyok);
		// getExtras is read without a null check, so the starting intent must carry extras.
		progress = getIntent().getExtras().getInt("progress");
		this.isNew = getIntent().getExtras().getString("isNew");
		this.user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		this.uid = getIntent().getExtras().getString("uid");
		initview();

	}

	private void initview()
	{

		close = findViewById(R.id.buyok_close);

		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Bundle ba = new Bundle();
		ba.putInt("progress", progress);
		ba.putString("user", user);
		ba.putString("isNew", isNew);
		ba.putString("uid", uid);
		ba.putInt("level", level);
		switch (v.getId())
		{
		case R.id.buyok_close:
			finish();
			break;

		default:
			break;
		}
	}

}
