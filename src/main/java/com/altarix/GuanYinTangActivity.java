/*
 * Shows one worship hall of the game, with the user's name and VIP bar, a looping hall track, the
 * offerings on its altar, and buttons that open other screens or send incense and lamp requests.
 * onCreate reads the launch extras (intiget), fills the views (initview), then starts the altar
 * fetch (intidata). That fetch runs httpGetTask1, whose SAX handler rebuilds goods and, when the
 * document ends, draws each item into the nine slots and dismisses the spinner. The incense and
 * lamp buttons run httpGetTask instead, and an "ok" reply restarts this screen with the same
 * extras so the altar reloads. The num flag, the shared mpDialog spinner and the goods list link
 * the lifecycle methods, the click handler and the two tasks.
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tools.Music;

import view.MyProgressbar;

/**
 * 观音厅
 */

public class GuanYinTangActivity extends Activity implements View.OnClickListener {
	private ImageView setting;
	private ImageView qiandao;
	private ImageView libao;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView chongzhi;
	private ImageView backmap;
	private int num =1;
	/**
	 * user, uid and isNew come from the launch extras and are passed on in every bundle this
	 * screen builds.
	 */
	private String user;
	private String uid;
	private String isNew;
	private TextView username;
	private TextView viplevel;
	private MyProgressbar vipProgressBar;
	/**
	 * VIP progress from the extras, drawn against a bar whose max is 10000, so a value of 5000
	 * fills it halfway.
	 */
	private int progress;
	private int level;
	private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
	private ImageView xiang, lazhu1, lazhu2;
	private ImageView entergongdexiang ;
	/**
	 * Set to the newest instance in onCreate; nothing in this class clears it.
	 */
	public static Activity activity;
	private ImageView gongfeng;
	private ImageView shangxiang, diandeng;
	private ImageView back, xuyuan;
	/**
	 * Stays null until the first altar reply starts parsing, and is then replaced by a new list
	 * for each reply; the offering button reads it to count filled slots.
	 */
	private ArrayList<Goods> goods;
	/**
	 * The nine offering slots, filled from index 0 upward by the altar parser.
	 */
	private ImageView[] images;
	/**
	 * The single spinner shared by both tasks and the handler; showProgressDialog replaces it, so
	 * only the latest dialog can be dismissed through this field.
	 */
	private ProgressDialog mpDialog;

	/**
	 * Created on the main thread, so background request failures can post here and the toast and
	 * dismiss run on the UI thread; only what == 1 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(GuanYinTangActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android accepts a window feature request only before content is set, so this must come
		// before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guanyintang_activity_layout);
		intiget();
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
		initview();
		intidata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// num starts at 1 and is set to 2 on navigation or leaving, and back to 1 in onRestart.
		// While it is 2, stopping this screen does not pause the music, so it keeps playing into
		// the next screen.
		if(num==1){
			Music.pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets num to 2 before finishing, so onStop leaves the music playing, and returns
		// true so the key goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			num=2;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		num=1;
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
	}

	/**
	 * Fetches the offerings shown on this hall's altar. The spinner is cancelable only by the
	 * result: it is dismissed in endDocument or, on a network exception or an empty or unreadable
	 * reply, by the handler.
	 */
	private void intidata(){
		HashMap<String, String> data = new HashMap<String, String>();
		// The same fixed "a" value goes with every request in this class; godID "2" is also put
		// into every bundle for child screens.
		data.put("a","0.19129645405337214");
		data.put("uid", uid);
		data.put("godID","2");
		showProgressDialog(this, "正在用意念加载！");
		// The spinner is shown before the task starts, so endDocument or the handler always has a
		// dialog to dismiss; doInBackground runs off the main thread and onPostExecute back on it.
		new httpGetTask1(data).execute(Config.GETGODGOODS_URL);
	}

	private void intiget() {
		// Needs extras on the launching intent, because getExtras() returns null without them and
		// these calls would then throw; a missing int reads as 0 and a missing string as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid = this.getIntent().getExtras().getString("uid");
	}

