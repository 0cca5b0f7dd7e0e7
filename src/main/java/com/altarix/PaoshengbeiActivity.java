/*
 * Runs the holy-cup throwing step: each tap on the button draws a random number from 1 to 10,
 * which counts a good throw, marks a laughing throw, or does nothing. The extras read from the
 * launching intent are kept in fields and passed on unchanged to whichever activity comes next.
 * Three good throws open JieqianActivity. After a laughing throw, the next tap opens
 * BuyQianOkActivity instead. Both jumps finish this screen, and the close image finishes it
 * without a jump.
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
import android.widget.Toast;

import com.cybedex.R;

/**
 * 抛圣杯
 * 
 **/
public class PaoshengbeiActivity extends Activity implements View.OnClickListener {
	private Activity activity;
	private ImageView which,close;
	private Button ok;
	private TextView word;
	private int count;
	/**
	 * Throw counter shown on the button. It starts at 1, and the jump comes when it passes 3, that
	 * is after three good throws (1→2→3→4).
	 */
	private int cishu=1;
	private int what;
	private boolean isok;//抛出笑杯后为true，再点击即结束
	private int progress;
	private String isNew;
	private String user;
	private int level;
	private int number;
	private String uid;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.paoshengbei_layout);
		// The launching intent must carry an extras bundle, or getExtras() returns null and this
		// line throws. A missing int key reads as 0 and a missing string key as null.
		progress=getIntent().getExtras().getInt("progress");
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");
		level=getIntent().getExtras().getInt("level");
		number=getIntent().getExtras().getInt("number");
		uid=getIntent().getExtras().getString("uid");
		initview();
		intidata();
	}
    private void intidata(){
		
	}
    private void initview(){
    	which=findViewById(R.id.paoshengbeiwhich);
    	close=findViewById(R.id.paoshengbei_close);
    	 ok=findViewById(R.id.paoshengbei_button);
    	word=findViewById(R.id.paoshengbeiword);
    	close.setOnClickListener(this);
    	ok.setOnClickListener(this);
    	
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.gc();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paoshengbei_close:
			finish();
			break;
		case R.id.paoshengbei_button:
			// Once a laughing throw has set isok, the next tap skips the draw and forwards the
			// same six extras to BuyQianOkActivity.
			if (isok) {
				Bundle bundle = new Bundle();
				bundle.putInt("progress", progress);
				bundle.putString("user", user);
				bundle.putString("isNew", isNew);
				bundle.putString("uid", uid);
				bundle.putInt("level", level);
				bundle.putInt("number", number);
				// 直接结签
				Toast.makeText(PaoshengbeiActivity.this,
				"无效签，请继续解签", Toast.LENGTH_SHORT).show();
				Intent signintent = new Intent(PaoshengbeiActivity.this,
						BuyQianOkActivity.class);
				signintent.putExtras(bundle);
				startActivity(signintent);
				finish();
			} else {
				  // Math.random() is in [0,1), so count is 1 to 10: 4–10 (7 in 10) is a good
				  // throw, 1 or 2 (2 in 10) a laughing throw, and 3 changes nothing.
				  count = (int) (1 + 10 * Math.random());
					if (count > 3) {
						cishu++;
						// Good throws need not be consecutive, because a draw of 3 leaves cishu
						// alone: draws 5, 3, 9, 7 give cishu 2, 2, 3, 4, and the fourth tap opens
						// JieqianActivity.
						if (cishu > 3) {
							// 结签
							Bundle bundle = new Bundle();
							bundle.putInt("progress", progress);
							bundle.putString("user", user);
							bundle.putString("isNew", isNew);
							bundle.putString("uid", uid);
							bundle.putInt("level", level);
							bundle.putInt("number", number);
							Intent signintent = new Intent(
									PaoshengbeiActivity.this,
									JieqianActivity.class);
							signintent.putExtras(bundle);
							startActivity(signintent);
							finish();
						}
						// finish() does not end this method, so these view updates still run after the jump
						// above.
						which.setImageResource(R.drawable.shengbei);
						ok.setText("第" + cishu + "次抛圣杯");
						word.setText("圣杯");
					} else {
						// The two laughing-throw values show the same text and differ only in the
						// image.
						if (count == 1) {
							which.setImageResource(R.drawable.xiaobei1);
							word.setText("您抛出了笑杯，此签不灵，请重新抽签");
							ok.setText("点击继续抽签");
							isok = true;
						} else if (count == 2) {
							which.setImageResource(R.drawable.xiaobei2);
							ok.setText("点击继续抽签");
							word.setText("您抛出了笑杯，此签不灵，请重新抽签");
							isok = true;
						}
				}		
			}
			break;
		default:
			break;
		}
	}
}
