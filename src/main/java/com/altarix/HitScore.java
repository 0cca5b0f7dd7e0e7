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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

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

import view.MyProgressbar;

/**
 * Fetches a list from Config.HITSCORE_URL, shows each entry as a pair of texts, and passes the
 * player's extras on to the screens opened from its buttons.
 */
public class HitScore extends Activity implements View.OnClickListener {

	private ImageView setting;
	private ImageView qiandao;
	private ImageView libao;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView chongzhi;
	private ImageView backmap;
	private ListView list;
	private TextView username;
	private TextView viplevel;
	private MyProgressbar vipProgressBar;
	// 游戏排行列表项
	private ArrayList<String> nickNames;
	/**
	 * scores and nickNames get one element each per closing msg element, so index i in both lists belongs
	 * to the same entry. The adapter reads both lists by the same position, so their sizes must
	 * stay equal.
	 */
	private ArrayList<String> scores;
	private ProgressDialog mpDialog;
	/**
	 * This handler runs on the main thread. doInBackground sends what=1 here when the request
	 * throws, because the toast and the dialog have to be handled on the main thread;
	 * onPostExecute sends it when the reply is empty or unreadable.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理message
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(HitScore.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
				// initdata assigns mpDialog before the task starts, so it is already set when this
				// message arrives.
				mpDialog.dismiss();
			}
		}
	};
	private String isNew;
	private int progress;
	private String user;
	private int level;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.baozang_list_layout);
		// getExtras() is used without a check, so this screen must be started with extras. A
		// missing int key reads as 0 and a missing string key reads as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid = this.getIntent().getExtras().getString("uid");
		// initdata runs before initview. The list is only touched in onPostExecute, which runs
		// later on the main thread, after initview has assigned it.
		initdata();
		initview();
	}

	private void initview() {
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// The progress extra is read on a scale of 0 to 10000.
		vipProgressBar.setMax(10000);

		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		list = findViewById(R.id.baozang_list);
		list.setDividerHeight(0);

		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// A level other than 1, 2 or 3 keeps the text from the layout.
		if(level==1){
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){
			viplevel.setText("VIP高");
		}
	}

	private void initdata() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The user cannot cancel this dialog. It is dismissed in endDocument after a parse, or by
		// the handler when the request or its reply fails.
		showProgressDialog(HitScore.this, "正在用意念加载！");
		new httpGetTask(data).execute(Config.HITSCORE_URL);
	}
	public void showProgressDialog(Context context, String message) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	// 继承AsyncTask实现异步网络访问类，这里的三个类型--网络参数，doInbackground返回值类型，这里结果为String，因为返回的是网络请求结果
	class httpGetTask extends AsyncTask<String, String, String> {
		// 请求参数集合
		HashMap<String, String> data = new HashMap<String, String>();

		// 构造函数，通过传递的请求参数初始化请求参数
		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}
		// 执行网络请求，返回请求结果
		@Override
		protected String doInBackground(String... params) {
			// 自定义的网络连接类，第一个参数是要访问的网络路径，第二个是请求参数，第三个是请求编码
			String response = null;
			try {
				response = NetWork
						.sendGetRequest(params[0], this.data, "utf-8");
			} catch (Exception e) {
				// This runs on the worker thread, so the failure is posted to the main-thread
				// handler. The response stays null, and onPostExecute then skips parsing.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return response;
		}
		// 对网络请求结果进行操作，String result显示请求结果
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When the result is null or empty, nothing is parsed and the list gets no adapter;
			// an empty or unreadable reply fails through the handler.
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// 不解析外部实体
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// This local variable hides the activity's handler field inside this block.
					xmlReader.setContentHandler(new MyHandler());
					// The parse runs synchronously on the main thread. endDocument sets the
					// adapter and dismisses the dialog before parse returns.
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		// 请求前的一些参数处理等
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
		/**
		 * SAX handler that turns the response into one (nickName, good) pair for each msg element.
		 */
		public class MyHandler extends DefaultHandler {
				// good内容
				String good = null;
				// num内容
				String nickName = null;
				final int RSS_TITLE = 1;
				final int RSS_LINK = 2;
				final int RSS_DESCRIPTION = 3;
				final int RSS_CATEGORY = 4;
				// 默认标志位
				int currentstate = 0;
				final int RSS_PUBDATE = 5;
				final int RSS_HUODE = 6;
				final int RSS_VALIDITY = 7;
				final int RSS_TYPEID = 8;
				final int RSS_MONEY = 9;
				private String tempName;