	private void initview() {
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		// The slots follow the layout ids out of numeric order, so images[0..8] are image02, 03,
		// 01, 04, 07, 06, 08, 05, 09 in turn.
		image1 = findViewById(R.id.guanyuintang_image02);
		image2 = findViewById(R.id.guanyuintang_image03);
		image3 = findViewById(R.id.guanyuintang_image01);
		image4 = findViewById(R.id.guanyuintang_image04);
		image5 = findViewById(R.id.guanyuintang_image07);
		image6 = findViewById(R.id.guanyuintang_image06);
		image7 = findViewById(R.id.guanyuintang_image08);
		image8 = findViewById(R.id.guanyuintang_image05);
		image9 = findViewById(R.id.guanyuintang_image09);
		lazhu1 = findViewById(R.id.guanyindian_lazhu);
		lazhu2 = findViewById(R.id.guanyindian_lazhuyou);
		xiang = findViewById(R.id.guanyuintang__xiang);
		xuyuan = findViewById(R.id.guanyintang_xuyuan);
		shangxiang = findViewById(R.id.guanyintang_shangxiang);
		diandeng = findViewById(R.id.guanyintang_diandeng);
		gongfeng = findViewById(R.id.guanyintang_gongfeng);
		back = findViewById(R.id.guanyintang_fanhui);
		entergongdexiang = findViewById(R.id.guanyintang_gongdexiang);
		// Nine slots, the same limit the offering button checks before opening the offering
		// screen.
		images = new ImageView[9];
		images[0] = image1;
		images[1] = image2;
		images[2] = image3;
		images[3] = image4;
		images[4] = image5;
		images[5] = image6;
		images[6] = image7;
		images[7] = image8;
		images[8] = image9;

		/*
		 * 点击监听
		 */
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
		entergongdexiang.setOnClickListener(this);
		xuyuan.setOnClickListener(this);

		/*
		 * 显示初始化
		 */
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Levels outside 1 to 3 leave the VIP text as the layout sets it.
		if (level == 1) {
			viplevel.setText("VIP初");
		} else if (level == 2) {
			viplevel.setText("VIP中");
		} else if (level == 3) {
			viplevel.setText("VIP高");
		}

	}

