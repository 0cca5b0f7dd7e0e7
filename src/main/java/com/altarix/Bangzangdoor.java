/*
 * Door screen with two images as buttons: one opens Cangbaodong and the other ChongzhiActivity.
 * Each target receives this screen's own intent extras unchanged. The screen runs full screen
 * without a title bar.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cybedex.R;

/**
 * 宝藏洞门口：进入藏宝洞，或去充值；门前的粒子由particleView1显示
 */
public class Bangzangdoor extends Activity implements View.OnClickListener {
	/**
	 * Kept as fields only so this activity can be attached as their click listener.
	 */
	private ImageView enter, chongzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.baozangdoor);
		enter = findViewById(R.id.baozang_enter);
		chongzhi = findViewById(R.id.baozang_chongzhi);
		enter.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 进入的界面都带着地图传来的用户信息
		Bundle bundle = getIntent().getExtras();
		// The extras are read on every tap rather than stored, so both targets always get exactly
		// what the launching intent carried.
		switch (v.getId()) {
		case R.id.baozang_enter:
			Intent intent = new Intent(this, Cangbaodong.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.baozang_chongzhi:
			Intent chongzhi = new Intent(this, ChongzhiActivity.class);
			chongzhi.putExtras(bundle);
			startActivity(chongzhi);
			break;
		default:
			break;
		}
	}
}
