/*
 * Shows one deity's altar screen. It reads the user's name, VIP level, progress, new-user flag and
 * uid from the launching intent and fills the header, then fetches the altar's current items over
 * HTTP and lays them onto nine tray images, the incense and two candles. Taps either open other
 * screens with a shared bundle of those same values, or post an incense or lamp offering whose
 * "ok" reply restarts this screen so the altar loads again. Both network tasks send the request
 * off the UI thread, parse the XML reply with SAX in onPostExecute, and report failure through the
 * handler, which closes the shared loading dialog. The num flag decides whether onStop pauses the
 * background music.
 */
package com.altarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.Goods;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tools.Music;

import view.MyProgressbar;

/**
 * 钟馗殿
 * 
 */

public class ZhongkuidianActivity extends Activity implements View.OnClickListener {
	/** 用户名 */
	private TextView username;
	/** 用户等级 */
	private TextView viplevel;
	/** vip经验条 */
	private MyProgressbar vipProgressBar;
	/** 设置按钮 */
	private ImageView setting;
	/** 签到赠送 */
	private ImageView qiandao;
	/** 礼包 */
	private ImageView libao;
	/** 仓库 */
	private ImageView cangku;
	/** 杂货铺 */
	private ImageView zahuopu;
	/** 充值 */
	private ImageView chongzhi;
	/** 返回 */
	private ImageView backmap;
	/** 对应等级 */
	private int level;
	/** 传过来的经验条进度 */
	private int progress;
	/** 传过来的用户名字 */
	private String user;
	/** 是否为新用户 */
	private String isNew;
	/** 用户id */
	private String uid;
	/** 供台上9个图片 */
	private ImageView image1, image2, image3, image4, image5, image6, image7,
			image8, image9;
	/** 装图片 */
	private ImageView[] images;
	/** 装供品 */
	private ArrayList<Goods> goods;
	/** 香 */
	private ImageView xiang;
	/** 蜡烛 */
	private ImageView lazhu1;
	/** 蜡烛右 */
	private ImageView lazhu2;
	/** 许愿 */
	private ImageView xuyuan;
	/** 上香 */
	private ImageView shangxiang;
	/** 点灯 */
	private ImageView diandeng;
	/** 供奉 */
	private ImageView gongfeng;
	/** 返回 */
	private ImageView back;
	/** 用意念提交的动画 */
	private ProgressDialog mpDialog;
	/** 用来标记 是否 隐藏音乐 */
	private int num = 1;

	/**
	 * Points at the most recently created instance and is assigned in onCreate.
	 */
	public static Activity activity;

