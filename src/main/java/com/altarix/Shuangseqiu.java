/*
 * Generates random lottery-style draws: six distinct red numbers from 1 to 33 plus one blue number
 * from 1 to 16. A click on the button starts a Mythread, which builds a fresh draw every 100 ms
 * for 20 rounds and posts each one to the main-thread handler. The handler writes the seven
 * values, zero-padded to two digits, into the seven TextViews. The isclick flag is shared between
 * the click handler, which sets it, and the worker thread, which clears it after its 20th round.
 */
package com.altarix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybedex.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

/*
 * 双色球随机选号：六个不重复的红球（1-33）和一个蓝球（1-16）。
 * */
public class Shuangseqiu extends Activity implements View.OnClickListener {

	/**
	 * num01 to num06 show the red values at list indexes 0 to 5; num07 shows the blue value at
	 * index 6.
	 */
	private TextView num01,num02,num03,num04,num05,num06,num07;
	private ImageView close;
	private Button choice;
	/**
	 * Loop condition of Mythread.run; it is written by both the UI thread and the worker, and any
	 * thread that reaches 20 rounds ends the loop for every running thread.
	 */
	private boolean isclick=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏，隐藏状态栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		 setContentView(R.layout.shuangseqiu_layout);
		 VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		 //堆大小设为14M
		 VMRuntime.getRuntime().setMinimumHeapSize(14 * 1024 * 1024);
		// Must follow setContentView, because findViewById only finds views once the layout is
		// inflated.
		initview();
	}
	private void initview(){
		num01=findViewById(R.id.num_01);
		num02=findViewById(R.id.num_02);
		num03=findViewById(R.id.num_03);
		num04=findViewById(R.id.num_04);
		num05=findViewById(R.id.num_05);
		num06=findViewById(R.id.num_06);
		num07=findViewById(R.id.num_07);
		close=findViewById(R.id.shuangseqiu_close);
		choice=findViewById(R.id.shuangseqiu_button);
		choice.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	/**
	 * Created as a field initializer during construction on the main thread, so handleMessage runs
	 * on the main thread, where the TextViews may be changed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 is the only message sent; obj is the seven-element list built by getnum.
			if (msg.what==1) {
				ArrayList<Integer> number=new ArrayList<Integer>();
				// Each value from 0 to 9 gets a leading zero, so 7 is shown as "07" while 23 stays
				// "23".
				number=(ArrayList<Integer>) msg.obj;
				// 个位数前补零
				if (number.get(0)==0||(number.get(0)==1)||number.get(0)==2||number.get(0)==3||number.get(0)==4||number.get(0)==5||number.get(0)==6||number.get(0)==7||number.get(0)==8||number.get(0)==9) {
					num01.setText("0"+String.valueOf(number.get(0)));
				}else {
					num01.setText(""+String.valueOf(number.get(0)));
				}
				if (number.get(1)==0||(number.get(1)==1)||number.get(1)==2||number.get(1)==3||number.get(1)==4||number.get(1)==5||number.get(1)==6||number.get(1)==7||number.get(1)==8||number.get(1)==9) {
					num02.setText("0"+String.valueOf(number.get(1)));
				}else {
					num02.setText(""+String.valueOf(number.get(1)));
				}
				if (number.get(2)==0||(number.get(2)==1)||number.get(2)==2||number.get(2)==3||number.get(2)==4||number.get(2)==5||number.get(2)==6||number.get(2)==7||number.get(2)==8||number.get(2)==9) {
					num03.setText("0"+String.valueOf(number.get(2)));
				}else {
					num03.setText(""+String.valueOf(number.get(2)));
				}
				if (number.get(3)==0||(number.get(3)==1)||number.get(3)==2||number.get(3)==3||number.get(3)==4||number.get(3)==5||number.get(3)==6||number.get(3)==7||number.get(3)==8||number.get(3)==9) {
					num04.setText("0"+String.valueOf(number.get(3)));
				}else {
					num04.setText(""+String.valueOf(number.get(3)));
				}
				if (number.get(4)==0||(number.get(4)==1)||number.get(4)==2||number.get(4)==3||number.get(4)==4||number.get(4)==5||number.get(4)==6||number.get(4)==7||number.get(4)==8||number.get(4)==9) {
					num05.setText("0"+String.valueOf(number.get(4)));
				}else {
					num05.setText(""+String.valueOf(number.get(4)));
				}
				if (number.get(5)==0||(number.get(5)==1)||number.get(5)==2||number.get(5)==3||number.get(5)==4||number.get(5)==5||number.get(5)==6||number.get(5)==7||number.get(5)==8||number.get(5)==9) {
					num06.setText("0"+String.valueOf(number.get(5)));
				}else {
					num06.setText(""+String.valueOf(number.get(5)));
				}
				if (number.get(6)==0||(number.get(6)==1)||number.get(6)==2||number.get(6)==3||number.get(6)==4||number.get(6)==5||number.get(6)==6||number.get(6)==7||number.get(6)==8||number.get(6)==9) {
					num07.setText("0"+String.valueOf(number.get(6)));
				}else {
					num07.setText(""+String.valueOf(number.get(6)));
				}
				
			}
		};
	};
	class Mythread extends Thread {
		/**
		 * Counted per thread, so a second click starts a new count of its own.
		 */
		int rounds = 0;
		public void run() {
			super.run();
			while (isclick) {
				getnum();
				rounds++;
				// 20 rounds at 100 ms each give about two seconds of changing numbers before the
				// last draw stays on screen.
				if (rounds==20) {
					isclick=false;
				}
			}
		}
		/**
		 * The first red value is added without a check; each later attempt draws 1 to 33 and keeps
		 * it only if it is not already in the list, stopping once there are six.
		 */
		private void getnum() {
			ArrayList<Integer> number = new ArrayList<Integer>();
			// Math.random() is in [0, 1), so times 33 plus 1, truncated, gives 1 to 33.
			int one = (int) (Math.random() * 33 + 1);
			number.add(one);
			for (int i = 0; i < 1000; i++) {
				int count = 0;
				if (number.size() == 6) {
					break;
				}
				int si = (int) (Math.random() * 33 + 1);
				for (int j = 0; j < number.size(); j++) {
					// The Integer element is unboxed, so this compares numeric values rather than
					// object identity.
					if (number.get(j) == si) {
						++count;
						break;
					}
				}
				if (count == 0) {
					number.add(si);
				}
			}
			// The blue value is drawn from its own 1 to 16 range and is not checked against the
			// red values.
			int blue = (int) (Math.random() * 16 + 1);
			number.add(blue);
			// A new list is built on each call, so a message already queued never sees the values
			// of a later draw.
			Message msg=new Message();
			msg.what=1;
			msg.obj=number;
			handler.sendMessage(msg);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shuangseqiu_close:
			finish();
			break;
		case R.id.shuangseqiu_button:
			// Resetting the flag is needed because the previous run left it false; without it the
			// new thread's loop would not run.
			isclick=true;
			new Mythread().start();
			break;
		default:
			break;
		}
	}
}
