/*
 * Shows a full-screen altar screen for one user, whose name, VIP level and progress arrive as
 * intent extras, and asks the server for a count as soon as it opens. Each server call runs in one
 * of four AsyncTask subclasses. Each fetches a GET reply off the UI thread and parses it as XML
 * with SAX in onPostExecute, back on the UI thread. Every request path shows the shared mpDialog
 * spinner first, and the reply, the failure Handler or the last step of a chained request closes
 * it. Buying a charm chains two requests: the warehouse list is loaded into goods, and a shop
 * purchase follows only when no listed item carries the chosen charm's name. The other icons open
 * other screens and hand them the same set of extras.
 */
package com.altarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.Goods;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import view.MyProgressbar;
import view.NewToast;

/**
 * 天师台Activity
 */
@SuppressLint("HandlerLeak")
public class TianshitaiActivity extends Activity implements OnClickListener {
	private ImageView backmap;
	private ImageView setting, qiandao, libao, cangku, zahuopu, chongzhi,
			tianshiliuyan;
	private int num = 1;
	/**
	 * VIP progress taken from the extras and drawn against a maximum of 10000, so a value of 2500
	 * fills a quarter of the bar.
	 */
	private int progress;
	/**
	 * Kept as a string; the gift icon opens its screen only when this is "1" or "0".
	 */
	private String isNew;
	private PopupWindow popWindow;
	private MyProgressbar vipProgressBar;
	private CharmAdapter charmAdapter;
	private TextView tianshi_num;
	private String user;// 用户名
	private String uid;// 用户ID
	/**
	 * Values 1, 2 and 3 choose the VIP label text; any other value leaves the label as the layout
	 * defines it.
	 */
	private int level;
	/**
	 * Replaced by a new list at the start of each warehouse parse and read at that parse's end to
	 * decide whether to buy.
	 */
	private ArrayList<Goods> goods;
	private TextView username;// 用户名
	private TextView viplevel;// VIP等级
	private ImageView tianshiqingqian, buyqian, jibaitianshi;
	/**
	 * Anchor view under which the charm popup drops down.
	 */
	private LinearLayout tianshill;

	/**
	 * This array is indexed by the same grid position as name and the adapter's data, so all three
	 * must stay six long and in the same order. Entry 0 starts highlighted to match selected = 0.
	 */
	private int[] bg = { R.drawable.tianshi_select, 0, 0, 0, 0, 0 };// 各符的选中背景
	/**
	 * Starts at 0, so pressing buy without tapping any cell picks the first charm.
	 */
	private int selected = 0;
	/**
	 * Single spinner shared by all requests; each showProgressDialog call swaps in a new one, so
	 * every dismiss reaches only the newest.
	 */
	private ProgressDialog mpDialog;
	private ImageView quan;
	private boolean isshow;
	private InputMethodManager imm;
	private boolean ishave = false;
	/**
	 * Charm names shown under the grid cells and compared with each warehouse itemName to detect a
	 * charm the user already owns.
	 */
	private String[] name = { "考试必过符", "百解消灾符", "五路招财符", "万病回春符", "小儿平安符",
			"开光护身符" };