	// 请求失败时提示并关闭加载框
	private Handler handler = new Handler() {
		// The handler is created while the activity is constructed on the main thread, so messages
		// sent from doInBackground are handled on the UI thread, where the Toast and dismiss calls
		// are allowed.
		@Override
		public void handleMessage(Message msg) {
			// what == 1 is sent only by the two tasks when their request throws or its reply is
			// empty (or, for the altar load, unreadable).
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(ZhongkuidianActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				// Closes whichever dialog showProgressDialog created last, because each call
				// overwrites mpDialog.
				mpDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zhoangkuidian_activity_layout);
		// 接收传过来的数据
		progress = getIntent().getExtras().getInt("progress");
		// The launching intent must carry an extras bundle, or getExtras() returns null and these
		// reads throw. A missing int key reads as 0 and a missing string key reads as null.
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		activity = this;
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
		// initview runs after the extras are read, since it shows user, progress and level. It
		// runs before intidata, whose parse writes into the views that initview looks up.
		initview();
		intidata();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is only a hint to the VM to collect, and the VM may ignore it.
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// num stays 1 only while nothing has set it to 2, so the music pauses here only then.
		// The back key, the back icon and every in-app jump but settings, sign-in, gift and
		// recharge set it to 2 first, which lets the track keep playing into the next screen;
		// onRestart sets it back to 1.
		if (num == 1) {
			Music.pause();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			num = 2;

			ZhongkuidianActivity.this.finish();
			// Returning true consumes the key, so the default back handling does not also run.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		num = 1;
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}

	// 初始化数据
	private void intidata() {
		// godID是要查哪个钟馗的供品
		HashMap<String, String> data = new HashMap<String, String>();
		// The load request carries the fixed a value, the user id and god ID 7. httpGetTask1
		// parses the reply as a list of item elements.
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		data.put("godID", "7");
		// The dialog shows before the request starts and is closed by endDocument or by the
		// failure handler (request thrown, or reply empty or unreadable).
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.GETGODGOODS_URL);
	}

	// 初始化控件
	private void initview() {
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// The passed progress is read against a maximum of 10000, so a value of 2500 fills a
		// quarter of the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		image1 = findViewById(R.id.zhongkuidian_image02);
		image2 = findViewById(R.id.zhongkuidian_image03);
		image3 = findViewById(R.id.zhongkuidian_image01);
		image4 = findViewById(R.id.zhongkuidian_image04);
		image5 = findViewById(R.id.zhongkuidian_image07);
		image6 = findViewById(R.id.zhongkuidian_image06);
		image7 = findViewById(R.id.zhongkuidian_image08);
		image8 = findViewById(R.id.zhongkuidian_image05);
		image9 = findViewById(R.id.zhongkuidian_image09);
		lazhu1 = findViewById(R.id.zhongkuidian_lazhu);
		lazhu2 = findViewById(R.id.zhongkuidian_lazhuyou);
		xiang = findViewById(R.id.zhongkuidian_xiang);
		xuyuan = findViewById(R.id.zhongkuidian_xuyuan);
		shangxiang = findViewById(R.id.zhongkuidian_shangxiang);
		diandeng = findViewById(R.id.zhongkuidian_diandeng);
		gongfeng = findViewById(R.id.zhongkuidian_gongfeng);
		back = findViewById(R.id.zhongkuidian_fanhui);
		// 给images装入数据
		images = new ImageView[9];
		// This slot order is the order in which items fill the altar. The first shown item goes to
		// zhongkuidian_image02, the second to image03, the third to image01, and so on through
		// image09.
		images[0] = image1;
		images[1] = image2;
		images[2] = image3;
		images[3] = image4;
		images[4] = image5;
		images[5] = image6;
		images[6] = image7;
		images[7] = image8;
		images[8] = image9;
		// 设置点击监听事件
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		shangxiang.setOnClickListener(this);
		diandeng.setOnClickListener(this);
		gongfeng.setOnClickListener(this);
		back.setOnClickListener(this);
		xuyuan.setOnClickListener(this);
		// 把带过来的值显示到相应地方
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// 按等级显示
		if (level == 1) {

			// Any level other than 1, 2 or 3 leaves the VIP label as the layout sets it.
			viplevel.setText("VIP初");
		} else if (level == 2) {

			viplevel.setText("VIP中");
		} else if (level == 3) {

			viplevel.setText("VIP高");
		}
	}

	// btn的监听事件
	@Override
	public void onClick(View v) {
		// Each tap builds the same bundle of the screen's five values plus god ID 7 and type 3,
		// and every screen launched from here receives it.
		Intent intent;
		// 跳转数据
		Bundle bundle = new Bundle();
		// 传入普通界面的进度条到各个界面
		bundle.putInt("progress", progress);
		// 传入普通界面的用户名到各个界面
		bundle.putString("user", user);
		// 是否为新用户
		bundle.putString("isNew", isNew);
		// 用户id
		bundle.putString("uid", uid);
		// vip等级
		bundle.putInt("level", level);
		// 钟馗的ID
		bundle.putString("godID", "7");
		// 标记从哪里过来的
		bundle.putInt("type", 3);
		switch (v.getId()) {
		case R.id.setting:
			// 设置
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			// Settings, sign-in, gift and recharge leave num at 1, so onStop pauses the music
			// while those screens are open.
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);

			break;
		case R.id.ivqiandao:
			// 签到
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both branches open the same screen. An isNew value other than "1" or "0", null
			// included, opens nothing.
			if ("1".equals(isNew)) {
				// 如果为新用户，点击打开新手礼包
				intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)) {
				// 如果不是，同样打开礼包界面
				intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			// 打开仓库
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			num = 2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(this, ShopActivity.class);
			shopintent.putExtras(bundle);
			num = 2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			// 充值中心
			intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		// 这里是供奉供品
		case R.id.zhongkuidian_shangxiang:
			// godID是要哪个钟馗上供 typeID是要上供什么东西
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("godID", "7");
			data.put("typeID", "14");
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			// httpGetTask reloads this screen on an ok reply and shows the reply text otherwise.
			// Setting num to 2 keeps the music running through that reload.
			new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);

			break;
		case R.id.zhongkuidian_diandeng:
			// godID是要哪个钟馗上供 typeID是要上供什么东西
			HashMap<String, String> data1 = new HashMap<String, String>();
			data1.put("a", "0.19129645405337214");
			data1.put("uid", uid);
			data1.put("godID", "7");
			data1.put("typeID", "15");
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			// This is the same request as the incense case above except for typeID.
			new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);

