/*
 * Runs a whack-a-mole round on a 3x3 grid of image views and uploads the score when the round
 * ends. A background thread ticks about every 100 ms, ages the mice that are showing and decides
 * when a mouse appears or a miss is charged. It never touches views itself: it posts Messages to
 * Handlers, which change images, sound, score and the miss count on the thread that built the
 * Listener. Taps arrive through onClick. startGame must run before any tap or tick, because it
 * fills gridPack. When misses reach zero, gameover stops the loop, posts the score through
 * httpGetTask and offers restart or exit.
 */
package game;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.altarix.HitGameActivity;
import com.cybedex.R;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Listener implements OnClickListener {

	private HitGameActivity activity;
	private String uid;
	/**
	 * Static and volatile so the UI thread can stop the game thread's loop; the value is shared by
	 * every Listener instance.
	 */
	public static volatile boolean isrun = true;// 游戏运行状态
	private SoundPool soundPool;// 声音池
	/**
	 * Index i in imageBtn, imgBtnId and gridPack always means the same hole, 0 to 8, and msg.what
	 * carries that index between threads.
	 */
	private ImageView[] imageBtn = new ImageView[9];
	private int[] imgBtnId = new int[] { R.id.mouse1, R.id.mouse2, R.id.mouse3,
			R.id.mouse4, R.id.mouse5, R.id.mouse6, R.id.mouse7, R.id.mouse8,
			R.id.mouse9 }; // 老鼠位置
	private GridPack[] gridPack = new GridPack[9];// 容器数组
	private int score = 0;// 分数
	/**
	 * Counts game-thread ticks: one per loop pass, each about 100 ms, plus any 1 s sleep inside
	 * create.
	 */
	private int time = 0;// 游戏运行的时间
	/**
	 * Mice shown since the last hit; onClick resets it to 0, so a nonzero value when the next
	 * mouse is due means the previous one went unhit.
	 */
	private int count;// 控制每一个老鼠出现的次数
	private Dialog dialog;// 弹出框
	private ImageView hitstart, hitexit, hitRestart;
	private TextView text_score, game_number, hit_count, text_yuanbao,
			yuanbao_count;
	private ProgressDialog mpDialog;
	/**
	 * Read inside the loop, so an older thread sees a different reference and leaves once
	 * startGame assigns a new one.
	 */
	public static volatile Thread mythread;
	/**
	 * Starts at 4 and drops by one per handler_missnum message; reaching 0 ends the round.
	 */
	private int miss = 4;// 逃脱机会

	public Listener(HitGameActivity hitGameActivity, String uid) {
		activity = hitGameActivity;
		this.uid = uid;
		// 创建一个声音池
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// 第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
		soundPool.load(activity, R.raw.laoshu_hit, 1); // 当按下相应的被按button，发出相应声音
		// The dialog's buttons act only when clicked, so the score views below are found before
		// startGame or any scoring runs.
		showStartDialog();// 开始游戏

		text_score = activity.findViewById(R.id.hit_number);
		text_yuanbao = activity.findViewById(R.id.yuanbao_number);
		game_number = activity.findViewById(R.id.game_number);
		game_number.setText(miss + "");

	}

	/**
	 * 老鼠钻出来游戏占洞
	 */
	private Handler handler_up = new Handler() {// 老鼠钻出跌不游戏占洞的handler
		// Marks hole msg.what as showing a mouse, so onClick will score it and upimg will age it,
		// then swaps in the mouse image.
		public void handleMessage(Message msg) {
			gridPack[msg.what].setIsImg(1);// 设置相应设置数字为1
			imageBtn[msg.what].setBackgroundResource(R.drawable.mouse1);// 拉出相应位置的老鼠png图片
			Animation hit = AnimationUtils.loadAnimation(activity, R.anim.hit_dead);// 增加一个动画
			imageBtn[msg.what].setAnimation(hit);
			hit.cancel();
		}
	};

	/**
	 * Ticks between mice: create lowers it by one every 10 ticks and floors it at 10, so from 20
	 * it reaches 10 after about 100 ticks.
	 */
	private int timeCount = 20;

	/**
	 * 老鼠隐藏游戏占洞
	 */
	private Handler handler_down = new Handler() {
		// Posted on a timeout, on a hit and for every hole in startGame, so the sound plays in
		// each case, nine times when a round starts.
		public void handleMessage(Message msg) {
			soundPool.play(1, 1, 1, 0, 0, 1);// 播放声音
			imageBtn[msg.what].setBackgroundResource(R.drawable.mouse0);// 播放的同时，老鼠出现0的图片
		}
	};

	/**
	 * 常规计数，计算分数
	 */
	private Handler handler_score = new Handler() {
		public void handleMessage(Message msg) {
			// Each message adds one point; the second counter is score / 10 in integer division,
			// so 25 points show 2.
			score += 1;
			String a = String.valueOf(score);
			text_score.setText(a);
			text_yuanbao.setText((score / 10) + "");
		}
	};
	/**
	 * 游戏开始
	 */
	private Handler handler_start = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();// 删除对话框
			startGame();// 设置游戏
		}
	};
	/**
	 * 游戏失败判断处理
	 */
	private Handler handler_missnum = new Handler() {
		public void handleMessage(Message msg) {

			// Runs on the Handler's thread, so several miss messages may be queued before it runs;
			// clamping at 0 keeps the display from going below zero.
			miss -= 1;
			if (miss <= 0) {// 如果没有逃命次数了，额则执行gameover（）函数
				miss = 0;
				gameover();
			}
			game_number.setText(miss + "");
		}
	};

	/**
	 * 随机老鼠位置，并显示出来
	 */
	private void upimg() {

		// create may sleep 1 s before placing a mouse, so the aging below happens after that
		// delay.
		create();// 创建老鼠
		for (int i = 0; i <= 8; i++) {
			if (gridPack[i].getIsImg() == 1) {// 老鼠在洞外
				gridPack[i].setTime(gridPack[i].getTime() + 1);// 洞停留时间加1

			}
			// A mouse out for 20 ticks (about 2 s) is cleared here, but this charges no miss
			// itself; create charges it when the next mouse is due while count is still nonzero.
			if (gridPack[i].getIsImg() == 1 && gridPack[i].getTime() >= 20) {
				// 停留满20次仍未被打，老鼠缩回洞里

				gridPack[i].setIsImg(0);// 设置相应设置为0
				gridPack[i].setTime(0);// 设置停留的所有时间为0
				Message msg = new Message();
				msg.what = i;
				handler_down.sendMessage(msg);

			}
		}
	}

	/**
	 * 创建老鼠
	 */
	private void create() {
		// While miss is still 4 and a shown mouse is unhit, this posts a miss on each tick; the
		// decrement happens later on the Handler's thread.
		if (count != 0 && miss == 4) {
			Message msg = new Message();
			handler_missnum.sendMessage(msg);
		}
		// Since time starts at 0, the first tick already lowers timeCount from 20 to 19.
		if (time % 10 == 0) {// 每隔10次，老鼠出洞机会就会随之增加
			timeCount--;

			if (timeCount < 10) {
				timeCount = 10;
			}

		}
		// Example: timeCount drops to 19 at tick 0 and to 18 at tick 10, so at tick 18, 18 % 18 is
		// 0 and a mouse is due.
		if (time % timeCount == 0) {
			if (count != 0) {
				Message msg = new Message();
				handler_missnum.sendMessage(msg);
			}
			try {
				// The sleep runs on the game thread, so ticking pauses for a second each time a
				// mouse is due.
				Thread.sleep(1000);// 出洞速度1秒1次
				showMouse();// 显示老鼠
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在随机的洞里显示一只老鼠
	 */
	private void showMouse() {
		count++;
		// Picks hole 0 to 8 at random; if that hole already shows a mouse, the mouse is redrawn
		// and keeps its stay count.
		int num = (int) (Math.random() * 9);
		Message msg = new Message();
		msg.what = num;
		handler_up.sendMessage(msg);
	}

	/**
	 * 重写onclick方法
	 */
	@Override
	public void onClick(View v) {

		for (int i = 0; i <= 8; i++) {
			// Only a tap on a hole whose flag is 1 scores; taps on empty holes do nothing and cost
			// no miss.
			if (v.getId() == imgBtnId[i] && gridPack[i].getIsImg() == 1) {
				v.setBackgroundResource(R.drawable.mouse2);// 设置老鼠为被打到的图片
				gridPack[i].setIsImg(0);// 被打到设置0
				gridPack[i].setTime(0);
				// Resetting count tells create the shown mouse was hit, so no miss is charged when
				// the next one is due.
				count = 0;
				Message msg = new Message();
				msg.what = i;
				handler_score.sendMessage(msg);
				Message msg1 = new Message();
				msg1.what = i;
				handler_down.sendMessage(msg1);
				break;

			}

		}

	}

	/**
	 * 游戏失败提示框
	 */
	private void gameover() {
		// The game thread leaves its loop after finishing its current tick.
		isrun = false;// 设置游戏线程停止运行
		dialog = new Dialog(activity, R.style.dialog);// 设置提示框
		dialog.setContentView(R.layout.hit_gameover);// 设置提示框布局文件
		dialog.setCancelable(false);// 设置提示框失去焦点不消失        
		hitRestart = (ImageView) dialog.getWindow().findViewById(R.id.restart);//重新开始
		hit_count = (TextView) dialog.getWindow().findViewById(R.id.hit_count);//打到老鼠的数量
		hit_count.setText(text_score.getText().toString());//把相应数字显示到textview里面
		hitexit = dialog.findViewById(R.id.hit_exit2);// 退出游戏
		yuanbao_count = (TextView) dialog.getWindow().findViewById(
				R.id.yuanbao_count);
		yuanbao_count.setText(text_yuanbao.getText().toString());

		HashMap<String, String> data = new HashMap<String, String>();
		// The request parameters are uid and the score text under the key soccer.
		data.put("uid", uid);
		data.put("soccer", text_score.getText().toString());
		showProgressDialog(activity, "正在用意念加载！");
		new httpGetTask(data).execute(Config.SETSCORE_URL);

		hitexit.setOnClickListener(new OnClickListener() {// 给退出加监听，点击退出则关闭游戏界面

					@Override
					public void onClick(View v) {
						activity.finish();
					}
				});
		hitRestart.setOnClickListener(new OnClickListener() {// 当点击重新方可能监听

					@Override
					public void onClick(View v) {
						text_score.setText("0");
						text_yuanbao.setText("0");
						// Resets every value the tick logic reads to a fresh round's values before
						// startGame builds new GridPacks and a new thread.
						score = 0;
						miss = 4;
						timeCount = 20;
						time = 0;
						count = 0;
						isrun = true;// 设置运行为开始
						dialog.dismiss();
						game_number.setText(miss + "");
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("uid", uid);
						// text_score was set to "0" above, so this upload sends 0.
						data.put("soccer", text_score.getText().toString());
						showProgressDialog(activity, "正在用意念加载！");
						new httpGetTask(data).execute(Config.SETSCORE_URL);
						startGame();// 调用开始方法，开始游戏
					}
				});
		dialog.show();// 提示框显示

	}

	/**
	 * 提示框点击开始游戏的方法实现 /
	 */

	private void showStartDialog() {
		// Shares the dialog field with gameover; exit finishes the activity instead of starting a
		// round.
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.hitdialog_layout);
		dialog.setCancelable(false);
		hitstart = (ImageView) dialog.getWindow().findViewById(R.id.hitstart);
		hitexit = dialog.findViewById(R.id.hitexit);
		hitstart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				startGame();
			}
		});
		hitexit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		dialog.show();
	}

	/**
	 * 游戏开始方法 /
	 */

	private void startGame() {

		// Rebuilds all nine GridPacks with flag and stay time 0 and resets each image through
		// handler_down, so a restart shows no mouse left from the previous round.
		for (int i = 0; i <= 8; i++) {
			imageBtn[i] = activity.findViewById(imgBtnId[i]);// 获得图片
			imageBtn[i].setOnClickListener(this);// 给老鼠出洞加监听
			gridPack[i] = new GridPack();// 创建老鼠容器
			gridPack[i].setIsImg(0);
			gridPack[i].setTime(0);
			Message msg = new Message();
			msg.what = i;
			handler_down.sendMessage(msg);
		}
		// Must be set before the thread starts, because gameover left it false.
		isrun = true;// 每次开始（包括再次进入游戏）都让线程运行
		mythread = new Thread() {// 创建一个线程容器
			@Override
			public void run() {
				while (isrun && mythread == this) {// 新一局开始后旧线程退出
					try {
						Thread.sleep(100);
						upimg();
						time += 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		};
		mythread.start();// 启动游戏线程
	}

	/**
	 * Sends the given map as GET parameters to the URL in params[0] off the UI thread, then on the
	 * UI thread closes the progress dialog and parses the XML reply.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String rlt = "";
			try {
				rlt = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
				// A null or an empty reply is skipped by the TextUtils.isEmpty check in
				// onPostExecute.
				rlt = null;
			}
			return rlt;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses whichever dialog mpDialog refers to now, so showProgressDialog must run
			// before execute.
			mpDialog.dismiss();// 关闭进度条
			if (!(TextUtils.isEmpty(result))) {
				try {
					// 使用SAX解析字符串result
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					// 不加载外部实体
					xmlReader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId,
								String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/**
		 * Keeps the current element name from start tag to end tag, so characters reacts only to
		 * text directly inside msg: a value of 0 gives a success toast, and any other value is
		 * shown as an amount.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;// 临时保持标签名

			@Override
			public void startDocument() throws SAXException {
				// 当读到文档开始的时候调用
				super.startDocument();

			}

			@Override
			public void endDocument() throws SAXException {
				// 当读到文档结束的时候调用
			}

			// uri:命名空间
			// localName:标签名
			// qName: 标签名(唯一)
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				tempName = localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// Cleared at every end tag, so text after a closing msg tag is ignored.
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					// 当解析到标签里面的值的时候调用
					// 如果是0上传分数成功。其他返回就是元宝数量
					if (("0").equals(new String(ch, start, length))) {
						Toast.makeText(activity, "上传分数成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								activity,
								new String(ch, start, length) + "元宝已经放到您的账户",
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}

	}

	/**
	 * 等待对话框
	 */
	public void showProgressDialog(Context context, String message) {
		// Each call replaces the field, so onPostExecute dismisses only the newest dialog.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
}