	/**
	 * The network tasks send what = 1 from their background threads on any request exception, and
	 * on an empty reply (the warehouse task also on an unreadable one). This Handler runs the toast
	 * and the dialog dismissal on the thread that created it, here the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(TianshitaiActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				// Closes whichever spinner mpDialog currently holds, so the user can act again
				// after the failure toast.
				mpDialog.dismiss();
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, because Android rejects a feature
		// request made after content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.tianshitai_layout);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The screen expects the launching intent to carry extras; with none, bundle is null and
		// every read below fails.
		Bundle bundle = this.getIntent().getExtras();
		progress = bundle.getInt("progress");
		isNew = bundle.getString("isNew");
		user = bundle.getString("user");
		level = bundle.getInt("level");
		uid = bundle.getString("uid");

		// initview runs first so tianshi_num is bound before the count reply arrives to fill it.
		this.initview();
		this.initdata();
	}

	// 初始化数据
	private void initdata() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", uid);
		hashMap.put("arg", 1 + "");
		// The request starts before the spinner is created, which still works because
		// onPostExecute and the failure Handler both run on the UI thread after onCreate returns,
		// when mpDialog already exists.
		new httpGetTask3(hashMap)
				.execute(Config.JIBAINUM_URL);
		this.showProgressDialog(TianshitaiActivity.this, "正在用意念加载！");
	}

	// 初始化界面
	@SuppressLint("InflateParams")
	private void initview() {
		quan = this.findViewById(R.id.tianshitai_quan);
		// A linear interpolator keeps the ring animation at constant speed with no easing;
		// onDestroy clears it.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		quan.startAnimation(operatingAnim);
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
		tianshiliuyan = findViewById(R.id.tianshiliuyan);
		jibaitianshi = findViewById(R.id.jibaitianshi);
		tianshiqingqian = findViewById(R.id.kaishiqingfu);
		tianshill = findViewById(R.id.tianshill);
		tianshi_num = findViewById(R.id.tianshi_num);

		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		tianshiliuyan.setOnClickListener(this);
		jibaitianshi.setOnClickListener(this);
		tianshiqingqian.setOnClickListener(this);

		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Example: level 2 shows "VIP中"; level 0 or 4 matches no branch and keeps the layout's
		// text.
		if (level == 1) {
			viplevel.setText("VIP初");
		} else if (level == 2) {
			viplevel.setText("VIP中");
		} else if (level == 3) {
			viplevel.setText("VIP高");
		}

		// Inflated once here; the grid, the buy button and the PopupWindow built from this view
		// are reused every time the pray icon opens the popup.
		View view = LayoutInflater.from(this).inflate(
				R.layout.tianshitai_popwindow, null);
		GridView grid = view.findViewById(R.id.popgrid);
		buyqian = view.findViewById(R.id.tianshi_buy);

		buyqian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The warehouse is fetched first, and httpGetTask2 decides from that list whether
				// to buy. The popup closes at once, while the spinner stays up until the chain
				// ends.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("a", "0.19129645405337214");
				hashMap.put("uid", uid);
				showProgressDialog(TianshitaiActivity.this, "正在用意念加载！");
				new httpGetTask2(hashMap).execute(Config.MYSTORE_URL);
				popWindow.dismiss();
			}
		});

		// 禁止网格滑动
		grid.setOnTouchListener(new OnTouchListener() {
			// Consuming only ACTION_MOVE stops scrolling, while down and up events still reach the
			// grid, so taps keep selecting cells.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		charmAdapter = new CharmAdapter();
		grid.setAdapter(charmAdapter);

		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rewrites every entry so only the tapped cell holds the highlight; tapping
				// position 3 leaves bg as {0, 0, 0, select, 0, 0}.
				for (int i = 0; i < bg.length; i++) {
					if (i == position) {
						// selected is the tapped grid position. The purchase flow reads it to pick
						// both the charm name and the type ID.
						selected = position;
						bg[i] = R.drawable.tianshi_select;
					} else {
						bg[i] = 0;
					}
				}
				// All cells are redrawn, because getView reads bg afresh for each one.
				charmAdapter.notifyDataSetChanged();
			}
		});

		// A transparent selector hides the grid's own press highlight, so only the bg backgrounds
		// mark the choice.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int length = wm.getDefaultDisplay().getHeight();
		// Popup height is the screen height divided by 1.8, truncated; a 1920-pixel-tall screen
		// gives 1066.
		int popHeight = (int) (length / 1.8);
		popWindow = new PopupWindow(view, width, popHeight, true);
		popWindow.setOutsideTouchable(true);
		popWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画效果
		// An empty drawable gives the popup a background, which PopupWindow relies on for outside
		// taps to close it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		// Alpha 200 out of 255 leaves the popup background about 78 percent opaque.
		view.getBackground().setAlpha(200);
	}

	/**
	 * Supplies the six charm cells to the popup grid, reading data, bg and name at the same
	 * position for each cell.
	 */
	@SuppressLint("ViewHolder")
	class CharmAdapter extends BaseAdapter {
		/**
		 * Image order must match name and the position-plus-25 type ID used when buying.
		 */
		private int[] data = { R.drawable.kaoshifu, R.drawable.xiaozaifu,
				R.drawable.zhaocaifu, R.drawable.huichunfu, R.drawable.pinganfu,
				R.drawable.hushenfu };

