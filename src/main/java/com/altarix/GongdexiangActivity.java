/*
 * Runs the donation hall screen: it shows the player's name, VIP level and progress from the
 * launching extras, fetches the donated total with httpGetTask1 on start, and sends a donation
 * with httpGetTask when the donate button has a positive count. Both tasks send a GET on a
 * background thread and, on the UI thread, parse the XML reply with a SAX handler that acts on the
 * text of a msg element: the total task writes it into totalnum, while the donate task shows it
 * or, when it contains "ok", thanks the player and reloads the total. The spinner in mpDialog
 * opens right after each task starts and closes on the task's reply or through handler on failure.
 * The other image buttons open related screens with the same five session extras.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import java.io.StringReader;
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

import view.MyProgressbar;

public class GongdexiangActivity extends Activity implements View.OnClickListener {
	private ImageView setting;
	private ImageView qiandao;
	private ImageView libao;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView chongzhi;
	private MyProgressbar vipProgressBar;
	private String user;
	private int progress;
	private int level;
	private String isNew;
	private TextView username;
	private TextView viplevel;
	private EditText yuanbaoNum;
	private ImageView btnjuanzeng;
	private String uid;
	/**
	 * Used by onTouchEvent to toggle the soft keyboard when a touch lands outside any view.
	 */
	private InputMethodManager imm;
	/**
	 * Holds the dialog from the latest showProgressDialog call; replies and the failure handler
	 * dismiss whatever this points at when they run.
	 */
	private ProgressDialog mpDialog;
	private TextView totalnum;
	private ImageView backmap;

	/**
	 * Only what == 1 is handled. Either background task posts it when its request throws or its
	 * reply is empty; this shows a toast and closes the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(GongdexiangActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gongdexiang_activity_layout);
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initview();
		// Starts the first total query once the views, including totalnum, are bound.
		intidata();
	}

	/**
	 * Starts the total query and then opens the spinner; the reply and any failure message are
	 * handled on the UI thread only after this method returns, so mpDialog is set before anything
	 * dismisses it. A successful donation calls this again to refresh the total.
	 */
	private void intidata() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The same fixed "a" parameter is sent with both requests.
		data.put("a", "0.19129645405337214");
		new httpGetTask1(data).execute(Config.GETYUANBAO_URL);
		showProgressDialog(this, "正在用意念加载！");
	}

	private void initview() {
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// Progress extras are drawn against a scale of 10000, so a progress of 2500 fills a
		// quarter of the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		yuanbaoNum = findViewById(R.id.yuanbaonumber);
		btnjuanzeng = findViewById(R.id.juanzeng);
		totalnum = findViewById(R.id.totalnum);
		backmap = findViewById(R.id.ivbackmap);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		btnjuanzeng.setOnClickListener(this);
		backmap.setOnClickListener(this);
		backmap.setVisibility(View.VISIBLE);
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Levels other than 1 to 3 leave the label as the layout set it.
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
		// Built before the switch so every destination gets the same extras. The back-to-map case
		// does not use it.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId()) {
		case R.id.juanzeng:
			// An empty field gets its own toast; any other text goes on to parsing.
			if (!"".equals(yuanbaoNum.getText().toString())) {
				int num;
				try {
					num = Integer.valueOf(yuanbaoNum.getText().toString());
				} catch (NumberFormatException e) {
					// more than an int holds: refused like any other wrong count
					num = 0;
				}
				// Only a count of 1 or more is sent: "0" and "-5" parse but reach the else toast,
				// and text such as "12a" arrives there as 0 through the catch. The raw field text,
				// not num, goes out as JX_Num, so "007" passes the check as 7 but is sent as
				// typed.
				if (num > 0 && !"".equals(yuanbaoNum.getText().toString())) {
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("a", "0.19129645405337214");
					data.put("JX_Num", yuanbaoNum.getText().toString());
					data.put("uid", uid);
					new httpGetTask(data)
							.execute(Config.JUANZENGYUANBAO_URL);
					// Opened after execute for the same reason as in intidata; it stays up until
					// the reply or the failure handler dismisses it.
					showProgressDialog(this, "正在捐赠中。。。请稍候！");
				} else {
					Toast.makeText(this, "您输入的元宝数不正确", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "输入数值不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// Returns to the map: MainActivity starts with no extras, any running
			// RulaitangActivity is finished through its static field, and then this screen closes.
			Intent gotomain = new Intent(this, MainActivity.class);
			startActivity(gotomain);
			if (RulaitangActivity.activity != null) {
				RulaitangActivity.activity.finish();
			}
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			Intent intent;
			// "1" and "0" both open NewUsergift with the same extras; any other isNew value, null
			// included, does nothing.
			if ("1".equals(isNew)) {
				intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)) {
				intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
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
			Intent intent1 = new Intent(this, ChongzhiActivity.class);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/** 实例化一个进度条对话框 */
	public void showProgressDialog(Context context, String msg) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(msg);
		// Not cancelable, so back cannot close it; only a dismiss from a reply or from the failure
		// handler removes it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so this runs for taps
		// on empty space, and only while some view holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Sends one donation; data is the query map built in onClick, including uid and JX_Num.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws; handler has already reported that failure, so
			// onPostExecute does nothing for null.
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
			// A null or empty reply skips both the dismissal and the parsing here; an empty one
			// fails through the handler.
			if (!TextUtils.isEmpty(result)) {
				// Dismissed before parsing, so a reply that fails to parse still clears the
				// spinner.
				mpDialog.dismiss();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// keep external entities out of the server response
					try {
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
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
		 * Stores the localName of the element just opened in tempName, so characters() acts only
		 * on text whose current element is msg; endElement clears it, so text after the closing
		 * tag is ignored.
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
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				// SAX may split one element's text over several calls, and each call is handled on
				// its own.
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					// The test uses contains, not equals, so any msg text with "ok" in it counts
					// as success; that success calls intidata, which starts a fresh total query
					// and opens a new spinner.
					if (back.contains("ok")) {
						Toast.makeText(GongdexiangActivity.this, "捐赠成功，感谢您的支持！",
								Toast.LENGTH_SHORT).show();
						intidata();
					} else {
						Toast.makeText(GongdexiangActivity.this, back,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Fetches the donated total, using the same request, failure and parse path as httpGetTask;
	 * only its msg handling differs.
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
				// The failure toast and dismissal come from handler; a null result then makes
				// onPostExecute do nothing.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// keep external entities out of the server response
					try {
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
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
				// Same tempName tracking as in httpGetTask's handler, so only text inside msg
				// reaches the label.
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					// Each text chunk replaces the label, so a msg of 120 shows as "120元宝".
					totalnum.setText(back + "元宝");
				}
			}

		}
	}
}
