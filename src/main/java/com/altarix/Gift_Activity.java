/*
 * Shows a gift screen: onCreate reads the player's session values plus a gift text and a message
 * from the launching intent, initview puts the two texts into the layout, and the store button
 * forwards the session values to MyStore and then closes this screen. The five session values
 * (progress, isNew, user, level, uid) are held only so they can be passed on; gifts and msg are
 * not forwarded.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cybedex.R;

public class Gift_Activity extends Activity{
	private String isNew,user;
	private int progress ;
	private int level;
	private String uid;
	private Button giftbtn_gostore;
	private String gifts;
	private String message;
	private TextView good,msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gift_layout);
		// getExtras() must return a bundle, so the launching intent has to carry extras; a missing
		// int key reads as 0 and a missing string key as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user =getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		gifts =getIntent().getExtras().getString("gifts");
		message =getIntent().getExtras().getString("msg");
		initview();
		initdata();
		
	}
	private void initdata() {
		
	}
	private void initview() {
		giftbtn_gostore = findViewById(R.id.giftbtn_gostore);
		good = findViewById(R.id.good);
		msg = findViewById(R.id.msg);
		good.setText(gifts);
		msg.setText(message);
		giftbtn_gostore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("progress", progress);
				bundle.putString("user", user);
				bundle.putString("isNew",isNew);
				bundle.putString("uid",uid);
				bundle.putInt("level",level);
				Intent storeintent = new Intent(Gift_Activity.this,MyStore.class);
				storeintent.putExtras(bundle);
				startActivity(storeintent);
				// Finishing after startActivity takes the gift screen off the back stack, so going
				// back from the store does not return here.
				finish();
			}
		});
	}
}