				public MyHandler() {
				}

				@Override
				public void startDocument() throws SAXException {
					super.startDocument();
					// Both lists are recreated at the start of every document, so a second parse
					// replaces the entries instead of appending to them.
					scores = new ArrayList<String>();
					nickNames = new ArrayList<String>();
				}
				@Override
				public void endDocument() throws SAXException {
					//对数据进行适配
					MyAdapter adapter = new MyAdapter();
					list.setAdapter(adapter);
					mpDialog.dismiss();
				}
				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					super.startElement(uri, localName, qName, attributes);
					if (localName.equals("xml")) {
						currentstate = 0;
					} else if (localName.equals("msg")) {
						currentstate = RSS_MONEY;
					} else if (localName.equals("Num")) {
						currentstate = RSS_TYPEID;
					} else if (localName.equals("nickName")) {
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
						// Any element not listed here clears the state, so its text is not
						// captured.
						currentstate = 0;
					}
				}
				@Override
				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					super.endElement(uri, localName, qName);
					// good and nickName are never reset between entries. If a msg has no matching
					// child, the value from the previous entry is added again, or null for the
					// first entry.
					if ("msg".equals(qName)) {
						scores.add(good);
						nickNames.add(nickName);
					}
				}
				@Override
				public void characters(char[] ch, int start, int length)
						throws SAXException {
					super.characters(ch, start, length);
					String theString = new String(ch, start, length);
					// Only nickName text goes into nickName. The text of every other recognised tag
					// except msg goes into good. Each case clears the state, so only the first
					// characters() chunk after a start tag is kept.
					switch (currentstate) {
					case RSS_DESCRIPTION:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_TITLE:
						nickName = theString;
						this.currentstate = 0;
						break;
					case RSS_LINK:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_CATEGORY:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_PUBDATE:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_HUODE:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_VALIDITY:
						good = theString;
						this.currentstate = 0;
						break;
					case RSS_TYPEID:
						good = theString;
						this.currentstate = 0;
						break;
					// The text of the msg element itself is dropped.
					case RSS_MONEY:
						this.currentstate = 0;
						break;
					}
				}
			}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// 返回列表的大小
			return nickNames.size();
		}
		@Override
		public Object getItem(int position) {
			// Items are the nickName strings. The good strings are used only in getView.
			return nickNames.get(position);
		}
		@Override
		public long getItemId(int position) {
			// 折返回position
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, and convertView is not reused.
			View v = LayoutInflater.from(HitScore.this).inflate(
					R.layout.baozang_list_item, null);
			// 实例化布局文件中的控件并实现赋值
			TextView name = v.findViewById(R.id.name);
			TextView goods = v.findViewById(R.id.goods);
			name.setText(nickNames.get(position));
			goods.setText(scores.get(position));
			return v;
		}
	}
	@Override
	public void onClick(View v) {
		// Every screen gets these same extras, with a fixed godID of "4" and a
		// type of 3.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "4");
		bundle.putInt("type", 3);
		switch (v.getId()) {
		case R.id.setting://设置
			Toast.makeText(HitScore.this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(HitScore.this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap://返回地图
			finish();
			break;
		case R.id.ivqiandao://签到
			Intent signintent = new Intent(HitScore.this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao://礼包
			// Both values open the same screen. Any other isNew, including null, does nothing.
			if("1".equals(isNew)){
				Intent intent = new Intent(HitScore.this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("0".equals(isNew)){
				Intent intent = new Intent(HitScore.this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku://仓库
			Toast.makeText(HitScore.this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(HitScore.this, MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			break;
		case R.id.ivzahuo://杂货铺
			Toast.makeText(HitScore.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(HitScore.this, ShopActivity.class);
			shopintent.putExtras(bundle);
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi://充值
			Intent intent = new Intent(HitScore.this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