			break;

		case R.id.zhongkuidian_gongfeng:
			// Only offerings count toward the nine, not 檀香 and 油灯. httpGetTask1's startDocument
			// creates goods; before that (or after a failed load) the altar counts as empty.
			int offered = 0;
			// For goods [檀香, 苹果, 馒头], offered ends at 2, so the offering screen opens. Nine or
			// more items that are neither incense nor lamp show the full-altar toast instead.
			for (int i = 0; goods != null && i < goods.size(); i++) {
				if (!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())) {
					offered++;
				}
			}
			if (offered < 9) {

				num = 2;
				Intent lastgongfenintent = new Intent(this, GongpinActivity.class);
				lastgongfenintent.putExtras(bundle);
				startActivity(lastgongfenintent);
			} else {
				Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.zhongkuidian_fanhui:
			num = 2;
			ZhongkuidianActivity.this.finish();
			break;
		case R.id.zhongkuidian_xuyuan:
			num = 2;
			Intent gxuyuanintent = new Intent(this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			// Finishing here means that leaving the wish screen returns to whatever was below this
			// one, not to the altar.
			this.finish();
			break;

		case R.id.ivbackmap:
			// The map starts its own music, which this screen's onStop must not pause.
			num = 2;
			this.finish();
			break;

		default:
			break;
		}
	}

	// 显示意念的动画
	public void showProgressDialog(Context context, String message) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		// Not cancelable, so the back key cannot close it. Only a dismiss from a parse or from the
		// failure handler does.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	// 供品图片对照表，并根据不同图片放入图片和位置
	private boolean setimage(String itemName, int count) {
		// Returns true only for a name in this table, which is how endDocument knows to advance to
		// the next slot. Unknown names leave images untouched. count must be 0 to 8 to index
		// images.
		boolean b = false;
		if ("蛋糕".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.dangao);
		} else if ("草莓".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.caomei);
		} else if ("香梨".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.yali);
		} else if ("馒头".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.mantou);
		} else if ("熏猪头".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.zhutou);
		} else if ("烧鸡".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.shaoji);
		} else if ("小熊猫香烟".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.xiaoxiongmao);
		} else if ("中华香烟".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.zhonghua);
		} else if ("XO洋酒".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.yangjiu);
		} else if ("烧酒".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.baijiu);
		} else if ("蜡烛".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.lazhu2);
		} else if ("苹果".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.pingguo);
		} else if ("净水".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.jingshui);
		} else if ("康乃馨".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.kangnaixin);
		} else if ("黄玫瑰".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.huangmeigui);
		} else if ("金钥匙".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.jinyaoshi);
		} else if ("圆梦石".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.yuanmengshi);
		} else if ("桃花水晶石".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.shuijingshi);
		} else if ("香蕉".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.xiangjiao);
		} else if ("葡萄".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.putao);
		} else if ("水蜜桃".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.shuimitao);
		} else if ("水果拼盘".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.shuiguopinpan);
		} else if ("大米饭".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.damifan);
		} else if ("红烧鱼".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.hongshaoyu);
		} else if ("粽子".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.zongzi);
		} else if ("月饼".equals(itemName)) {
			b = true;
			images[count].setImageResource(R.drawable.yuebing);
		}
		return b;
	}

	/**
	 * Posts an offering and reacts to the msg element of the reply.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// mpDialog is closed only when a body came back. After a network exception, result is
			// null and the handler message closes it instead; an empty body is failed the same way.
			if (!TextUtils.isEmpty(result)) {
				// The dialog is closed before parsing, since this reply either reloads the screen
				// or only shows a toast.
				mpDialog.dismiss();
				// 解析
				try {
					// sax解析
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					XMLReader xmlReader = saxParser.getXMLReader();
					// 不加载外部实体
					xmlReader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							// Every external entity reads as empty text, so only the reply string
							// itself is parsed.
							return new InputSource(new StringReader(""));
						}
					});
					// 设置内容处理器
					xmlReader.setContentHandler(new MyHandler());

					// Parsing runs on the UI thread here, so the handler may start an activity and
					// show toasts directly.
					xmlReader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e) {
					// A parse failure is only logged. The dialog was already dismissed above, so
					// nothing else is shown.
					e.printStackTrace();
				}

			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[0] is the URL passed to execute, and the map supplies the request's
				// parameters. This runs on the background thread.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e1) {

				// On failure the message is posted and null is returned, so onPostExecute takes
				// neither branch and no second message is sent.
				handler.sendEmptyMessage(1);
				e1.printStackTrace();
			}
			return result;
		}

		public class MyHandler extends DefaultHandler {
			private String tempName;

			/**
			 * 文档开始时触发该方法
			 */
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();

			}

			/**
			 * 文档结束时触发该方法
			 */
			@Override
			public void endDocument() throws SAXException {

			}

			/**
			 * startDocument()后调用的第一个方法，参数有命名空间 标记名
			 * 标记有限定名和prefixName和标记属性，当解析器开始解析某个元素的标签时触发
			 */
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Remembers which element is open, so characters can tell when it is reading msg
				// text.
				tempName = localName;

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {

				super.endElement(uri, localName, qName);
				// Cleared on every close, so text after </msg>, such as whitespace, is not treated
				// as msg.
				tempName = null;

			}

			/**
			 * 读取XML文件的值
			 */
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {

				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					// For <msg>ok</msg> this reloads the screen. Any other msg text, such as an
					// error string, is shown as a toast.
					if ("ok".equals(new String(ch, start, length))) {
						// 跳转数据
						Bundle bundle = new Bundle();
						// 传入普通界面的进度条到各个界面
						bundle.putInt("progress", progress);
						// 传入普通界面的用户名到各个界面
						bundle.putString("user", user);
						// 是否为新用户
						bundle.putString("isNew", isNew);
						// 用户id
						bundle.putString("uid", uid);
						// vip等级
						bundle.putInt("level", level);
						// The reload carries the same five values that onCreate reads, so the new
						// instance fetches the altar again and shows the offering. Finishing this
						// one stops the old copy from staying underneath.
						Intent reloadintent = new Intent(ZhongkuidianActivity.this,
								ZhongkuidianActivity.class);
						reloadintent.putExtras(bundle);
						startActivity(reloadintent);
						ZhongkuidianActivity.this.finish();
					} else {
						Toast.makeText(ZhongkuidianActivity.this,
								new String(ch, start, length),
								Toast.LENGTH_SHORT).show();
					}

				}

			}

		}

	}

	/**
	 * Loads the altar's items: it fills goods during the parse and draws them in endDocument.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// No dismiss happens in this method. The loading dialog is closed in endDocument once
			// parsing reaches the end, or by the handler when the reply is empty or unreadable.
			if (!TextUtils.isEmpty(result)) {
				// 解析
				try {
					// sax解析
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser saxParser = spf.newSAXParser();
					XMLReader xmlReader = saxParser.getXMLReader();
					// 不加载外部实体
					xmlReader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					// 设置内容处理器
					xmlReader.setContentHandler(new MyHandler());

					xmlReader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure here also posts the failure message. That message is what
					// closes the dialog when parsing stops before endDocument's dismiss.
					handler.sendEmptyMessage(1);
				}

			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e1) {
				// As in the offering task, null comes back, so onPostExecute posts nothing more.
				handler.sendEmptyMessage(1);
				e1.printStackTrace();
			}
			return result;
		}

		public class MyHandler extends DefaultHandler {
			// 存放相应标签文本变量
			private String tempName;
			// 当前处理的商品信息
			Goods good;
			/**
			 * currentstate picks where the next text goes. RSS_TITLE sets the item name,
			 * RSS_TYPEID sets the type ID, and 0 drops the text.
			 */
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			// 当前读到的标记位置
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;

			/**
			 * 文档开始时触发该方法
			 */
			@Override
			public void startDocument() throws SAXException {
				// Each parse gets a fresh list, so a reload never mixes in items from an earlier
				// reply. onClick reads this same field to count the altar.
				super.startDocument();
				// 初始化ArrayList变量
				goods = new ArrayList<Goods>();

			}

			/**
			 * 文档结束时触发该方法，把供品显示到供台上
			 */
			@Override
			public void endDocument() throws SAXException {
				// count is the next free tray slot. Incense and lamp have fixed views, and an item
				// advances count only when setimage knows its name. For [檀香, 苹果, 未知, 馒头], the
				// incense view is set, 苹果 goes to images[0], the unknown item is skipped and 馒头
				// goes to images[1].
				int count = 0;
				for (int i = 0; i < goods.size(); i++) {
					if ("檀香".equals(goods.get(i).getItemName())) {
						xiang.setImageResource(R.drawable.xiang);
					} else if ("油灯".equals(goods.get(i).getItemName())) {
						// One lamp item lights both candles.
						lazhu1.setImageResource(R.drawable.lazhu1);
						lazhu2.setImageResource(R.drawable.lazhu1);
					} else {
						if (setimage(goods.get(i).getItemName(), count)) {
							count++;
						}
					}
				}
				mpDialog.dismiss();

			}

			/**
			 * startDocument()后调用的第一个方法，参数有命名空间 标记名
			 * 标记有限定名和prefixName和标记属性，当解析器开始解析某个元素的标签时触发
			 */
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);

				// item does not change currentstate. typeID and itemName set it, and any other
				// element sets it back to 0, so stray text is dropped.
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					// Each item gets a new Goods. The text of its child elements is written into
					// it, and endElement adds it to goods.
					good = new Goods();
				} else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate = RSS_TITLE;
				} else {
					currentstate = 0;
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {

				super.endElement(uri, localName, qName);

				if ("item".equals(qName)) {

					// The Goods is added when the item closes, after its itemName and typeID text
					// have been set.
					goods.add(good);
				}

			}

			/**
			 * 读取XML文件的值
			 */
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {

				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// The state drops back to 0 after one text callback, so whitespace or a later
				// chunk before the next tag does not overwrite the stored value.
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;
				case RSS_TYPEID:
					good.setTypeID(theString);
					currentstate = 0;
					break;

				default:
					break;
				}

			}

		}

	}

}
