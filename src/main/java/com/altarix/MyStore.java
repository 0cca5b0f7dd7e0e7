/*
 * Shows the user's stored goods in a grid and lets the user pick one and sell it, with icons that
 * open the game's other screens. onCreate reads the user fields from the launching intent, binds
 * the views and then requests the goods list. httpGetTask1 fetches that list off the UI thread.
 * Its SAX handler fills the shared goods list and the currency text, and its endDocument binds the
 * grid adapter and preselects the first item. Selling sends the typeID of the good at itemIndex
 * through httpGetTask, which opens SaleOk on an "ok" reply and otherwise toasts the reply.
 * Failures from both tasks go to the shared handler, which closes the one mpDialog.
 */
package com.altarix;

import adapter.MystoreAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import dalvik.system.VMRuntime;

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

import tools.Music;

import view.MyProgressbar;

public class MyStore extends Activity implements View.OnClickListener {
	/**
	 * The single progress dialog reference; each showProgressDialog call replaces it, so a later
	 * dismiss reaches only the newest dialog.
	 */
	private ProgressDialog mpDialog;
	private ImageView setting, qiandao, libao, cangku, zahuopu, chongzhi,
			backmap;
	private GridView gridview;
	private MystoreAdapter adapter;
	private TextView username, yuanbaonum, tvprice, viplevel, tvhelp;
	private MyProgressbar vipProgressBar;
	private Button btsale, btback;
	/**
	 * Index into goods of the checked item, which the sell button reads for typeID; endDocument
	 * resets it to 0 after every reload.
	 */
	private int itemIndex = 0;
	private String user,isNew;
	/**
	 * progress and level come from the intent extras; progress fills a bar whose maximum is 10000,
	 * and level picks the VIP label.
	 */
	private int progress, level,count;
	/**
	 * Null until the first list parse starts; startDocument then replaces it with a new list on
	 * every load.
	 */
	private ArrayList<Goods> goods;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static Activity activity;
	/**
	 * Stays 1 unless the user leaves through the back key or back button, which set it to 2 so
	 * onStop skips pausing the music.
	 */
	private int num = 1;
	/**
	 * Sent as the uid parameter with both the list request and the sale request.
	 */
	private String uid;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mystore_activity_layout);
		// Asks the Dalvik runtime to aim for 75% heap use and to keep a minimum heap of 14 * 1024
		// * 1024 = 14,680,064 bytes.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		VMRuntime.getRuntime().setMinimumHeapSize(14 * 1024 * 1024);
		// getExtras() must not be null here, so the launching intent has to carry these extras; a
		// missing int key reads as 0 and a missing string as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		 uid = this.getIntent().getExtras().getString("uid");
		activity = this;
		if (Music.MusicOn) {
			Music.start(this, R.raw.beijingyinyue, true);
		}
		// initview must run before intidata because the parse callbacks write into gridview,
		// tvprice, tvhelp and yuanbaonum.
		initview();
		intidata();
	}

	/**
	 * Loads the goods list. The dialog opened here is closed in endDocument when the parse
	 * finishes, or by handler when the request throws or its reply is empty or unreadable.
	 */
	private void intidata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.MYSTORE_URL);		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the list again each time the screen comes back from one it started; onResume
		// runs right after this and calls Music.start again with the other track.
		intidata();
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
			if (Music.MusicOn) {
				Music.start(this, R.raw.beijingyinyue, true);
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
		// Only a stop with num still at 1 pauses the music, for example when another screen is
		// opened from here or the ivbackmap icon finishes this one.
		if(num==1){
			Music.pause();	
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A back key press on its down action finishes the screen and consumes the event; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			num = 2;
			MyStore.this.finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void initview() {
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// With a maximum of 10000, a progress extra of 5000 fills half the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		gridview = findViewById(R.id.gvlist);
		btsale = findViewById(R.id.btnsale);
		btback = findViewById(R.id.btback);
		backmap = findViewById(R.id.ivbackmap);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		btsale.setOnClickListener(this);
		btback.setOnClickListener(this);
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Levels 1 to 3 map to the three VIP labels; any other value leaves the text as the layout
		// defines it.
		if (level == 1) {
			viplevel.setText("VIP初");
		} else if (level == 2) {
			viplevel.setText("VIP中");
		} else if (level == 3) {
			viplevel.setText("VIP高");
		}
		yuanbaonum = findViewById(R.id.yuanbaonum);
		tvprice = findViewById(R.id.tvprice);
		tvhelp = findViewById(R.id.tvhelp);
		// Moves the check from the previously selected good to the tapped one and redraws the grid.
		// itemIndex is the index the sell button uses.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the old check through itemIndex before itemIndex is overwritten; the grid
				// has items only after endDocument has filled goods.
				goods.get(itemIndex).setIscheck(false);
				count = position;
				view.setBackgroundResource(R.drawable.item_select_bg);
				itemIndex = position;
				goods.get(position).setIscheck(true);
				// Shows the sell price (Outprize).
				tvprice.setText("【" + goods.get(position).getItemName()
						+ "】" + "出售价" + goods.get(position).getOutprize());
				tvhelp.setText(goods.get(position).getShuoming());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every branch that opens a screen passes it the same five user fields.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId()) {
		case R.id.btnsale:
			// With an empty list, or none loaded, no request is sent.
			if (goods == null || goods.size() == 0) {
				Toast.makeText(this, "没有可以出售的物品", Toast.LENGTH_SHORT).show();
			} else {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("a", "0.19129645405337214");
				data.put("uid", uid);
				// Sends the typeID of the checked good; right after a load that is goods.get(0).
				data.put("typeID", goods.get(itemIndex).getTypeID());
				showProgressDialog(this, "正在用意念加载！");
				new httpGetTask(data).execute(Config.SALE_URL);
			}
			break;
		case R.id.btback:
			// Setting num to 2 keeps onStop from pausing the music when this screen closes.
			num=2;
			MyStore.this.finish();
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// num stays 1 on this path, so onStop pauses the music.
			this.finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both "1" and "0" open NewUsergift; for any other value, including null, nothing
			// opens.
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
			Toast.makeText(this, "已经在仓库", Toast.LENGTH_SHORT).show();
			// Starts a second MyStore on top of this one; it loads its own list and takes over the
			// static activity field.
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(this, ShopActivity.class);
			shopintent.putExtras(bundle);
			startActivity(shopintent);

			break;
		case R.id.ivchongzhi:
			// Execution falls through into default, which only breaks.
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		default:
			break;
		}

	}

	// 显示ProgressDialog
	public void showProgressDialog(Context context, String message) {
		// Each call builds and shows a new non-cancellable dialog, so every request path has to
		// dismiss it.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	
	/**
	 * Created on the UI thread, so a failure reported from doInBackground shows its toast and
	 * closes the dialog there. what == 1 means the request threw or its reply was empty or
	 * unreadable.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(MyStore.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
				mpDialog.dismiss();
			}
		};
	};
	
	/**
	 * Sells one good; data carries a, uid and the typeID of the chosen good.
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
				// params[0] is the URL. This runs off the UI thread, so a failure is sent to
				// handler instead of touching views directly.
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
			// A null result means the request threw and handler has already closed the dialog; an
			// empty reply fails the same way.
			if (!TextUtils.isEmpty(result)) {
				// The dialog closes before parsing starts, so a parse exception, which is only
				// printed, leaves no dialog on screen.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					// Parsing runs synchronously on the UI thread, so the handler callbacks can
					// show toasts and start screens directly.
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
		 * Only text inside a msg element is acted on; tempName holds the element that is currently
		 * open.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;

			public void startDocument() throws SAXException {
				super.startDocument();
			}

			public void endDocument() throws SAXException {

			}

			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				tempName = localName;

			}

			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// Clearing the name means whitespace after a closing tag is not read as msg text.
				tempName = null;
			}

			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					if ("ok".equals(new String(ch, start, length))) {
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						Intent saleokintent = new Intent(MyStore.this,
								SaleOk.class);
						saleokintent.putExtras(bundle);
						// SaleOk gets the same five fields. This screen stays underneath, so
						// coming back to it runs onRestart and reloads the list.
						startActivity(saleokintent);
					} else {
						Toast.makeText(MyStore.this,
								new String(ch, start, length),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * Loads the goods list and the currency amount for uid.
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
			// Unlike httpGetTask, this path does not dismiss the dialog itself: endDocument closes
			// it after a full parse, and handler closes it on a parse exception.
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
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

		public class MyHandler extends DefaultHandler {
			/**
			 * The item being filled, created when an item element opens and added to goods when it
			 * closes.
			 */
			Goods good;
			private String tempName;
			/**
			 * currentstate names the Goods field that receives the next text, and the names do not
			 * match the fields: RSS_LINK stores Outprize, RSS_DESCRIPTION stores prize,
			 * RSS_CATEGORY stores Num and RSS_PUBDATE stores shuoming.
			 */
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			/**
			 * 0 means that incoming text is ignored.
			 */
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY=9;

			public void startDocument() throws SAXException {
				super.startDocument();
				// A fresh list on each parse, so a reload replaces the old goods instead of adding
				// to them.
				goods = new ArrayList<Goods>();
			}

			public void endDocument() throws SAXException {
				// A new adapter is bound for every load and wraps the list just filled.
				adapter = new MystoreAdapter(goods, MyStore.this);
				gridview.setAdapter(adapter);
				// Resetting to 0 keeps itemIndex from pointing past the end of a list that got
				// shorter.
				itemIndex = 0;
				// an empty store has no first item to preselect
				if (!goods.isEmpty()) {
					goods.get(0).setIscheck(true);
					tvprice.setText("【" + goods.get(0).getItemName() + "】" + "出售价"
							+ goods.get(0).getOutprize());
					tvhelp.setText(goods.get(0).getShuoming());
				}
				adapter.notifyDataSetChanged();
				mpDialog.dismiss();
			}

			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					good = new Goods();
				} else if (localName.equals("MyMoney")) {
					// The MyMoney text goes straight to yuanbaonum and is not stored in any good.
					currentstate=RSS_MONEY;
				} 
			    else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} 
				else if (localName.equals("itemName")) {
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
					// Any other tag, item included, sets the state to 0, so its text is ignored.
					currentstate = 0;
				}

			}

			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if ("item".equals(qName)) {
					// The good is appended only when its item element closes, after all its field
					// elements have been read.
					goods.add(good);
				}
				
			}

			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// Each case resets the state to 0 after the first text chunk. For
				// <itemName>Sword</itemName> followed by a newline, startElement sets 1, "Sword"
				// goes to setItemName, and the newline then falls through the switch unused.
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
					yuanbaonum.setText(theString);
					currentstate = 0;
					break;
				}
			}
		}
	}
}
