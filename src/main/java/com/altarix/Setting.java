/*
 * A full-screen settings screen that reads a god id from its launch Intent and lets the user
 * toggle background music or return to login. Music state lives in the static Music.MusicOn flag,
 * which this screen reads to label its button and flips on each press. Turning music back on picks
 * a raw track by the god id. Going to login finishes both this screen and MainActivity.activity.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.cybedex.R;

import tools.Music;

public class Setting extends Activity implements OnClickListener {

	private Button closeMusic, openMusic,gotologin;
	private ImageView close;
	/**
	 * Read once in onCreate and used only to choose which track restarts when music is switched
	 * back on.
	 */
	private String godID;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.setting_layout);
		Bundle bundle=getIntent().getExtras();
		// The launching Intent must carry extras, since getExtras() is dereferenced directly.
		godID=bundle.getString("godID");
		initview();
		initdata();
	}

	private void initdata() {
		

	}

	private void initview() {

		closeMusic = findViewById(R.id.setting_closemusic);
		openMusic = findViewById(R.id.setting_openmusic);
		// Only closeMusic is shown, and it toggles in both directions based on Music.MusicOn.
		openMusic.setVisibility(View.GONE);
		gotologin=findViewById(R.id.setting_denglu);
		close=findViewById(R.id.setting_close);
		
		closeMusic.setOnClickListener(this);
		openMusic.setOnClickListener(this);
		gotologin.setOnClickListener(this);
		close.setOnClickListener(this);
		if (Music.MusicOn) {
			closeMusic.setText("关闭音乐");
		} else {
			closeMusic.setText("开启音乐");
		}
	}

 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_close:
			finish();
			break;
		case R.id.setting_closemusic:
			if (Music.MusicOn) {
				Music.MusicOn = false;
				Music.stop();
				finish();
				closeMusic.setText("关闭音乐");
			} else {
				Music.MusicOn = true;
				finish();
				
				// background music depends on the selected god
				if("100".equals(godID)){
					Music.start(this, R.raw.beijingyinyue, true);
				}else if("1".equals(godID)|"2".equals(godID)|"3".equals(godID)){
					Music.start(this, R.raw.xianfotang, true);
				}else if("4".equals(godID)|"5".equals(godID)|"6".equals(godID)|"7".equals(godID)){
					Music.start(this, R.raw.xianlingdfian, true);
				}else if("8".equals(godID)){
					Music.start(this, R.raw.xianzumiao, true);
		    	}

				closeMusic.setText("开启音乐");
			}
			break;
		case R.id.setting_denglu:
			Music.stop();
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			// This also finishes the shared main activity, so it is removed from the back stack
			// behind the login screen.
			MainActivity.activity.finish();
			Music.stop();
			break;
		default:
			break;
		}

	}

}