		public CharmAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			// Nothing reads items through the adapter; the click listener works from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView, so each redraw
			// after a tap rebuilds the cells with the current bg.
			View view = LayoutInflater.from(TianshitaiActivity.this).inflate(
					R.layout.popgriditem, null);
			ImageView img = view.findViewById(R.id.img_pop);
			TextView text = view.findViewById(R.id.text_pop);
			img.setImageResource(data[position]);
			// A bg entry of 0 clears the cell background, which is how the unselected cells lose
			// the highlight.
			view.setBackgroundResource(bg[position]);
			text.setText(name[position]);
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ring animation started in initview.
		quan.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		// Every screen opened from here gets the same extras, including a fixed godID of "8" and
		// type 3.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", 8 + "");
		bundle.putInt("type", 3);
		switch (v.getId()) {
		case R.id.jibaitianshi:
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("a", "0.04406028753146529");
			hashMap.put("uid", uid);
			hashMap.put("arg", 1 + "");
			this.showProgressDialog(TianshitaiActivity.this, "正在用意念加载！");
			// httpGetTask1 closes the spinner and shows the server's answer.
			new httpGetTask1(hashMap).execute(Config.JIBAIXIANZI_URL);
			break;
		case R.id.kaishiqingfu:
			// Drops the charm popup directly below tianshill with no offset.
			popWindow.showAsDropDown(tianshill, 0, 0);
			break;
		case R.id.tianshiliuyan:
			Intent gxuyuanintent = new Intent(TianshitaiActivity.this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			TianshitaiActivity.this.startActivity(gxuyuanintent);
			// This screen finishes after launching the message screen, so going back from there
			// does not return here.
			TianshitaiActivity.this.finish();
			break;
		case R.id.setting:
			Toast.makeText(TianshitaiActivity.this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(TianshitaiActivity.this, Setting.class);
			setintent.putExtras(bundle);
			TianshitaiActivity.this.startActivity(setintent);
			break;
		case R.id.ivbackmap:
			TianshitaiActivity.this.finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(TianshitaiActivity.this,
					GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both values open the same screen; any other value, null included, opens nothing, and
			// equals on the literal avoids a null dereference.
			if ("1".equals(isNew)) {
				Intent intent = new Intent(TianshitaiActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				TianshitaiActivity.this.startActivity(intent);
			} else if ("0".equals(isNew)) {
				Intent intent = new Intent(TianshitaiActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				TianshitaiActivity.this.startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(TianshitaiActivity.this, "欢迎来到仓库", Toast.LENGTH_SHORT)
					.show();

			Intent storeintent = new Intent(TianshitaiActivity.this,
					MyStore.class);
			storeintent.putExtras(bundle);
			num = 2;
			TianshitaiActivity.this.startActivity(storeintent);

			break;
		case R.id.ivzahuo:
			Toast.makeText(TianshitaiActivity.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT)
					.show();
			Intent shopintent = new Intent(TianshitaiActivity.this,
					ShopActivity.class);
			shopintent.putExtras(bundle);
			num = 2;
			TianshitaiActivity.this.startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent1 = new Intent(TianshitaiActivity.this,
					ChongzhiActivity.class);
			intent1.putExtras(bundle);
			this.startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds and shows a fresh spinner with the given message and stores it in mpDialog.
	 */
	public void showProgressDialog(Context mcontext, String str) {
		mpDialog = null;
		mpDialog = new ProgressDialog(mcontext);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(str);
		// Not cancelable, so the back key cannot close it; only a reply, the failure Handler or
		// the purchase chain does.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * Sends the worship request and shows its msg reply as an image toast on "ok" or as plain text
	 * otherwise.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> hashMap) {
			super();
			this.hashMap = hashMap;
		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				// Runs on a background thread; params[0] is the URL passed to execute, and the map
				// supplies the query values.
				string = NetWork.sendGetRequest(params[0], hashMap, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			// After an exception this returns null, so onPostExecute takes neither branch and the
			// Handler message already sent is the only report.
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The spinner closes before parsing, so it goes away even when the reply cannot be
				// parsed.
				mpDialog.dismiss();

				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					// With external general and parameter entities off, the parser does not load
					// outside resources that a reply's DTD names.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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

		/**
		 * Records the name of the element being read, so only text inside msg produces a toast.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				System.out.println("----------Start Parse Document----------");
			}

			@Override
			public void endDocument() throws SAXException {
				System.out.println("----------End Parse Document----------");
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
				// Clearing the name on every close keeps text that follows a closing tag from
				// being read as msg.
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					if ("ok".equals(back)) {
						NewToast.makeText(TianshitaiActivity.this,
								R.drawable.tianshi_jibai, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TianshitaiActivity.this, back,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Loads the user's warehouse list; its parser's endDocument either starts the purchase or
	 * reports that the charm is already owned.
	 */
	class httpGetTask2 extends AsyncTask<String, String, String> {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> hashMap) {
			super();
			this.hashMap = hashMap;
		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				string = NetWork.sendGetRequest(params[0], hashMap, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike the other tasks, this one does not dismiss the dialog after fetching. The
			// dismissal is left to endDocument or to the purchase task it starts, or to the
			// handler when the reply is empty or cannot be parsed.
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
		 * Builds one Goods per item element, with currentstate naming which field the next text
		 * callback fills.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;
			Goods good;
			/**
			 * Each code picks the setter used in characters: RSS_TITLE sets itemName, RSS_LINK
			 * Outprize, RSS_DESCRIPTION prize, RSS_CATEGORY Num, RSS_PUBDATE shuoming, RSS_HUODE
			 * huode, RSS_VALIDITY validity and RSS_TYPEID typeID.
			 */
			final int RSS_TITLE = 1
					, RSS_LINK = 2 , RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			int currentstate = 0;
			final int RSS_PUBDATE = 5 , RSS_HUODE = 6;
			final int RSS_VALIDITY = 7 , RSS_TYPEID = 8;
			final int RSS_MONEY = 9;
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// A fresh list per parse keeps items from an earlier warehouse fetch out of the
				// count.
				goods = new ArrayList<Goods>();
			}

			// 仓库中没有所选的符才去购买
			@Override
			public void endDocument() throws SAXException {
				int temp = 0;
				// Counts items named like the chosen charm; with selected 1 and one item named
				// 百解消灾符, temp becomes 1 and no purchase is sent.
				for (int i = 0; i < goods.size(); i++) {
					if(goods.get(i).getItemName().equals(name[selected])){
						temp++;
					}
				}
				if(temp == 0){
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("a", "0.19129645405337214");
					hashMap.put("uid", uid);
					// The type ID sent to the shop is the grid position plus 25, so the six charms
					// map to 25 through 30. For example, the third charm (selected 2) is bought as
					// "27". Reordering the grid breaks this mapping.
					hashMap.put("typeID", ""+(selected+25));
					// The purchase task reuses the spinner already showing and closes it on a
					// non-empty reply.
					new httpGetTask4(hashMap).execute(Config.SHOPBUY_URL);
				}else{
					NewToast.makeText(TianshitaiActivity.this,R.drawable.ishave, Toast.LENGTH_SHORT).show();
					// The owned case ends the chain here, so this is where the spinner closes.
					mpDialog.dismiss();
				}
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				
				// An item start creates the Goods that the following field text fills; an element
				// not listed sets state 0, so its text is dropped.
				if(localName.equals("xml")){
					currentstate = 0;
				}else if(localName.equals("item")){
					good = new Goods();
				}else if(localName.equals("MyMoney")){
					currentstate = RSS_MONEY;
				}else if(localName.equals("typeID")){
					currentstate = RSS_TYPEID;
				}else if(localName.equals("itemName")){
					currentstate = RSS_TITLE;
				}else if(localName.equals("prize")){
					currentstate = RSS_DESCRIPTION;
				}else if(localName.equals("Outprize")){
					currentstate = RSS_LINK;
				}else if(localName.equals("Num")){
					currentstate = RSS_CATEGORY;
				}else if(localName.equals("shuoming")){
					currentstate = RSS_PUBDATE;
				}else if(localName.equals("huode")){
					currentstate = RSS_HUODE;
				}else if(localName.equals("validity")){
					currentstate = RSS_VALIDITY;
				}else{
					currentstate = 0;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// The finished Goods joins the list only when its item element closes.
				if("item".equals(qName)){
					goods.add(good);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// Each field state returns to 0 after its first text callback, so whitespace
				// between elements falls into state 0 and is ignored.
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;
				case RSS_LINK:
					good.setOutprize(theString);
					currentstate = 0;
					break;
				case RSS_DESCRIPTION:
					good.setPrize(theString);
					currentstate = 0;
					break;
				case RSS_CATEGORY:
					good.setNum(theString);
					currentstate = 0;
					break;
				case RSS_PUBDATE:
					good.setShuoming(theString);
					currentstate = 0;
					break;
				case RSS_HUODE:
					good.setHuode(theString);
					currentstate = 0;
					break;
				case RSS_VALIDITY:
					good.setValidity(theString);
					currentstate = 0;
					break;
				case RSS_TYPEID:
					good.setTypeID(theString);
					currentstate = 0;
					break;
				case RSS_MONEY:
					// MyMoney text is read and dropped; only the state is reset.
					currentstate = 0;
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Fetches the count shown in tianshi_num when the screen opens.
	 */
	class httpGetTask3 extends AsyncTask<String, String, String> {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		private httpGetTask3(HashMap<String, String> hashMap) {
			super();
			this.hashMap = hashMap;
		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				string = NetWork.sendGetRequest(params[0], hashMap, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Closes the spinner that initdata opened.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
				System.out.println("----------Start Parse Document----------");
			}

			@Override
			public void endDocument() throws SAXException {
				System.out.println("----------End Parse Document----------");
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
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					// This runs inside onPostExecute on the UI thread, so the view can be updated
					// directly.
					tianshi_num.setText(back);
				}
			}
		}
	}
	
	/**
	 * Sends the shop purchase for the chosen charm's type ID and reports the msg reply.
	 */
	class httpGetTask4 extends AsyncTask<String, String, String> {
		HashMap<String, String> hashMap = new HashMap<String, String>();

		private httpGetTask4(HashMap<String, String> hashMap) {
			super();
			this.hashMap = hashMap;
		}

		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				string = NetWork.sendGetRequest(params[0], hashMap, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return string;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Closes the spinner that the buy button opened and httpGetTask2 left showing.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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

		/**
		 * Reads only msg text, showing an image toast for "ok" and the server's text for anything
		 * else.
		 */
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
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					// "ok" confirms the purchase with an image; any other msg text is shown as the
					// server sent it.
					if("ok".equals(back)){
						NewToast.makeText(TianshitaiActivity.this,R.drawable.tianshi_buyok, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(TianshitaiActivity.this,back,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
