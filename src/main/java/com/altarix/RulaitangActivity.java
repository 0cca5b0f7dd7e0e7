/*
 * Shows one user's altar for godID 1 and keeps it in step with the server. onCreate reads the user
 * extras, fills the header, and shows mpDialog before httpGetTask1 fetches the goods already
 * offered. httpGetTask1 parses that XML reply into goods with a SAX handler; its endDocument sets
 * the incense and lamp images and fills the nine altar slots through setimage. Button clicks
 * either open other screens with the same user extras or send an offering through httpGetTask,
 * whose "ok" reply restarts this screen so the altar loads again. The num field decides whether
 * onStop pauses the shared Music track, and each failing request reaches the handler, which shows
 * a toast and dismisses the dialog.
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

import view.GifView;
import view.MyProgressbar;

public class RulaitangActivity extends Activity implements View.OnClickListener {

	/**
	 * VIP progress from the intent, shown against the bar's max of 10000 and passed on unchanged
	 * to every screen opened from here.
	 */
	private int progress;
	/**
	 * New-user flag kept as a string; the gift button acts only on "1" or "0", and any other
	 * value, null included, opens nothing.
	 */
	private String isNew;
	private String user;
	/**
	 * Only 1, 2 and 3 get a VIP label in initview; any other value leaves the label text as laid
	 * out.
	 */
	private int level;
	private String uid;
	private TextView username;
	private TextView viplevel;
	private MyProgressbar vipProgressBar;
	private ImageView backmap;
	private ImageView setting;
	private ImageView qiandao;
	private ImageView libao;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView chongzhi;
	private GifView yan;
	private ImageView image1, image2, image3, image4, image5, image6, image7,
			image8, image9;
	private ImageView lazhu1, lazhu2, xiang, shangxiang, diandeng, gongfeng,
			back,message;
	private ImageView entergongdexiang;
	/**
	 * Holds the most recently created instance; the reload after an "ok" offering replaces it with
	 * the new one.
	 */
	public static Activity activity;
	private ProgressDialog mpDialog;
	/**
	 * Replaced by a fresh list each time httpGetTask1 starts parsing, so a reload never keeps
	 * entries from an earlier reply.
	 */
	private ArrayList<Goods> goods;
	/**
	 * The nine altar slots in fill order. The layout ids are not in numeric order (slot 0 is
	 * image02, slot 2 is image01), so initview's assignments decide where each good appears.
	 */
	private ImageView images[];
	// 1 = music pauses on stop; 2 = leaving for another screen, music keeps playing (back to 1
	// when this screen comes back)
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rulaitang_anctvity_layout);
		// The intent must carry extras, or getExtras() returns null and this line throws; a
		// missing key gives 0 for the ints and null for the strings.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		activity = this;
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianfotang, true);
		}
		initview();
		intidata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianfotang, true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Music pauses only while num is still 1. Every path to another screen but settings, sign-in,
		// gift and recharge sets num to 2 first, so the temple track keeps playing across the switch.
		if (this.num == 1) {
			Music.pause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back buttons: num becomes 2 first, so onStop leaves the music
		// playing.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			this.num = 2;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		this.num = 1;
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianfotang, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Loads the offerings already placed for godID 1. The non-cancelable dialog is closed by
	 * httpGetTask1 at endDocument, or by the handler when the request throws or its reply is
	 * empty or unreadable.
	 */
	private void intidata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", 0.19129645405337214 + "");
		data.put("uid", uid);
		data.put("godID", "1");
		// The dialog is shown before the task starts, so it already exists when endDocument or the
		// handler dismisses it.
		this.showProgressDialog(this, "正在用意念加载！");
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
		yan = this.findViewById(R.id.yan);
		image1 = this.findViewById(R.id.image02);
		image2 = this.findViewById(R.id.image03);
		image3 = this.findViewById(R.id.image01);
		image4 = this.findViewById(R.id.image04);
		image5 = this.findViewById(R.id.image07);
		image6 = this.findViewById(R.id.image06);
		image7 = this.findViewById(R.id.image08);
		image8 = this.findViewById(R.id.image05);
		image9 = this.findViewById(R.id.image09);
		lazhu1 = this.findViewById(R.id.rulaitang_lazhu);
		lazhu2 = this.findViewById(R.id.rulaitang_lazhuyou);
		xiang = this.findViewById(R.id.rulaitang_xiang);
		shangxiang = this.findViewById(R.id.rulaitang_shangxiang);
		diandeng = this.findViewById(R.id.rulaitang_diandeng);
		gongfeng = this.findViewById(R.id.rulaitang_gongfeng);
		back = this.findViewById(R.id.rulaitang_fanhui);
		message=this.findViewById(R.id.rulaitang_xuyuan);
		backmap = this.findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		entergongdexiang = this
				.findViewById(R.id.rulaitang_gongdexiang);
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
		message.setOnClickListener(this);
		entergongdexiang.setOnClickListener(this);
		username.setText(user);
		// The value is read against the max of 10000 set above; for example, 2500 fills a quarter
		// of the bar.
		vipProgressBar.setProgress(progress);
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
		// Every target gets the same user extras plus godID "1" and type 1, except the merit-box
		// branch, which builds its own bundle without those two.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "1");
		bundle.putInt("type", 1);
		switch (v.getId()) {

		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// The map starts its own music, which this screen's onStop must not pause.
			this.num = 2;
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;

		case R.id.ivlibao:
			if ("1".equals(isNew)) {
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)) {
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			this.num = 2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(this, ShopActivity.class);
			shopintent.putExtras(bundle);
			this.num = 2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			// num stays 1, so music pauses on the way out.
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// Sends typeID 14 for godID 1 to SETGODPRODUCTS_URL. An "ok" reply makes httpGetTask's
		// handler start a new instance of this screen, which loads the altar again.
		case R.id.rulaitang_shangxiang:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", 0.19129645405337214 + "");
			data.put("uid", uid);
			data.put("godID", "1");
			data.put("typeID", "14");
			// num is set before the request because an "ok" reply finishes this instance and
			// starts another, and onStop must not pause the track during that switch.
			this.num = 2;
			this.showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);
			break;
		// Same request as the branch above, with typeID 15.
		case R.id.rulaitang_diandeng:
			HashMap<String, String> data1 = new HashMap<String, String>();
			data1.put("a", 0.19129645405337214 + "");
			data1.put("uid", uid);
			data1.put("godID", "1");
			data1.put("typeID", "15");
			this.num = 2;
			this.showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.rulaitang_gongfeng:
			// There are nine offering slots, so the offering screen opens only while fewer than
			// nine goods are loaded. Incense (檀香) and the lamp (油灯) take no slot; goods not
			// loaded (yet) count as an empty altar.
			int offered = 0;
			// For example, goods of 檀香, 油灯, 苹果 and 香蕉 give offered = 2, so the offering screen
			// opens; nine goods other than those two names give 9, and the toast shows instead.
			for (int i = 0; goods != null && i < goods.size(); i++) {
				if (!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())) {
					offered++;
				}
			}
			if (offered < 9) {
				this.num = 2;
				Intent intent2 = new Intent(this, GongpinActivity.class);
				intent2.putExtras(bundle);
				startActivity(intent2);
			} else {
				Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rulaitang_fanhui:
			this.num = 2;
			finish();
			break;
		// The wish screen replaces this one: it is started and then this instance finishes, so
		// backing out of it does not return here.
		case R.id.rulaitang_xuyuan:
			this.num = 2;
			Intent gxuyuanintent = new Intent(this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			finish();
			break;
		// bundle1 carries only the five user extras, without the godID and type that the other
		// branches send.
		case R.id.rulaitang_gongdexiang:
			this.num = 2;
			Bundle bundle1 = new Bundle();
			bundle1.putInt("progress", progress);
			bundle1.putString("user", user);
			bundle1.putString("isNew", isNew);
			bundle1.putString("uid", uid);
			bundle1.putInt("level", level);
			Intent gongdexiangintent = new Intent(this,
					GongdexiangActivity.class);
			gongdexiangintent.putExtras(bundle1);
			startActivity(gongdexiangintent);
			finish();
			break;

		}
	}

	/**
	 * Each call replaces mpDialog with a new non-cancelable spinner. A dialog still showing from
	 * an earlier call is no longer referenced, so later dismiss calls reach only the newest one.
	 */
	public void showProgressDialog(Context context, String message) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	// Turns off external entity resolution where the parser supports it
	private static void disableExternalEntities(XMLReader xmlReader) {
		// A parser that rejects either feature throws here; the exception is printed and parsing
		// goes on with the parser's defaults.
		try {
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one offering request and reads the msg element of the XML reply: "ok" restarts this
	 * screen with the user extras, and any other text is shown as a toast.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;

		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				// On an exception the failure message is posted from here and null is returned to
				// onPostExecute.
				string = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed here for a non-empty reply; an empty one fails through the
			// handler, as a request that throws does.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					disableExternalEntities(xmlReader);
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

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
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				tempName = localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// Cleared at each end tag so that whitespace between elements is not read as the
				// msg value.
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);

				if ("msg".equals(tempName)) {
					// The text chunk must equal "ok" exactly; anything else, surrounding
					// whitespace included, goes to the toast branch.
					if ("ok".equals(new String(ch, start, length))) {
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						bundle.putString("me", "me");
						Intent reloadintent = new Intent(
								RulaitangActivity.this, RulaitangActivity.class);
						reloadintent.putExtras(bundle);
						startActivity(reloadintent);
						// finish comes after startActivity, so the new instance takes this one's
						// place and its onCreate sends a fresh altar load.
						finish();
					} else {
						Toast.makeText(RulaitangActivity.this,
								new String(ch, start, length),
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	/**
	 * Loads the altar contents. The XML reply is parsed into goods, and endDocument updates the
	 * images and dismisses the dialog.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					disableExternalEntities(xmlReader);
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure also posts what 1, because endDocument, which dismisses the
					// dialog, may not have run.
					handler.sendEmptyMessage(1);
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		public class MyHandler extends DefaultHandler {
			private String tempName;
			Goods good;
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			/**
			 * Names the field that the next text chunk goes to; it is reset to 0 after one chunk
			 * is stored and at every unrecognised start tag.
			 */
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				goods = new ArrayList<Goods>();

			}

			@Override
			public void endDocument() throws SAXException {
				// count is the next free slot in images and grows only when setimage recognises
				// the name, so the incense, the lamp and unlisted names leave no gaps. For
				// example, 檀香, 苹果, an unlisted name, then 香蕉 puts 苹果 in slot 0 and 香蕉 in slot 1.
				int count = 0;
				for (int i = 0; i < goods.size(); i++) {
					if ("檀香".equals(goods.get(i).getItemName())) {
						xiang.setImageResource(R.drawable.xiang);
					} else if ("油灯".equals(goods.get(i).getItemName())) {
						lazhu1.setImageResource(R.drawable.lazhu1);
						lazhu2.setImageResource(R.drawable.lazhu1);
					} else if (setimage(goods.get(i).getItemName(), count)) {
						count++;
					}
				}
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					// A new Goods for each item element; its typeID and itemName text fill the
					// fields, and endElement then adds it to goods.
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

				// Each item is added at its end tag, after its child elements' text has been
				// stored.
				if ("item".equals(qName)) {
					goods.add(good);
				}

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);

				String theString = new String(ch, start, length);
				switch (currentstate) {

				// Storing the value and then resetting to 0 stops whitespace or later chunks
				// before the next tag from overwriting it.
				case RSS_TYPEID:
					good.setTypeID(theString);
					currentstate = 0;
					break;
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;

				}
			}

		}
	}

	/**
	 * Puts the drawable for a known offering name into slot count and returns true. An unlisted
	 * name changes nothing and returns false, so the caller does not advance count. Names must
	 * match exactly, and 蜡烛 fills a slot here, unlike 油灯.
	 */
	private boolean setimage(String itemName, int count) {
		boolean islog = true;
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
		} else {
			islog = false;
		}
		return islog;
	}

	/**
	 * Created on the main thread, so the toast and dismiss run on the UI thread even when the
	 * message is sent from doInBackground. what == 1 means the request threw, or its reply was
	 * empty (or, for the altar load, unreadable).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(RulaitangActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}

	};
}
