/*
 * Shows an altar screen for god 6. It reads the user's details from the launching intent, plays
 * looped music, and on open requests the god's goods list. The XML reply is parsed with SAX to
 * show offering, incense and lamp images. Clicks either open other screens, passing on the same
 * bundle, or send a request with a typeID; an "ok" reply to that request restarts this screen so
 * the altar reloads. Both background tasks report failures through one Handler, which toasts and
 * closes the shared progress dialog, and the num field decides whether onStop pauses the music.
 */
package com.altarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import dalvik.system.VMRuntime;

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

public class ZaoshenActivity extends Activity implements OnClickListener{

	private TextView username, viplevel;
	private MyProgressbar vipProgressBar;
	private ImageView setting, qiandao, libao, cangku, zahuopu, chongzhi;
	/**
	 * The layout ids are not taken in order: image1 is zaoshendian_image02 and image3 is
	 * zaoshendian_image01, and so on. This decides which slot shows which offering once they go
	 * into images.
	 */
	private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9, 
	lazhu1, lazhu2, xiang, shangxiang, diandeng, gongfeng, backmap, back, xuyuan;
	private ProgressDialog mpDialog;
	private String uid;
	/**
	 * Nine offering slots. endDocument fills them from index 0 upward through setimage, so the
	 * first recognised offering always lands in images[0].
	 */
	private ImageView[] images;
	
	/**
	 * VIP progress out of 10000, the bar's max set in initview. For example, 2500 draws a
	 * quarter-full bar.
	 */
	private int progress;