	@Override
	public void onClick(View v) {
		// Every destination except the merit box gets the same bundle, including godID "2" and
		// type 1.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "2");
		bundle.putInt("type", 1);
		switch (v.getId()) {

		case R.id.ivbackmap:
			// The map starts its own music, which this screen's onStop must not pause.
			num=2;
			finish();
			break;
		// Sign-in, recharge and settings leave num at 1, so the music pauses while those screens
		// are in front.
		case R.id.ivqiandao:
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both "1" and "0" open the same gift screen; any other value, null included, does
			// nothing.
			if("1".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("0".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			// num is set before startActivity so the stop that follows the launch does not pause
			// the music.
			num=2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(this, ShopActivity.class);
			shopintent.putExtras(bundle);
			num=2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			// Leaves num unchanged, so music pauses when this screen stops.
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Incense and lamp requests differ only in typeID, "14" here and "15" below; both go
		// through httpGetTask, whose "ok" reply reloads this screen.
		case R.id.guanyintang_shangxiang:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a","0.19129645405337214");
			data.put("uid", uid);
			data.put("godID","2");
			data.put("typeID","14");
			// num stays 2 even if the request fails, until onRestart resets it.
			num=2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.guanyintang_diandeng:
			HashMap<String, String> data1 = new HashMap<String, String>();
			data1.put("a","0.19129645405337214");
			data1.put("uid", uid);
			data1.put("godID","2");
			data1.put("typeID","15");
			num=2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.guanyintang_gongfeng:
			// 供品列表未加载时视为供台为空
			// Incense (檀香) and the lamp (油灯) take none of the nine slots.
			int offered=0;
			for(int i=0;goods != null && i<goods.size();i++){
				if(!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())){
					offered++;
				}
			}
			// Example: an altar with incense, a lamp and eight other items gives offered = 8, so
			// the offering screen opens; a ninth item gives 9 and the toast instead.
			if(offered<9){
				num=2;
				Intent intent1 = new Intent(this, GongpinActivity.class);
				intent1.putExtras(bundle);
				startActivity(intent1);
			}else{
				Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.guanyintang_fanhui:
			num=2;
			finish();
			break;
		// Finishing after the launch keeps this hall out of the back stack, so Back from the wish
		// screen does not come back here.
		case R.id.guanyintang_xuyuan:
			num=2;
			Intent gxuyuanintent = new Intent(this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			finish();
			break;
		case R.id.guanyintang_gongdexiang:
			// This bundle leaves out godID and type, unlike the shared one.
			Bundle bundle1 = new Bundle();
			bundle1.putInt("progress", progress);
			bundle1.putString("user", user);
			bundle1.putString("isNew", isNew);
			bundle1.putString("uid", uid);
			bundle1.putInt("level", level);
			num=2;
			Intent gongdexiangintent = new Intent(this, GuanyinqianActivity.class);
			gongdexiangintent.putExtras(bundle1);
			startActivity(gongdexiangintent);
			finish();
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog cannot be cancelled by the user; only a dismiss from a task or the handler
	 * removes it.
	 */
	public void showProgressDialog(Context context, String message) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * Draws the named item into slot count and returns false for names it does not know, so the
	 * caller advances count only for drawn items; count must be between 0 and 8.
	 */
	private boolean setimage(String itemName, int count) {
		boolean b=true;
		if ("蛋糕".equals(itemName)) {
			images[count].setImageResource(R.drawable.dangao);
		} else if ("草莓".equals(itemName)) {
			images[count].setImageResource(R.drawable.caomei);
		} else if ("香梨".equals(itemName)) {
			images[count].setImageResource(R.drawable.yali);
		} else if ("馒头".equals(itemName)) {
			images[count].setImageResource(R.drawable.mantou);
		} else if ("熏猪头".equals(itemName)) {
			images[count].setImageResource(R.drawable.zhutou);
		} else if ("烧鸡".equals(itemName)) {
			images[count].setImageResource(R.drawable.shaoji);
		} else if ("小熊猫香烟".equals(itemName)) {
			images[count].setImageResource(R.drawable.xiaoxiongmao);
		} else if ("中华香烟".equals(itemName)) {
			images[count].setImageResource(R.drawable.zhonghua);
		} else if ("XO洋酒".equals(itemName)) {
			images[count].setImageResource(R.drawable.yangjiu);
		} else if ("烧酒".equals(itemName)) {
			images[count].setImageResource(R.drawable.baijiu);
		} else if ("蜡烛".equals(itemName)) {
			images[count].setImageResource(R.drawable.lazhu2);
		} else if ("苹果".equals(itemName)) {
			images[count].setImageResource(R.drawable.pingguo);
		} else if ("净水".equals(itemName)) {
			images[count].setImageResource(R.drawable.jingshui);
		} else if ("康乃馨".equals(itemName)) {
			images[count].setImageResource(R.drawable.kangnaixin);
		} else if ("黄玫瑰".equals(itemName)) {
			images[count].setImageResource(R.drawable.huangmeigui);
		} else if ("金钥匙".equals(itemName)) {
			images[count].setImageResource(R.drawable.jinyaoshi);
		} else if ("圆梦石".equals(itemName)) {
			images[count].setImageResource(R.drawable.yuanmengshi);
		} else if ("桃花水晶石".equals(itemName)) {
			images[count].setImageResource(R.drawable.shuijingshi);
		} else if ("香蕉".equals(itemName)) {
			images[count].setImageResource(R.drawable.xiangjiao);
		} else if ("葡萄".equals(itemName)) {
			images[count].setImageResource(R.drawable.putao);
		} else if ("水蜜桃".equals(itemName)) {
			images[count].setImageResource(R.drawable.shuimitao);
		} else if ("水果拼盘".equals(itemName)) {
			images[count].setImageResource(R.drawable.shuiguopinpan);
		} else if ("大米饭".equals(itemName)) {
			images[count].setImageResource(R.drawable.damifan);
		} else if ("红烧鱼".equals(itemName)) {
			images[count].setImageResource(R.drawable.hongshaoyu);
		} else if ("粽子".equals(itemName)) {
			images[count].setImageResource(R.drawable.zongzi);
		} else if ("月饼".equals(itemName)) {
			images[count].setImageResource(R.drawable.yuebing);
		}else{
			b=false;
		}
		return b;
	}


	/**
	 * 上香、点灯task
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xml = null;
			try {
				xml = NetWork.sendGetRequest(params[0], data,"utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The spinner is dismissed before parsing because a successful reply ends by
				// restarting this screen.
				mpDialog.dismiss();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// 不解析外部实体
					try {
						// If the parser rejects either feature, the SAXException is swallowed and
						// parsing goes on with the parser's defaults.
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					MyHandler myHandler = new MyHandler();
					xr.setContentHandler(myHandler);
					// Parsing runs on the main thread inside onPostExecute, so the handler
					// callbacks may show toasts and start activities directly.
					xr.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		public class MyHandler extends DefaultHandler {
			private String tempName;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
			}

			@Override
			public void endDocument() throws SAXException {

			}

			@Override
			public void startElement(String uri, String localName, String qName,
									 Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// tempName is set on each element start and cleared on each end, so text after a
				// child element closes inside msg is not checked.
				tempName = localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				// Only text directly inside msg is checked. Any text but "ok" is the server's
				// message and is shown as a Toast.
				if ("msg".equals(tempName)) {
					// The comparison is made on each chunk of text the parser delivers for msg.
					if ("ok".equals(new String(ch, start, length))) {

						Bundle bundle = new Bundle();
						bundle.putInt("progress",progress);
						bundle.putString("user",user);
						bundle.putString("isNew",isNew);
						bundle.putString("uid",uid);
						bundle.putInt("level",level);
						// Restarts this screen with the same extras and finishes the old one, so
						// the new instance fetches the altar again; num was already set to 2 in
						// onClick, so the music is not paused.
						Intent reloadintent = new Intent(GuanYinTangActivity.this,GuanYinTangActivity.class);
						reloadintent.putExtras(bundle);
						startActivity(reloadintent);
						finish();
					} else {
						Toast.makeText(GuanYinTangActivity.this, ""
								+ new String(ch, start, length), Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	/**
	 * 获取观音厅供品task
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xml = null;
			try {
				xml = NetWork.sendGetRequest(params[0], data,"utf-8");
			} catch (Exception e) {
				// Posting here shows the failure toast and dismisses the spinner; the null
				// returned below then makes onPostExecute do nothing.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xml;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// 不解析外部实体
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					MyHandler myHandler = new MyHandler();
					xr.setContentHandler(myHandler);
					xr.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that cannot be parsed is reported the same way as a failed request.
					handler.sendEmptyMessage(1);
				}
			} else if (result != null) {
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		/**
		 * startElement sets currentstate to RSS_TITLE for itemName and RSS_TYPEID for typeID, and
		 * characters copies the text into the current good and resets the state to 0, so only the
		 * first text chunk of each field is kept.
		 */
		public class MyHandler extends DefaultHandler {
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;
			private String tempName;
			Goods good;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// A new list for each document, so each reply's items replace the previous ones
				// instead of adding to them.
				goods = new ArrayList<Goods>();
			}

			@Override
			public void endDocument() throws SAXException {
				// Example: items incense, apple, lamp, cake draw the incense image, put the apple
				// in slot 0, light both candles and put the cake in slot 1, ending with count = 2.
				int count =0;
				for(int i=0;i<goods.size();i++){
					if("檀香".equals(goods.get(i).getItemName())){
						xiang.setImageResource(R.drawable.xiang);
					}else if("油灯".equals(goods.get(i).getItemName())){
						lazhu1.setImageResource(R.drawable.lazhu1);
						lazhu2.setImageResource(R.drawable.lazhu1);
					}else {
						if(setimage(goods.get(i).getItemName(),count)){
							count++;
						}
					}
				}
				// The spinner is dismissed only after every item is drawn.
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName, String qName,
									 Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Each item element starts a new Goods; any element other than typeID or itemName
				// resets the state, so its text is ignored.
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					good = new Goods();
				} else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate = RSS_TITLE;
				}
				else {
					currentstate = 0;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// The finished item is added to goods only when its closing tag arrives.
				if ("item".equals(qName)) {
					goods.add(good);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// Text in any other state, including whitespace between elements, is dropped.
				switch (currentstate) {
					case RSS_TITLE:
						good.setItemName(theString);
						currentstate = 0;
						break;
					case RSS_TYPEID:
						good.setTypeID(theString);
						currentstate = 0;
						break;
				}

			}
		}
	}
}
