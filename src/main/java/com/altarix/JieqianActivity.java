/*
 * Displays one drawn lot picture chosen by the "number" extra and, when closed, returns to
 * GuanYinTangActivity. onCreate copies the shared user extras and number from the intent, initview
 * binds the close button and maps number to a picture, and onClick passes the same extras,
 * including number, to the next screen while finishing both this screen and the one held in
 * GuanyinqianActivity's static activity field.
 */
package com.altarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import com.cybedex.R;

public class JieqianActivity extends Activity implements View.OnClickListener {
	private ImageView close;// 页面关闭
	private ImageView which;
	private int progress;
	private String user;
	private int level;
	private String uid;
	private String isNew;
	private Activity activity;
	/**
	 * Index of the lot to show, read from the "number" extra; values 1 to 100 select a picture.
	 */
	private int number;
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jieqian_layout);
		// getExtras() returns null when the intent has no extras, so the caller must always send a
		// bundle; missing int keys read as 0 and missing string keys as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		// A missing "number" extra reads as 0, which matches no branch in initview, so the
		// ImageView keeps the image given in jieqian_layout.
		number = this.getIntent().getExtras().getInt("number");
		uid = this.getIntent().getExtras().getString("uid");
		// initview reads number, so it has to run after the extras are copied; called earlier it
		// would always see 0 and show no lot picture.
		initview();
		intidata();
	}
	private void intidata() {
	}
	private void initview() {
		close = findViewById(R.id.jieqian_close);
		which = findViewById(R.id.jieqian);
		
		close.setOnClickListener(this);
		
		// Each value from 1 to 100 maps to the drawable with the same index, for example number 37
		// sets pic37. Values below 1 or above 100 match no branch and the picture is left as the
		// layout set it. Adding a lot means adding another branch with the next index and a
		// drawable of the matching name.
		if(number==1){
			which.setImageResource(R.drawable.pic1);
		}else if(number==2){
			which.setImageResource(R.drawable.pic2);
		}else if(number==3){
			which.setImageResource(R.drawable.pic3);
		}else if(number==4){
			which.setImageResource(R.drawable.pic4);
		}else if(number==5){
			which.setImageResource(R.drawable.pic5);
		}else if(number==6){
			which.setImageResource(R.drawable.pic6);
		}else if(number==7){
			which.setImageResource(R.drawable.pic7);
		}else if(number==8){
			which.setImageResource(R.drawable.pic8);
		}else if(number==9){
			which.setImageResource(R.drawable.pic9);
		}else if(number==10){
			which.setImageResource(R.drawable.pic10);
		}else if(number==11){
			which.setImageResource(R.drawable.pic11);
		}else if(number==12){
			which.setImageResource(R.drawable.pic12);
		}else if(number==13){
			which.setImageResource(R.drawable.pic13);
		}else if(number==14){
			which.setImageResource(R.drawable.pic14);
		}else if(number==15){
			which.setImageResource(R.drawable.pic15);
		}else if(number==16){
			which.setImageResource(R.drawable.pic16);
		}else if(number==17){
			which.setImageResource(R.drawable.pic17);
		}else if(number==18){
			which.setImageResource(R.drawable.pic18);
		}else if(number==19){
			which.setImageResource(R.drawable.pic19);
		}else if(number==20){
			which.setImageResource(R.drawable.pic20);
		}else if(number==21){
			which.setImageResource(R.drawable.pic21);
		}else if(number==22){
			which.setImageResource(R.drawable.pic22);
		}else if(number==23){
			which.setImageResource(R.drawable.pic23);
		}else if(number==24){
			which.setImageResource(R.drawable.pic24);
		}else if(number==25){
			which.setImageResource(R.drawable.pic25);
		}else if(number==26){
			which.setImageResource(R.drawable.pic26);
		}else if(number==27){
			which.setImageResource(R.drawable.pic27);
		}else if(number==28){
			which.setImageResource(R.drawable.pic28);
		}else if(number==29){
			which.setImageResource(R.drawable.pic29);
		}else if(number==30){
			which.setImageResource(R.drawable.pic30);
		}else if(number==31){
			which.setImageResource(R.drawable.pic31);
		}else if(number==32){
			which.setImageResource(R.drawable.pic32);
		}else if(number==33){
			which.setImageResource(R.drawable.pic33);
		}else if(number==34){
			which.setImageResource(R.drawable.pic34);
		}else if(number==35){
			which.setImageResource(R.drawable.pic35);
		}else if(number==36){
			which.setImageResource(R.drawable.pic36);
		}else if(number==37){
			which.setImageResource(R.drawable.pic37);
		}else if(number==38){
			which.setImageResource(R.drawable.pic38);
		}else if(number==39){
			which.setImageResource(R.drawable.pic39);
		}else if(number==40){
			which.setImageResource(R.drawable.pic40);
		}else if(number==41){
			which.setImageResource(R.drawable.pic41);
		}else if(number==42){
			which.setImageResource(R.drawable.pic42);
		}else if(number==43){
			which.setImageResource(R.drawable.pic43);
		}else if(number==44){
			which.setImageResource(R.drawable.pic44);
		}else if(number==45){
			which.setImageResource(R.drawable.pic45);
		}else if(number==46){
			which.setImageResource(R.drawable.pic46);
		}else if(number==47){
			which.setImageResource(R.drawable.pic47);
		}else if(number==48){
			which.setImageResource(R.drawable.pic48);
		}else if(number==49){
			which.setImageResource(R.drawable.pic49);
		}else if(number==50){
			which.setImageResource(R.drawable.pic50);
		}else if(number==51){
			which.setImageResource(R.drawable.pic51);
		}else if(number==52){
			which.setImageResource(R.drawable.pic52);
		}else if(number==53){
			which.setImageResource(R.drawable.pic53);
		}else if(number==54){
			which.setImageResource(R.drawable.pic54);
		}else if(number==55){
			which.setImageResource(R.drawable.pic55);
		}else if(number==56){
			which.setImageResource(R.drawable.pic56);
		}else if(number==57){
			which.setImageResource(R.drawable.pic57);
		}else if(number==58){
			which.setImageResource(R.drawable.pic58);
		}else if(number==59){
			which.setImageResource(R.drawable.pic59);
		}else if(number==60){
			which.setImageResource(R.drawable.pic60);
		}else if(number==61){
			which.setImageResource(R.drawable.pic61);
		}else if(number==62){
			which.setImageResource(R.drawable.pic62);
		}else if(number==63){
			which.setImageResource(R.drawable.pic63);
		}else if(number==64){
			which.setImageResource(R.drawable.pic64);
		}else if(number==65){
			which.setImageResource(R.drawable.pic65);
		}else if(number==66){
			which.setImageResource(R.drawable.pic66);
		}else if(number==67){
			which.setImageResource(R.drawable.pic67);
		}else if(number==68){
			which.setImageResource(R.drawable.pic68);
		}else if(number==69){
			which.setImageResource(R.drawable.pic69);
		}else if(number==70){
			which.setImageResource(R.drawable.pic70);
		}else if(number==71){
			which.setImageResource(R.drawable.pic71);
		}else if(number==72){
			which.setImageResource(R.drawable.pic72);
		}else if(number==73){
			which.setImageResource(R.drawable.pic73);
		}else if(number==74){
			which.setImageResource(R.drawable.pic74);
		}else if(number==75){
			which.setImageResource(R.drawable.pic75);
		}else if(number==76){
			which.setImageResource(R.drawable.pic76);
		}else if(number==77){
			which.setImageResource(R.drawable.pic77);
		}else if(number==78){
			which.setImageResource(R.drawable.pic78);
		}else if(number==79){
			which.setImageResource(R.drawable.pic79);
		}else if(number==80){
			which.setImageResource(R.drawable.pic80);
		}else if(number==81){
			which.setImageResource(R.drawable.pic81);
		}else if(number==82){
			which.setImageResource(R.drawable.pic82);
		}else if(number==83){
			which.setImageResource(R.drawable.pic83);
		}else if(number==84){
			which.setImageResource(R.drawable.pic84);
		}else if(number==85){
			which.setImageResource(R.drawable.pic85);
		}else if(number==86){
			which.setImageResource(R.drawable.pic86);
		}else if(number==87){
			which.setImageResource(R.drawable.pic87);
		}else if(number==88){
			which.setImageResource(R.drawable.pic88);
		}else if(number==89){
			which.setImageResource(R.drawable.pic89);
		}else if(number==90){
			which.setImageResource(R.drawable.pic90);
		}else if(number==91){
			which.setImageResource(R.drawable.pic91);
		}else if(number==92){
			which.setImageResource(R.drawable.pic92);
		}else if(number==93){
			which.setImageResource(R.drawable.pic93);
		}else if(number==94){
			which.setImageResource(R.drawable.pic94);
		}else if(number==95){
			which.setImageResource(R.drawable.pic95);
		}else if(number==96){
			which.setImageResource(R.drawable.pic96);
		}else if(number==97){
			which.setImageResource(R.drawable.pic97);
		}else if(number==98){
			which.setImageResource(R.drawable.pic98);
		}else if(number==99){
			which.setImageResource(R.drawable.pic99);
		}else if(number==100){
			// pic100 is the last drawable handled here, so 100 is the highest number this screen
			// can display.
			which.setImageResource(R.drawable.pic100);
		}
	}
	
	/**
	 * Requests a garbage collection from the runtime once the screen is torn down; the runtime is
	 * free to ignore the request.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jieqian_close:
			// The bundle repeats the shared extras and the current number, so GuanYinTangActivity
			// receives the same values this screen was started with.
			Bundle bundle = new Bundle();
			bundle.putInt("progress", progress);
			bundle.putString("user", user);
			bundle.putString("isNew", isNew);
			bundle.putString("uid", uid);
			bundle.putInt("level", level);
			bundle.putInt("number", number);
			// The new GuanYinTangActivity is started first, then the activity referenced by
			// GuanyinqianActivity.activity is finished, and finally this screen, so neither of
			// those two screens stays behind the new one.
			Intent signintent = new Intent(this, GuanYinTangActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			// GuanyinqianActivity.activity must be set when the close button is pressed; if it is
			// null this line throws a NullPointerException and this screen is not finished.
			GuanyinqianActivity.activity.finish();
			finish();
			break;
		default:
			break;
		}

	}
}
