/*
 * Shows a confirmation layout whose close button sends the player back to one of seven hall
 * activities, chosen by the godID extra. onCreate stores the five session values and godID, and
 * initview binds only the close view. onClick rebuilds the session bundle, starts the chosen hall,
 * finishes that hall's earlier instance through its class's static activity field, and then
 * finishes this screen. onKeyDown returns false for every key without calling the Activity
 * default.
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

public class GongfengOkActivity extends Activity implements View.OnClickListener {
	private String isNew,user;
	private int progress ;
	private int level;
	private String uid;
	private Button btngotostore;
	private ImageView close;
	/**
	 * Read as a string; only "1" to "7" lead anywhere in onClick.
	 */
	private String godID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gongfengok);
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user =getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		godID =getIntent().getExtras().getString("godID");
		initview();
	}
    /**
     * Only the close view gets a listener, so onClick receives only gongfengok_close.
     */
    private void initview() {
    	close = findViewById(R.id.gongfengok_close);
    	close.setOnClickListener(this);
	}
    @Override
	public void onClick(View v) {
		// Carries the five session values on to the hall; godID is not passed.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew",isNew);
		bundle.putString("uid",uid);
		bundle.putInt("level",level);
		switch (v.getId()) {
		// godID "1" to "7" each map to one hall. For a matching ID, the hall is restarted with
		// fresh extras, its previous instance (if any) is finished through its static activity
		// field, and then this screen closes. Any other godID leaves this screen open.
		case R.id.gongfengok_close:
			// The tests run in the order 1, 2, 4, 3, 5, 6, 7, but each ID matches exactly one
			// branch, so the order has no effect.
			if("1".equals(godID)){
				Intent hallintent = new Intent(this,RulaitangActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				// RulaitangActivity.activity points at the running hall, or is null when there is
				// none (such as in a process restored on this screen); the same holds for each
				// branch below.
				if(RulaitangActivity.activity != null){
					RulaitangActivity.activity.finish();
				}
				finish();
			}else if ("2".equals(godID)) {
				Intent hallintent = new Intent(this,GuanYinTangActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(GuanYinTangActivity.activity != null){
					GuanYinTangActivity.activity.finish();
				}
				finish();
			}else if ("4".equals(godID)) {
				Intent hallintent = new Intent(this,CaishendianActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(CaishendianActivity.activity != null){
					CaishendianActivity.activity.finish();
				}
				finish();
			}else if ("3".equals(godID)) {
				Intent hallintent = new Intent(this,FuLuShouActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(FuLuShouActivity.activity != null){
					FuLuShouActivity.activity.finish();
				}
				finish();
			}else if ("5".equals(godID)) {
				Intent hallintent = new Intent(this,GuangongdianActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(GuangongdianActivity.activity != null){
					GuangongdianActivity.activity.finish();
				}
				finish();
			}else if ("6".equals(godID)) {
				Intent hallintent = new Intent(this,ZaoshenActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(ZaoshenActivity.activity != null){
					ZaoshenActivity.activity.finish();
				}
				finish();
			}else if ("7".equals(godID)) {
				Intent hallintent = new Intent(this,ZhongkuidianActivity.class);
				hallintent.putExtras(bundle);
				startActivity(hallintent);
				if(ZhongkuidianActivity.activity != null){
					ZhongkuidianActivity.activity.finish();
				}
				finish();
			}
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	/**
	 * Returns false without calling super for every key, so Activity's own key handling, back
	 * included, does not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
