/*
 * Runs a treasure-cave screen that shows the user's name, VIP tier and progress, five chests and a
 * key count. It also launches other screens, passing on the extras it was started with. Three
 * AsyncTask classes send GET requests through NetWork and parse the XML replies with SAX on the UI
 * thread. httpGetTask reads the store and sets the key count. httpGetTask5 opens a chest, shows a
 * dialog for each msg text, then runs httpGetTask. httpGetTask4 buys, then runs httpGetTask when
 * msg is ok. Each request first shows the shared spinner mpDialog, which a parse step or the
 * failure handler later dismisses.
 */
package com.altarix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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

import view.MyProgressbar;

/**
 * The activity is its own click listener, so one onClick serves all fourteen registered views and
 * tells them apart by view id.
 */
public class Cangbaodong extends Activity implements OnClickListener {
	// Resolves every external entity to empty content so server XML cannot pull in outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	/**
	 * Written only by httpGetTask's handler: replaced at startDocument, appended once per item end
	 * tag, and read at endDocument to find the key count.
	 */
	private ArrayList<Goods> goods;
	private int level;
	private TextView viplevel;
	/**
	 * The five chest images each start an open request, and baoxiang_buy starts a purchase.
	 */
	private ImageView baoxiang1, baoxiang2, baoxiang3, baoxiang4,
			baoxiang5, baoxiang_buy;
	private ImageView setting, qiandao, libao, cangku, zahuopu, chongzhi,
			debaojilu;
	private ImageView backmap, image;
	private TextView username, baozang_num;
	private TextView getgood;
	private String user;
	private MyProgressbar vipProgressBar;
	private ProgressDialog mpDialog;
	private String uid;
	private ImageView close;
	private Dialog dialog;
	/**
	 * Message 1 is sent by any task whose request throws (from the background thread) or whose
	 * reply is an empty string. It is handled on the UI thread, where it shows a toast and
	 * dismisses whichever spinner mpDialog refers to at that moment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(Cangbaodong.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};
	/**
	 * VIP progress on the bar's 0 to 10000 scale, taken from the launching intent and forwarded
	 * unchanged.
	 */
	private int progress;
	private String isNew;
	/**
	 * One flag per chest, kept for the life of this activity instance. A flag turns true when that
	 * chest's open request is sent, not when the reply arrives.
	 */
	private boolean isclick2;
	private boolean isclick3;
	private boolean isclick4;
	private boolean isclick5;
	private boolean isclick1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.baozangdong);
		// The launching intent must carry extras; a null bundle would throw here. Missing int keys
		// read as 0 and missing strings as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		// Views are bound before the store request starts, because that request's reply writes
		// into baozang_num.
		initview();
		initdata();

	}

	/**
	 * Loads the user's store so the key count can be shown. The spinner stays up until
	 * httpGetTask's handler reaches endDocument, or the request or its reply fails.
	 */
	private void initdata() {
		showProgressDialog(Cangbaodong.this, "正在用意念加载！");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		// The URL passed to execute reaches doInBackground as params[0].
		new httpGetTask(data).execute(Config.MYSTORE_URL);
	}

	private void initview() {
		baoxiang1 = findViewById(R.id.baoxiang1);
		baoxiang2 = findViewById(R.id.baoxiang2);
		baoxiang3 = findViewById(R.id.baoxiang3);
		baoxiang4 = findViewById(R.id.baoxiang4);
		baoxiang5 = findViewById(R.id.baoxiang5);
		baozang_num = findViewById(R.id.baozang_num);
		debaojilu = findViewById(R.id.debaojilu);
		baoxiang_buy = findViewById(R.id.baoxiang_buy);
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// Progress values use this maximum. For example, a progress of 2500 fills a quarter of the
		// bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		baoxiang1.setOnClickListener(this);
		baoxiang2.setOnClickListener(this);
		baoxiang3.setOnClickListener(this);
		baoxiang4.setOnClickListener(this);
		baoxiang5.setOnClickListener(this);
		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		baoxiang_buy.setOnClickListener(this);
		debaojilu.setOnClickListener(this);
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Levels other than 1, 2 and 3 leave the label with the text set by the layout.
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
		Intent intent;
		Intent setintent;
		Intent intent1;
		Intent jiluintent;
		Intent storeintent;
		Intent shopintent;
		// The same extras this screen received are forwarded to most destinations, so they can be
		// launched the same way, with this cave's godID and type.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "9");
		bundle.putInt("type", 3);
		switch (v.getId()) {
		case R.id.debaojilu:
			jiluintent = new Intent(Cangbaodong.this, BaozangList.class);
			jiluintent.putExtras(bundle);
			startActivity(jiluintent);
			break;
		// Sends typeID 18 to the shop purchase URL. httpGetTask4 reads the reply and either
		// reloads the store or shows the server's message.
		case R.id.baoxiang_buy:
			HashMap<String, String> data2 = new HashMap<String, String>();
			data2.put("a", "0.19129645405337214");
			data2.put("uid", uid);
			data2.put("typeID", "18");
			showProgressDialog(Cangbaodong.this, "正在用意念加载！");
			new httpGetTask4(data2).execute(Config.SHOPBUY_URL);

			break;
		// The chest picture switches to its open state before any reply comes. The request carries
		// only uid, not which chest was tapped. A second tap, even while the first request is
		// still running, only shows a toast.
		case R.id.baoxiang1:
			if (isclick1 == false) {
				baoxiang1.setImageResource(R.drawable.baoxiang_o);
				HashMap<String, String> data3 = new HashMap<String, String>();
				data3.put("a", "0.19129645405337214");
				data3.put("uid", uid);
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				new httpGetTask5(data3).execute(Config.OPEN_URL);
				isclick1 = true;
			} else {
				Toast.makeText(Cangbaodong.this, "宝箱已经打开了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.baoxiang2:
			if (isclick2 == false) {
				baoxiang2.setImageResource(R.drawable.baoxiang_o);
				HashMap<String, String> data4 = new HashMap<String, String>();
				data4.put("a", "0.19129645405337214");
				data4.put("uid", uid);
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				new httpGetTask5(data4).execute(Config.OPEN_URL);
				isclick2 = true;
			} else {
				Toast.makeText(Cangbaodong.this, "宝箱已经打开了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.baoxiang3:
			if (isclick3 == false) {
				baoxiang3.setImageResource(R.drawable.baoxiang_o);
				HashMap<String, String> data5 = new HashMap<String, String>();
				data5.put("a", "0.19129645405337214");
				data5.put("uid", uid);
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				new httpGetTask5(data5).execute(Config.OPEN_URL);
				isclick3 = true;
			} else {
				Toast.makeText(Cangbaodong.this, "宝箱已经打开了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.baoxiang4:
			if (isclick4 == false) {
				baoxiang4.setImageResource(R.drawable.baoxiang_o);
				HashMap<String, String> data6 = new HashMap<String, String>();
				data6.put("a", "0.19129645405337214");
				data6.put("uid", uid);
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				new httpGetTask5(data6).execute(Config.OPEN_URL);
				isclick4 = true;
			} else {
				Toast.makeText(Cangbaodong.this, "宝箱已经打开了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.baoxiang5:
			if (isclick5 == false) {
				baoxiang5.setImageResource(R.drawable.baoxiang_o);
				HashMap<String, String> data7 = new HashMap<String, String>();
				data7.put("a", "0.19129645405337214");
				data7.put("uid", uid);
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				new httpGetTask5(data7).execute(Config.OPEN_URL);
				isclick5 = true;
			} else {
				Toast.makeText(Cangbaodong.this, "宝箱已经打开了", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.setting:
			Toast.makeText(Cangbaodong.this, "设置", Toast.LENGTH_SHORT).show();
			setintent = new Intent(Cangbaodong.this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		// Ends this screen and returns to whatever started it, without waiting for running tasks.
		case R.id.ivbackmap:
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(Cangbaodong.this,
					GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Only isNew values "1" or "0" open the gift screen. Any other value, including null,
			// does nothing.
			if ("1".equals(isNew)) {
				intent = new Intent(Cangbaodong.this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)) {
				intent = new Intent(Cangbaodong.this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(Cangbaodong.this, "欢迎来到仓库", Toast.LENGTH_SHORT)
					.show();
			storeintent = new Intent(Cangbaodong.this, MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(Cangbaodong.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT)
					.show();
			shopintent = new Intent(Cangbaodong.this, ShopActivity.class);
			shopintent.putExtras(bundle);
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			intent1 = new Intent(Cangbaodong.this, ChongzhiActivity.class);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		}

	}

	/**
	 * Replaces the reference with a new spinner that the user cannot cancel, so it stays up until
	 * a task or the handler dismisses it. Any spinner already showing is not dismissed here, so
	 * only the newest one can be dismissed through mpDialog.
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
	 * Fetches the user's store and turns the item whose name matches the key item into the
	 * on-screen count.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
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
			// Parsing runs in onPostExecute, which is on the UI thread. That is why the SAX
			// callbacks below may touch views directly. An empty or unreadable reply fails
			// through the handler, which closes the spinner.
			if (!TextUtils.isEmpty(result)) {

				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// The resolver must be set before parse, so any external entity in the reply
					// resolves to empty input.
					xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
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

		/**
		 * A small state machine: startElement maps the tag name to a state, and the next
		 * characters call consumes that state and resets it to 0.
		 */
		public class MyHandler extends DefaultHandler {
			Goods good = new Goods();
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			/**
			 * Holds the field that the next text belongs to; 0 means the text is ignored.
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
				// The list is rebuilt for each reply, so a reload never adds to an earlier count.
				goods = new ArrayList<Goods>();
			}

			@Override
			public void endDocument() throws SAXException {
				// If several items carry this name, the last one wins. If none does, the warehouse
				// holds no key and the count shows 0.
				baozang_num.setText("0");
				for (int i = 0; i < goods.size(); i++) {
					if ("金钥匙".equals(goods.get(i).getItemName())) {
						baozang_num.setText(goods.get(i).getNum());
					}
				}
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("xml")) {
					// Tag names are matched on localName. Any tag not listed sets the state to 0,
					// so its text is dropped.
					currentstate = 0;
				} else if (localName.equals("item")) {
					// A fresh Goods is made for each item. It is added to the list only at the
					// item's end tag, so an item with no closing tag is never counted.
					good = new Goods();
				} else if (localName.equals("MyMoney")) {
					currentstate = RSS_MONEY;
				} else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate = RSS_TITLE;
				} else if (localName.equals("prize")) {
					currentstate = RSS_DESCRIPTION;
				} else if (localName.equals("Outprize")) {
					currentstate = RSS_LINK;
				} else if (localName.equals("Num")) {
					currentstate = RSS_CATEGORY;
				} else if (localName.equals("shuoming")) {
					currentstate = RSS_PUBDATE;
				} else if (localName.equals("huode")) {
					currentstate = RSS_HUODE;
				} else if (localName.equals("validity")) {
					currentstate = RSS_VALIDITY;
				} else {
					currentstate = 0;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// This check uses qName, while startElement matches on localName.
				if ("item".equals(qName)) {
					goods.add(good);// 将解析好的Goods对象加入到集合中
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// Only itemName and Num are stored; the other states are just cleared. Because
				// each branch resets the state, only the first text chunk after a start tag is
				// kept. An element with no text leaves its state set for the next text, which may
				// be the whitespace before the next tag.
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;

				case RSS_LINK:
					currentstate = 0;
					break;

				case RSS_DESCRIPTION:
					currentstate = 0;
					break;

				case RSS_CATEGORY:
					good.setNum(theString);
					currentstate = 0;
					break;
				case RSS_PUBDATE:
					currentstate = 0;
					break;
				case RSS_HUODE:
					currentstate = 0;
					break;
				case RSS_VALIDITY:
					currentstate = 0;
					break;
				case RSS_TYPEID:
					currentstate = 0;
					break;
				case RSS_MONEY:
					currentstate = 0;
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * Opens a chest. Each msg text in the reply becomes a prize dialog, and when the document ends
	 * the store is reloaded to refresh the key count.
	 */
	class httpGetTask5 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask5(HashMap<String, String> data) {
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
				// The spinner is dismissed before parsing starts. If parsing throws, the error is
				// only printed, so no dialog appears and the store is not reloaded.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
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

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				System.out.println("----------Start Parse Document----------");
			}

			@Override
			public void endDocument() throws SAXException {
				System.out.println("----------End Parse Document----------");
				// Reloads the store to refresh the key count after opening, once per reply.
				showProgressDialog(Cangbaodong.this, "正在用意念加载！");
				HashMap<String, String> data1 = new HashMap<String, String>();
				data1.put("a", "0.19129645405337214");
				data1.put("uid", uid);
				new httpGetTask(data1).execute(Config.MYSTORE_URL);
			}

			/**
			 * Name of the most recently opened element. Any end tag clears it, so only text
			 * directly inside msg, before a child element closes, counts.
			 */
			private String tempName;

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
				// Each characters call inside msg builds and shows its own dialog. A message
				// delivered in two chunks would therefore open two dialogs.
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					dialog = new Dialog(Cangbaodong.this, R.style.dialog);
					dialog.setContentView(R.layout.open_goods);
					dialog.setCancelable(false);
					close = (ImageView) dialog.getWindow().findViewById(
							R.id.close_baoxiang);
					getgood = (TextView) dialog.getWindow().findViewById(
							R.id.goods_baoxiang);
					image = (ImageView) dialog.getWindow().findViewById(
							R.id.goods_image);
					// The first name found anywhere in the message picks the image, so the order
					// of these checks matters. For example, "获得烧酒" matches none of the names
					// before 烧酒 and shows the baijiu image. If no name matches, the image keeps
					// whatever the layout sets.
					if (back.contains("蛋糕")) {
						image.setImageResource(R.drawable.dangao);
					} else if (back.contains("草莓")) {
						image.setImageResource(R.drawable.caomei);
					} else if (back.contains("香梨")) {
						image.setImageResource(R.drawable.yali);
					} else if (back.contains("馒头")) {
						image.setImageResource(R.drawable.mantou);
					} else if (back.contains("熏猪头")) {
						image.setImageResource(R.drawable.zhutou);
					} else if (back.contains("烧鸡")) {
						image.setImageResource(R.drawable.shaoji);
					} else if (back.contains("小熊猫香烟")) {
						image.setImageResource(R.drawable.xiaoxiongmao);
					} else if (back.contains("中华香烟")) {
						image.setImageResource(R.drawable.zhonghua);
					} else if (back.contains("XO洋酒")) {
						image.setImageResource(R.drawable.yangjiu);
					} else if (back.contains("烧酒")) {
						image.setImageResource(R.drawable.baijiu);
					} else if (back.contains("蜡烛")) {
						image.setImageResource(R.drawable.lazhu2);
					} else if (back.contains("檀香")) {
						image.setImageResource(R.drawable.xiang);
					} else if (back.contains("油灯")) {
						image.setImageResource(R.drawable.lazhu1);
					} else if (back.contains("苹果")) {
						image.setImageResource(R.drawable.pingguo);
					} else if (back.contains("净水")) {
						image.setImageResource(R.drawable.jingshui);
					} else if (back.contains("康乃馨")) {
						image.setImageResource(R.drawable.kangnaixin);
					} else if (back.contains("黄玫瑰")) {
						image.setImageResource(R.drawable.huangmeigui);
					} else if (back.contains("金钥匙")) {
						image.setImageResource(R.drawable.jinyaoshi);
					} else if (back.contains("圆梦石")) {
						image.setImageResource(R.drawable.yuanmengshi);
					} else if (back.contains("桃花水晶")) {
						image.setImageResource(R.drawable.shuijingshi);
					} else if (back.contains("香蕉")) {
						image.setImageResource(R.drawable.xiangjiao);
					} else if (back.contains("葡萄")) {
						image.setImageResource(R.drawable.putao);
					} else if (back.contains("水蜜桃")) {
						image.setImageResource(R.drawable.shuimitao);
					} else if (back.contains("水果拼盘")) {
						image.setImageResource(R.drawable.shuiguopinpan);
					} else if (back.contains("大米饭")) {
						image.setImageResource(R.drawable.damifan);
					} else if (back.contains("红烧鱼")) {
						image.setImageResource(R.drawable.hongshaoyu);
					} else if (back.contains("粽子")) {
						image.setImageResource(R.drawable.zongzi);
					} else if (back.contains("月饼")) {
						image.setImageResource(R.drawable.yuebing);
					} else if (back.contains("考试必过符")) {
						image.setImageResource(R.drawable.kaoshifu);
					} else if (back.contains("百解消灾符")) {
						image.setImageResource(R.drawable.xiaozaifu);
					} else if (back.contains("五路招财符")) {
						image.setImageResource(R.drawable.zhaocaifu);
					} else if (back.contains("万病回春符")) {
						image.setImageResource(R.drawable.huichunfu);
					} else if (back.contains("小儿平安符")) {
						image.setImageResource(R.drawable.pinganfu);
					} else if (back.contains("开光护身符")) {
						image.setImageResource(R.drawable.hushenfu);
					}
					// The dialog and its views are rebuilt for every msg text, and the fields then
					// refer to the newest dialog; each close button closes its own dialog.
					getgood.setText(back);
					final Dialog shown = dialog;
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							shown.dismiss();
						}
					});
					dialog.show();
				}
			}
		}
	}

	/**
	 * Buys through the shop URL, then either reloads the store when msg is "ok" or shows the
	 * server's msg text as a toast.
	 */
	class httpGetTask4 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask4(HashMap<String, String> data) {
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
				// The spinner closes before parsing. A parse failure is only printed, so the user
				// gets no message.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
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

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
			}

			/**
			 * Nothing runs at the end of the document, because any follow-up starts from the msg
			 * text.
			 */
			@Override
			public void endDocument() throws SAXException {
			}

			private String tempName;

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
					String back = new String(ch, start, length);
					// The text must equal "ok" exactly, with no surrounding whitespace, to trigger
					// the store reload. Any other msg text is shown to the user as it is.
					if ("ok".equals(new String(ch, start, length))) {
						showProgressDialog(Cangbaodong.this, "正在用意念加载！");
						HashMap<String, String> data1 = new HashMap<String, String>();
						data1.put("a", "0.19129645405337214");
						data1.put("uid", uid);
						new httpGetTask(data1).execute(Config.MYSTORE_URL);

					} else {
						Toast.makeText(Cangbaodong.this, back, Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}
	}
}
