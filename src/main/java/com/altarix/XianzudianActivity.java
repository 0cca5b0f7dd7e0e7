/*
 * Hall screen. On creation it copies the user's details from the intent extras, then sends two GET
 * requests through xmlTask subclasses under one spinner: one fills peoplenumber with the worship
 * count and the other fills listview with the tablets. The worship button sends a third request,
 * whose msg reply opens JibaiOkActivity. The three tablet images open DengjiActivity with type 1,
 * 2 or 3, and a list tap opens GonefengxianzuActivity. Every screen opened gets bundle() plus its
 * own keys. The tasks share handler, mpDialog and words with the activity.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.LingWei;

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

/**
 * 先祖殿：祭拜人数、祭拜先祖、登记牌位（木牌、石牌、黄金牌）和牌位列表
 */
public class XianzudianActivity extends Activity implements View.OnClickListener {
	private TextView peoplenumber;
	private Button jibai;
	private ImageView mupai, shipai, huangjinpai, back;
	private ListView listview;
	private ProgressDialog mpDialog;
	/**
	 * listTask replaces this with a new list at each document start. The item click listener reads
	 * it, so a tapped position matches the row name shown.
	 */
	private ArrayList<LingWei> words = new ArrayList<LingWei>();

	/**
	 * Copied from the extras in onCreate and written back by bundle(), so each screen opened from
	 * here receives them unchanged.
	 */
	private String user, isNew, uid;
	private int level, progress;
	/**
	 * JibaiOkActivity finishes this screen through it before opening a fresh one.
	 */
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xianzudian_layout);
		// The screen must be started with extras. When a key is missing, progress and level read
		// as 0 and the strings as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		activity = this;
		initview();
		intidata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Music.MusicOn) {
			// The looping hall track starts only while the global music switch is on; Music leaves
			// it playing if it is already the current track.
			Music.start(this, R.raw.xianzumiao, true);
		}
	}

	private void initview() {
		peoplenumber = findViewById(R.id.peoplenumber);
		jibai = findViewById(R.id.jibai_button);
		mupai = findViewById(R.id.mupai);
		shipai = findViewById(R.id.shipai);
		huangjinpai = findViewById(R.id.huangjinpai);
		back = findViewById(R.id.xianzudian_back);
		listview = findViewById(R.id.listview);
		jibai.setOnClickListener(this);
		mupai.setOnClickListener(this);
		shipai.setOnClickListener(this);
		huangjinpai.setOnClickListener(this);
		back.setOnClickListener(this);
		// 打开所选牌位，带上牌位号和牌位主人的uid
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = bundle();
				// The owner's uid replaces the user's own uid from bundle(), so the tablet screen
				// gets the owner's uid and the additionalID of the tapped row.
				bundle.putString("uid", words.get(position).getUid());
				bundle.putString("additionalID", words.get(position).getAdditionalID());
				Intent intent = new Intent(XianzudianActivity.this, GonefengxianzuActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void intidata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		// Each task takes the URL wrapped in a String array and then the parameter map, which is
		// the form xmlTask.doInBackground casts its params back to.
		new countTask().execute(new String[] { Config.GETHUANGYAN_URL }, data);
		HashMap<String, String> data1 = new HashMap<String, String>();
		data1.put("a", "0.6295582107268274");
		data1.put("uid", uid);
		data1.put("currentPage", "1");
		new listTask().execute(new String[] { Config.GETMYADD_URL }, data1);
		// The spinner is shown after the tasks start. This is safe because onPostExecute runs on
		// the main thread only after onCreate returns, so mpDialog is already set. The first reply
		// to arrive dismisses it.
		showProgressDialog(this, "正在用意念加载！");
	}

	private Bundle bundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		return bundle;
	}

	@Override
	public void onClick(View v) {
		// A bundle is built for every tap, including back; dengji adds additionalType to it.
		Bundle bundle = bundle();
		switch (v.getId()) {
		case R.id.jibai_button:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			showProgressDialog(this, "正在祭拜！");
			new jibaiTask().execute(new String[] { Config.JIBAI_URL }, data);
			break;
		case R.id.mupai:
			dengji(bundle, "1");
			break;
		case R.id.shipai:
			dengji(bundle, "2");
			break;
		case R.id.huangjinpai:
			dengji(bundle, "3");
			break;
		case R.id.xianzudian_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 登记牌位：1木牌，2石牌，3黄金牌 */
	private void dengji(Bundle bundle, String additionalType) {
		bundle.putString("additionalType", additionalType);
		Intent intent = new Intent(this, DengjiActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Each call replaces mpDialog, so only the latest spinner can be dismissed through it.
	 */
	public void showProgressDialog(Context context, String message) {
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 comes from xmlTask.doInBackground when a request throws; it toasts and
			// dismisses the current spinner.
			if (msg.what == 1) {
				Toast.makeText(XianzudianActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};

	/**
	 * 发送请求，把回复交给handler解析；第一个参数是地址，第二个是请求参数
	 */
	abstract class xmlTask extends AsyncTask<Object, String, String> {
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Object... params) {
			try {
				// params[0] is a String array whose first element is the URL, and params[1] is the
				// query map; both are sent as a GET in UTF-8.
				return NetWork.sendGetRequest(((String[]) params[0])[0], (HashMap<String, String>) params[1], "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty or null reply leaves the spinner as it is; a null reply has already been
			// reported through handler. Each call to handler() gives this reply a fresh parser
			// state.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
					XMLReader xmlReader = saxParser.getXMLReader();
					xmlReader.setContentHandler(handler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		abstract DefaultHandler handler();
	}

	/** 一个msg元素的文字 */
	abstract class msgHandler extends DefaultHandler {
		/**
		 * Tag of the open element. It is cleared on every end tag, so an outer closing tag after
		 * </msg> does not call msg again.
		 */
		private String tempName;
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			tempName = localName;
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("msg".equals(tempName)) {
				msg(text.toString());
			}
			tempName = null;
		}

		abstract void msg(String text);
	}

	//祭拜人数
	class countTask extends xmlTask {
		DefaultHandler handler() {
			return new msgHandler() {
				// For a msg of 12 the label reads 目前有  12  人祭拜先祖, with two spaces on each side of
				// the number.
				void msg(String text) {
					peoplenumber.setText("目前有  " + text + "  人祭拜先祖");
				}
			};
		}
	}

	//祭拜：ok或元宝不足
	class jibaiTask extends xmlTask {
		DefaultHandler handler() {
			return new msgHandler() {
				void msg(String text) {
					Bundle bundle = bundle();
					// Any reply other than the exact text ok is passed on as error, including an
					// empty msg.
					bundle.putString("ok", "ok".equals(text) ? "ok" : "error");
					Intent intent = new Intent(XianzudianActivity.this, JibaiOkActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			};
		}
	}

	//牌位列表：additionals/additional{additionalID,uid}，uid为0的是空位
	class listTask extends xmlTask {
		DefaultHandler handler() {
			return new DefaultHandler() {
				private String tempName;
				private LingWei lingwei;

				@Override
				public void startDocument() throws SAXException {
					// A new list per reply, so a second load replaces the tablets rather than
					// adding to them.
					words = new ArrayList<LingWei>();
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					tempName = localName;
					if ("additional".equals(localName)) {
						lingwei = new LingWei();
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) throws SAXException {
					// Text is matched against the open tag. Because tempName is cleared on each
					// end tag, whitespace between elements is never written into the tablet.
					String s = new String(ch, start, length);
					if ("additionalID".equals(tempName)) {
						lingwei.setAdditionalID(s);
					} else if ("uid".equals(tempName)) {
						lingwei.setUid(s);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					tempName = null;
					// Slots whose uid is 0 are empty and skipped. For example, additionals with
					// IDs 1, 2, 3 and uids 1001, 0, 1002 keep IDs 1 and 3, so list position 1
					// opens tablet 3.
					if ("additional".equals(localName) && !"0".equals(lingwei.getUid())) {
						words.add(lingwei);
					}
				}

				@Override
				public void endDocument() throws SAXException {
					ArrayList<String> names = new ArrayList<String>();
					for (LingWei l : words) {
						// Rows are built in words order, which keeps each row's position equal to
						// its index in words.
						names.add("第 " + l.getAdditionalID() + " 号牌位");
					}
					listview.setAdapter(new ArrayAdapter<String>(XianzudianActivity.this,
							android.R.layout.simple_list_item_1, names));
				}
			};
		}
	}
}