	private String user;
	private String isNew;
	private int level;
	/**
	 * 1 means the next onStop pauses the music. 2 means the screen is being left for a screen that
	 * keeps it playing.
	 */
	private int num = 1;
	/**
	 * Null until the first altar load's startDocument, and replaced on every parse of that reply.
	 * The gongfeng click reads it to decide whether the altar is full.
	 */
	private ArrayList<Goods> goods;
	/**
	 * Static reference to the most recently created instance of this screen, set in onCreate.
	 */
	public static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zaoshendian_activity_layout);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		//设置预留空间
		VMRuntime.getRuntime().setMinimumHeapSize(1024 * 1024 * 14);
		// The launching intent must carry extras, or getExtras returns null and the next line
		// throws. A missing int key reads as 0 and a missing string key as null.
		Bundle bundle = getIntent().getExtras();
		progress = bundle.getInt("progress");
		isNew = bundle.getString("isNew");
		user = bundle.getString("user");
		level = bundle.getInt("level");
		uid = bundle.getString("uid");
		activity = this;
		if(Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
		// initview must run first, because the altar load's parse writes into the views and the
		// images array it fills.
		initview();
		intidata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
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
		// num stays 1 when this screen is left for settings, sign-in, gift, recharge or another app.
		// Any other screen change or back press sets it to 2, so the music keeps playing into the next
		// screen; onRestart sets it back to 1.
		if(num == 1){
			Music.pause();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Set before finish so that the onStop that follows leaves the music playing.
			num = 2;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		num = 1;
		if(Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}
	
	
	/**
	 * The background tasks post what=1 when a request throws or its reply is empty (or, for the
	 * altar load, unreadable). This runs on the thread that created the handler, so the toast and
	 * dismiss happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				Toast.makeText(ZaoshenActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
				mpDialog.dismiss();
			}
		};
	};
	/**
	 * Loads the offerings for godID 6 on open. The results fill the altar in endDocument; a failed,
	 * empty or unreadable reply is failed through the handler.
	 */
	private void intidata(){
		// Every request here sends the same "a" value and godID 6 with the user's uid.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		data.put("godID", "6");
		// The dialog is shown before the task starts. A good reply closes it in endDocument; a
		// throwing, empty or unreadable reply closes it through the handler.
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.GETGODGOODS_URL);
	}
	private void initview() {

		
		username = this.findViewById(R.id.txusername);
		viplevel = this.findViewById(R.id.tvvip);
		vipProgressBar = this.findViewById(R.id.vipprogressBar);
		vipProgressBar.setMax(10000);
		setting = this.findViewById(R.id.setting);
		qiandao = this.findViewById(R.id.ivqiandao);
		libao = this.findViewById(R.id.ivlibao);
		cangku = this.findViewById(R.id.ivcangku);
		zahuopu = this.findViewById(R.id.ivzahuo);
		chongzhi = this.findViewById(R.id.ivchongzhi);
		backmap = this.findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		image1 = this.findViewById(R.id.zaoshendian_image02);
		image2 = this.findViewById(R.id.zaoshendian_image03);
		image3 = this.findViewById(R.id.zaoshendian_image01);
		image4 = this.findViewById(R.id.zaoshendian_image04);
		image5 = this.findViewById(R.id.zaoshendian_image07);
		image6 = this.findViewById(R.id.zaoshendian_image06);
		image7 = this.findViewById(R.id.zaoshendian_image08);
		image8 = this.findViewById(R.id.zaoshendian_image05);
		image9 = this.findViewById(R.id.zaoshendian_image09);
		lazhu1 = this.findViewById(R.id.zaoshendian_lazhu);
		lazhu2 = this.findViewById(R.id.zaoshendian_lazhuyou);
		xiang = this.findViewById(R.id.zaoshendian_xiang);
		shangxiang = this.findViewById(R.id.zaoshendian_shangxiang);
		diandeng = this.findViewById(R.id.zaoshendian_diandeng);
		gongfeng = this.findViewById(R.id.zaoshendian_gongfeng);
		back = this.findViewById(R.id.zaoshendian_fanhui);
		xuyuan = this.findViewById(R.id.zaoshendian_xuyuan);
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

		username.setText(user);
		vipProgressBar.setProgress(progress);
		// A level outside 1 to 3 leaves whatever text the layout gives the VIP label.
		if(level == 1)
			viplevel.setText("VIP初");
		else if(level == 2)
			viplevel.setText("VIP中");
		else if(level == 3)
			viplevel.setText("VIP高");
		
		
	}

	@Override
	public void onClick(View v) {

		// One bundle serves every destination. It repeats this screen's extras and adds godID "6"
		// and type 3.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "6");
		bundle.putInt("type", 3);
		switch (v.getId()) {

		case R.id.setting:
			Toast.makeText(ZaoshenActivity.this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(ZaoshenActivity.this,
					Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// The map starts its own music, which this screen's onStop must not pause.
			num = 2;
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(ZaoshenActivity.this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;

		case R.id.ivlibao:
			// Both "1" and "0" open the same gift screen. Any other isNew value, null included,
			// makes the click do nothing.
			if ("1".equals(isNew)) {
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		case R.id.ivcangku:

			Toast.makeText(ZaoshenActivity.this, "欢迎来到仓库", Toast.LENGTH_SHORT)
					.show();
			Intent storeintent = new Intent(ZaoshenActivity.this,
					MyStore.class);
			storeintent.putExtras(bundle);
			// Set before starting the store, so this screen's onStop keeps the music playing.
			num = 2;
			startActivity(storeintent);
			break;

		case R.id.ivzahuo:
			Toast.makeText(ZaoshenActivity.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT)
					.show();
			Intent shopintent = new Intent(ZaoshenActivity.this, ShopActivity.class);
			shopintent.putExtras(bundle);
			num = 2;
			startActivity(shopintent);
			break;

		case R.id.ivchongzhi:
			// num is unchanged, so the music pauses when this screen stops.
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			case R.id.zaoshendian_shangxiang:
			// typeID 14 is the only value that differs from the lamp button's request, which sends
			// 15. httpGetTask's parser reads the reply.
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("godID", "6");
			data.put("typeID", "14");
			// The screen only stops if the reply is "ok" and it restarts itself. That restart then
			// keeps the music through onStop.
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.zaoshendian_diandeng:
			HashMap<String, String> data1 = new HashMap<String, String>();
			data1.put("a", "0.19129645405337214");
			data1.put("uid", uid);
			data1.put("godID", "6");
			data1.put("typeID", "15");
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.zaoshendian_gongfeng:
			// Only offerings count, not incense (檀香) and lamp (油灯), so the altar reads as full
			// at 9 offerings; goods not loaded (yet) count as an empty altar.
			int offered = 0;
			for(int i = 0; goods != null && i < goods.size(); i++){
				if(!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())){
					offered++;
				}
			}
			// For example, with 8 offerings plus incense and a lamp loaded, goods holds 10 items
			// but offered is 8. Since 8 < 9, the offerings screen opens.
			if(offered<9){
			num = 2;
			Intent intent1 = new Intent(ZaoshenActivity.this, GongpinActivity.class);
			intent1.putExtras(bundle);
			startActivity(intent1);}
			else
				Toast.makeText(ZaoshenActivity.this, "供台已经满了", Toast.LENGTH_SHORT)
				.show();
			break;
		case R.id.zaoshendian_fanhui:
			num = 2;
			finish();
			break;
		case R.id.zaoshendian_xuyuan:
			num = 2;
			Intent gxuyuanintent = new Intent(ZaoshenActivity.this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			// Finishing after the start means that backing out of GetMessage does not return here.
			finish();
			break;
		default:
			break;
		}

	}
	 //开启一个玩度中的进度条
 	public void showProgressDialog(Context context, String message) {
 		// Each call replaces the shared dialog. The handler and the parsers always dismiss the
 		// latest one, so an earlier dialog still showing is no longer reachable through this
 		// field.
 		mpDialog = null;
 		mpDialog = new ProgressDialog(context);
 		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		mpDialog.setMessage(message);
 		mpDialog.setCancelable(false);
 		mpDialog.show();
 	}
 	/**
 	 * Sends an altar change request on a background thread. On the UI thread it reads the reply's
 	 * msg element, which either restarts this screen or toasts the message text.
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
		protected String doInBackground(String... url) {
			String result = null;

			try {
				// Runs off the UI thread. If this throws, result stays null, and onPostExecute
				// then leaves the dialog to the handler.
				result = NetWork.sendGetRequest(url[0], data, "utf-8");
			} catch (Exception e) {
				// The handler runs on the UI thread, so the toast and dismiss are not done from
				// this background thread.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			// Dismissed only on a non-empty reply. A failed request returns null, and the handler
			// closes the dialog instead; an empty reply is failed through the handler here.
			if (!TextUtils.isEmpty(s)) {
				// Dismissed before parsing, so a parse error leaves no dialog open. Such an error
				// is only printed.
				mpDialog.dismiss();
				try {

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader;

					xmlReader = parser.getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(s)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (s != null) {
				handler.sendEmptyMessage(1);
			}
		}

		/**
		 * 
		 * 解析XML数据用的事件驱动类
		 * 
		 */
		public class MyHandler extends DefaultHandler {
			/**
			 * Local name of the element being read. It is cleared at each element's end, so text
			 * between elements never matches "msg".
			 */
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

				if ("msg".equals(tempName)) {
					if("ok".equals(new String(ch, start, length))){
					// The new instance receives the user's details and reloads the altar in its
					// own onCreate. The bundle carries no godID or type, because onCreate does not
					// read them.
					Bundle bundle = new Bundle();
					bundle.putInt("progress", progress);
					bundle.putString("user", user);
					bundle.putString("isNew", isNew);
					bundle.putString("uid", uid);
					bundle.putInt("level", level);
					Intent reloadintent = new Intent(ZaoshenActivity.this,
							ZaoshenActivity.class);
					reloadintent.putExtras(bundle);
					startActivity(reloadintent);
					finish();
					}
					else
						Toast.makeText(ZaoshenActivity.this, new String(ch, start, length), Toast.LENGTH_SHORT)
						.show();
				}
			}

		}
	}
 	/**
 	 * Shows the drawable for a known offering name in slot i and returns true. An unknown name
 	 * returns false and changes no image, so the caller reuses the slot. For example, the names
 	 * 蛋糕, an unknown one, then 草莓 fill slots 0 and 1.
 	 */
 	private boolean setimage(String name, int i) {
 		boolean found = true;
 		if("蛋糕".equals(name)){
 			images[i].setImageResource(R.drawable.dangao);
 			}
 		else if("草莓".equals(name)){
 			images[i].setImageResource(R.drawable.caomei);
 		}
 		else if("香梨".equals(name)){
 			images[i].setImageResource(R.drawable.yali);
 		}
 		else if("馒头".equals(name)){
 			images[i].setImageResource(R.drawable.mantou);
 		}
 		else if("熏猪头".equals(name)){
 			images[i].setImageResource(R.drawable.zhutou);
 		}
 		else if("烧鸡".equals(name)){
 			images[i].setImageResource(R.drawable.shaoji);
 		}
 		else if("小熊猫香烟".equals(name)){
 			images[i].setImageResource(R.drawable.xiaoxiongmao);
 		}
 		else if("中华香烟".equals(name)){
 			images[i].setImageResource(R.drawable.zhonghua);
 		}
 		else if("XO洋酒".equals(name)){
 			images[i].setImageResource(R.drawable.yangjiu);
 		}
 		else if("烧酒".equals(name)){
 			images[i].setImageResource(R.drawable.baijiu);
 		}
 		else if("蜡烛".equals(name)){
 			images[i].setImageResource(R.drawable.lazhu2);
 		}
 		else if("苹果".equals(name)){
 			images[i].setImageResource(R.drawable.pingguo);
 		}
 		else if("净水".equals(name)){
 			images[i].setImageResource(R.drawable.jingshui);
 		}
 		else if("康乃馨".equals(name)){
 			images[i].setImageResource(R.drawable.kangnaixin);
 		}
 		else if("黄玫瑰".equals(name)){
 			images[i].setImageResource(R.drawable.huangmeigui);
 		}
 		else if("金钥匙".equals(name)){
 			images[i].setImageResource(R.drawable.jinyaoshi);
 		}
 		else if("圆梦石".equals(name)){
 			images[i].setImageResource(R.drawable.yuanmengshi);
 		}
 		else if("桃花水晶石".equals(name)){
 			images[i].setImageResource(R.drawable.shuijingshi);
 		}
 		else if("香蕉".equals(name)){
 			images[i].setImageResource(R.drawable.xiangjiao);
 		}
 		else if("葡萄".equals(name)){
 			images[i].setImageResource(R.drawable.putao);
 		}
 		else if("水蜜桃".equals(name)){
 			images[i].setImageResource(R.drawable.shuimitao);
 		}
 		else if("水果拼盘".equals(name)){
 			images[i].setImageResource(R.drawable.shuiguopinpan);
 		}
 		else if("大米饭".equals(name)){
 			images[i].setImageResource(R.drawable.damifan);
 		}
 		else if("红烧鱼".equals(name)){
 			images[i].setImageResource(R.drawable.hongshaoyu);
 		}
 		else if("粽子".equals(name)){
 			images[i].setImageResource(R.drawable.zongzi);
 		}
 		else if("月饼".equals(name)){
 			images[i].setImageResource(R.drawable.yuebing);
 		}
 		else{
 			found = false;
 		}
 		return found;
 	}
 	//获取供品的物品数据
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
 		protected String doInBackground(String... url) {
 			String result = null;

 			try {
 				result = NetWork.sendGetRequest(url[0], data, "utf-8");
 			} catch (Exception e) {
 				handler.sendEmptyMessage(1);
 				e.printStackTrace();
 			}
 			return result;

 		}

 		@Override
 		protected void onPostExecute(String s) {
 			super.onPostExecute(s);

 			// Unlike httpGetTask, the dialog stays open here until endDocument has drawn the
 			// altar.
 			if (!TextUtils.isEmpty(s)) {
 				
 				try {
 					SAXParserFactory factory = SAXParserFactory.newInstance();
 					SAXParser parser = factory.newSAXParser();
 					XMLReader xmlReader;

 					xmlReader = parser.getXMLReader();
 					xmlReader.setContentHandler(new MyHandler());
 					xmlReader.parse(new InputSource(new StringReader(s)));

 				} catch (Exception e) {
 					e.printStackTrace();
 					// A reply that parses badly fails the same way as a request that throws.
 					handler.sendEmptyMessage(1);
 				}
 			} else if (s != null) {
 				// An empty reply fails as a request that throws does.
 				handler.sendEmptyMessage(1);
 			}
 		}

 		/**
 		 * 
 		 * 解析XML数据用的事件驱动类
 		 * 
 		 */
 		public class MyHandler extends DefaultHandler {

 			private String tempName;

 			final int RSS_TITLE = 1;
 			final int RSS_LINK = 2;
 			final int RSS_DESCRIPTION = 3;
 			final int RSS_CATEGORY = 4;
 			/**
 			 * Chooses which Goods field the next text fills. Only RSS_TITLE and RSS_TYPEID are
 			 * acted on in characters; every other state drops the text.
 			 */
 			int currentstate = 0;
 			final int RSS_PUBDATE = 5;
 			final int RSS_HUODE = 6;
 			final int RSS_VALIDITY = 7;
 			final int RSS_TYPEID = 8;
 			final int RSS_MONEY = 9;
 			Goods good;

 			@Override
 			public void startDocument() throws SAXException {
 				super.startDocument();
 				// 实例化
 				goods = new ArrayList<Goods>();
 			}

 			@Override
 			public void endDocument() throws SAXException {
 				// Next free offering slot. It moves only when setimage recognises the name.
 				int count = 0;
 				for(int i =0; i<goods.size(); i++){
 					if("檀香".equals(goods.get(i).getItemName())){
 						// Incense and lamp items go to their own fixed views and never use an
 						// offering slot.
 						xiang.setImageResource(R.drawable.xiang);
 					}
 					else if("油灯".equals(goods.get(i).getItemName())){
 						lazhu1.setImageResource(R.drawable.lazhu1);
 						lazhu2.setImageResource(R.drawable.lazhu1);
 					}
 					else{
 						if(setimage(goods.get(i).getItemName(), count)){
 							count++;
 							}
 						}
 				}

 				// Success path for the dialog opened in intidata, reached only after the whole
 				// reply has parsed.
 				mpDialog.dismiss();
 			}

 			@Override
 			public void startElement(String uri, String localName, String qName,
 					Attributes attributes) throws SAXException {
 				super.startElement(uri, localName, qName, attributes);

 				if (localName.equals("xml")) {
 					currentstate = 0;
 				} else if (localName.equals("item")) {
 					// A fresh Goods object for each item element. endElement adds it to goods when
 					// the item closes.
 					good = new Goods();

 				} else if (localName.equals("typeID")) {
 					currentstate = RSS_TYPEID;
 				} else if (localName.equals("itemName")) {
 					currentstate = RSS_TITLE;
 				} else {
 					// Any element not handled above resets the state, so its text is ignored.
 					currentstate = 0;
 				}

 			}

 			@Override
 			public void endElement(String uri, String localName, String qName)
 					throws SAXException {
 				super.endElement(uri, localName, qName);

 				if ("item".equals(qName)) {

 					// 添加到数组中
 					goods.add(good);

 				}

 			}

 			@Override
 			public void characters(char[] ch, int start, int length)
 					throws SAXException {

 				super.characters(ch, start, length);
 				String theString = new String(ch, start, length);
 				switch (currentstate) {
 				case RSS_TITLE:
 					good.setItemName(theString);
 					// Reset after the first text chunk, so only that chunk sets the field.
 					// Whitespace that follows before the next element cannot overwrite it.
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
