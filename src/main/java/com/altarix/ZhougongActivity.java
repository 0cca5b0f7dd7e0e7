/*
 * Runs a full-screen screen with three stacked panels: a count panel filled by a request on start,
 * a result list filled by a text search, and a detail panel filled when a list row is tapped. Each
 * request is an AsyncTask that sends a GET through NetWork on a worker thread. The XML reply is
 * then parsed with SAX on the main thread, and each inner handler writes straight into the
 * activity's views or into its titles and keyIds lists. All tasks share one progress dialog field,
 * which showProgressDialog sets before each request and which the task, or the handler's message 1
 * on failure, dismisses. Two buttons post one-shot requests whose msg reply is shown as a toast,
 * and the other buttons open further screens with user data copied from the starting intent.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import tools.Music;

import view.MyProgressbar;
import view.NewToast;

public class ZhougongActivity extends Activity implements View.OnClickListener {

	private ImageView zhougong_fanhui;
	/**
	 * Result titles from the latest search, rebuilt at the start of each parse. The field stays
	 * null until the first search reply is parsed, and both MyAdapter and the row click read it.
	 */
	private ArrayList<String> titles;
	/**
	 * KeyIDs matched by index to titles; the row click sends the one at the tapped position to
	 * fetch detail text.
	 */
	private ArrayList<String> keyIds;
	private ListView zhougong_list;
	private TextView zhougong_num;
	/**
	 * The dialog from the most recent showProgressDialog call; every dismiss in this class acts on
	 * whatever dialog this field holds at that moment.
	 */
	private ProgressDialog mpDialog;
	private EditText edit_search;
	private ImageView img_search;
	/**
	 * Panel holding the search result list.
	 */
	private LinearLayout zhougong_ll;
	/**
	 * Panel holding the title and body text for one tapped row.
	 */
	private RelativeLayout zhougong_rl;
	/**
	 * Panel holding the count fetched on start; it is hidden while searching and shown again by
	 * close1.
	 */
	private RelativeLayout zhougongnum_rl;
	private TextView zhougong_title;
	private TextView zhougong_text;
	/**
	 * Passed on unchanged in the bundle, and also decides whether the gift button opens anything.
	 */
	private String isNew;
	private String user;
	private String uid;
	private int level;
	private TextView username;
	private TextView viplevel;
	private MyProgressbar vipProgressBar;
	/**
	 * VIP progress measured against the bar's maximum of 10000, read from the intent.
	 */
	private int progress;
	private InputMethodManager imm;
	private ImageView zhougong_yuanmeng;
	private ImageView zhougong_jibai;
	private ImageView zhougong_liuyan;
	private ImageView setting;
	private ImageView qiandao;
	private ImageView libao;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView chongzhi;
	private ImageView close1;
	private ImageView close2;
	private ImageView backmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because the framework rejects
		// feature requests once content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zhougongxiang);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getExtras() is assumed non-null, so the starting screen must supply progress, isNew,
		// user, level and uid. A missing int reads as 0 and a missing string as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		// Music is started only while the global Music.MusicOn switch is on; onResume and
		// onRestart repeat the same call.
		if (Music.MusicOn) {
			Music.start(this, R.raw.zhougong, true);
		}
		// initview must run first so that the panel fields initdata hides are already bound.
		initview();
		initdata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a restart both onRestart and this method run, so Music.start is called twice in
		// that case.
		if (Music.MusicOn) {
			Music.start(this, R.raw.zhougong, true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Music.MusicOn) {
			Music.start(this, R.raw.zhougong, true);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Hides the list and detail panels so only the count panel shows, then requests the count with
	 * uid and arg "2"; httpGetTask2 writes the reply's msg text into zhougong_num.
	 */
	private void initdata() {
		zhougong_ll.setVisibility(View.GONE);
		zhougong_rl.setVisibility(View.GONE);
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("arg", "2");
		new httpGetTask2(data).execute(Config.JIBAINUM_URL);
		// The dialog is shown after execute, but onPostExecute and handler messages run on this
		// main thread only after onCreate returns, so mpDialog is set before anything dismisses
		// it.
		showProgressDialog(this, "正在用意念加载！");
	}

	private void initview() {
		edit_search = findViewById(R.id.edit_search);
		img_search = findViewById(R.id.img_search);
		zhougong_ll = findViewById(R.id.zhougong_ll);
		// initdata sets this panel to GONE right after, so this value does not last.
		zhougong_ll.setVisibility(View.INVISIBLE);
		zhougong_list = findViewById(R.id.zhougong_list);
		close1 = findViewById(R.id.close1);
		zhougong_rl = findViewById(R.id.zhougong_rl);
		close2 = findViewById(R.id.close2);
		zhougong_title = findViewById(R.id.zhougong_title);
		zhougong_text = findViewById(R.id.zhougong_text);
		zhougong_yuanmeng = findViewById(R.id.zhougong_yuanmeng);
		zhougong_fanhui = findViewById(R.id.zhougong_fanhui);
		zhougong_jibai = findViewById(R.id.zhougong_jibai);
		zhougong_liuyan = findViewById(R.id.zhougong_liuyan);
		zhougong_num = findViewById(R.id.zhougong_num);
		zhougongnum_rl = findViewById(R.id.zhougongnum_rl);
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// With a maximum of 10000, a progress extra of 2500 fills a quarter of the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		img_search.setOnClickListener(this);
		close1.setOnClickListener(this);
		close2.setOnClickListener(this);
		zhougong_fanhui.setOnClickListener(this);
		zhougong_yuanmeng.setOnClickListener(this);
		zhougong_jibai.setOnClickListener(this);
		zhougong_liuyan.setOnClickListener(this);
		zhougong_list.setDividerHeight(0);
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Only levels 1 to 3 set a label; any other level, including the default 0, leaves the
		// text from the layout.
		if (level == 1) {
			viplevel.setText("VIP初");
		} else if (level == 2) {
			viplevel.setText("VIP中");
		} else if (level == 3) {
			viplevel.setText("VIP高");
		}
		// Each tap looks up keyIds at the same position as titles, relying on the two lists being
		// filled in step. The detail request sends only that KeyID.
		zhougong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list panel is swapped for the detail panel and the title shows at once from
				// the list, while the body text arrives later through httpGetTask1.
				zhougong_ll.setVisibility(View.GONE);
				zhougong_rl.setVisibility(View.VISIBLE);
				zhougong_title.setText(titles.get(position));
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("KeyID", keyIds.get(position));
				showProgressDialog(ZhougongActivity.this, "正在用意念加载！");
				new httpGetTask1(data)
						.execute(Config.ZHOUGONGSEARCH_URL);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every screen opened from here receives the same bundle. godID "10" and type 3 identify
		// this screen to them.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "10");
		bundle.putInt("type", 3);
		switch (v.getId()) {
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this,
					Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// Closes this screen and returns to the one beneath it.
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(this,
					GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both "1" and "0" open the same gift screen; any other isNew value, including null,
			// makes this button do nothing.
			if ("1".equals(isNew)) {
				Intent intent = new Intent(ZhougongActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if ("0".equals(isNew)) {
				Intent intent = new Intent(ZhougongActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(this,
					MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(this,
					ShopActivity.class);
			shopintent.putExtras(bundle);
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent chongzhiIntent = new Intent(ZhougongActivity.this,
					ChongzhiActivity.class);
			chongzhiIntent.putExtras(bundle);
			startActivity(chongzhiIntent);

			break;

		case R.id.img_search:
			// The count panel is hidden and the list panel shown even when the search box is
			// empty, so an empty search still shows whatever the list held before.
			zhougongnum_rl.setVisibility(View.GONE);
			zhougong_ll.setVisibility(View.VISIBLE);
			if ("".equals(edit_search.getText().toString())) {
				Toast.makeText(this, "请填写搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				// Hides the soft keyboard through the focused view's window token before the
				// request starts.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				zhougong_ll.setVisibility(View.VISIBLE);
				zhougong_rl.setVisibility(View.GONE);
				HashMap<String, String> data = new HashMap<String, String>();
				// KeyID "0" together with dreamStr asks the search URL for a list of matches. A
				// row tap reuses the same URL with a real KeyID and no dreamStr to get detail
				// text.
				data.put("KeyID", "0");
				data.put("dreamStr", edit_search.getText().toString());
				showProgressDialog(this, "正在用意念加载！");
				new httpGetTask(data).execute(Config.ZHOUGONGSEARCH_URL);
			}
			break;
		case R.id.close1:
			// close1 steps back from the list or detail panel to the count panel.
			zhougongnum_rl.setVisibility(View.VISIBLE);
			zhougong_ll.setVisibility(View.GONE);
			zhougong_rl.setVisibility(View.GONE);
			break;
		case R.id.close2:
			// close2 and zhougong_fanhui both step back from the detail panel to the result list.
			zhougong_ll.setVisibility(View.VISIBLE);
			zhougong_rl.setVisibility(View.GONE);
			break;
		case R.id.zhougong_yuanmeng:
			// The parameters are sent as written. httpGetTask4 shows an image toast when msg is
			// "ok" and the msg text otherwise.
			HashMap<String, String> data4 = new HashMap<String, String>();
			data4.put("a", "0.19129645405337214");
			data4.put("uid", uid);
			data4.put("godID", "10");
			data4.put("typeID", "19");
			showProgressDialog(ZhougongActivity.this, "正在用意念加载！");
			new httpGetTask4(data4).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.zhougong_fanhui:
			zhougong_ll.setVisibility(View.VISIBLE);
			zhougong_rl.setVisibility(View.GONE);
			break;
		case R.id.zhougong_jibai:
			// Same pattern as the button above, but the reply is handled by httpGetTask3 with its
			// own image toast.
			HashMap<String, String> data3 = new HashMap<String, String>();
			data3.put("a", "0.04406028753146529");
			data3.put("uid", uid);
			data3.put("arg", "2");
			showProgressDialog(ZhougongActivity.this, "正在用意念加载！");
			new httpGetTask3(data3).execute(Config.JIBAIXIANZI_URL);

			break;
		case R.id.zhougong_liuyan:
			Intent gxuyuanintent = new Intent(this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			// This screen is finished once GetMessage starts, so pressing back there does not
			// return here.
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the text search: it fetches the result list, parses each msg entry into titles and
	 * keyIds, then sets a new MyAdapter and dismisses the dialog in endDocument.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String temp = null;
			try {
				temp = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				// On failure the task returns null. onPostExecute then skips parsing, so the
				// dialog is closed by the handler's message 1, as it is for an empty or
				// unreadable reply.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike the other tasks, this one does not dismiss the dialog before parsing; the
			// dialog stays until endDocument or, if parsing throws, until message 1.
			if (!TextUtils.isEmpty(result)) {
				try {

					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = spf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myhandler = new MyHandler();
					xmlReader.setContentHandler(myhandler);
					InputSource is = new InputSource(new StringReader(result));
					xmlReader.parse(is);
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
		 * Works as a small state machine. startElement picks a state from the element name, and
		 * the next characters call stores that text and resets the state to 0, so only the first
		 * text chunk after a start tag is kept and whitespace after a child is ignored.
		 */
		public class MyHandler extends DefaultHandler {
			String good = null;
			String keyId = null;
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

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// Fresh lists on each parse, so a new search replaces the previous results instead
				// of extending them.
				titles = new ArrayList<String>();
				keyIds = new ArrayList<String>();

			}

			@Override
			public void endDocument() throws SAXException {
				// 在遇到文档结尾时触发
				MyAdapter adapter = new MyAdapter();
				// The list is bound only here, after startDocument has created titles, so
				// MyAdapter never reads a null list.
				zhougong_list.setAdapter(adapter);
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("xml")) {

					currentstate = 0;
				} else if (localName.equals("msg")) {
					// Inside msg the state is RSS_MONEY, whose characters case stores nothing, so
					// whitespace between msg and its first child is dropped.
					currentstate = RSS_MONEY;

				} else if (localName.equals("text")) {
					currentstate = RSS_TYPEID;

				} else if (localName.equals("KeyID")) {

					// KeyID text goes to keyId, while every other recognised child below writes to
					// the single good field, so the last of them in a msg becomes its title. For
					// example, <msg><KeyID>7</KeyID><text>A</text></msg> adds "A" to titles and
					// "7" to keyIds at the same index.
					currentstate = RSS_TITLE;

				} else if (localName.equals("prize")) {

					currentstate = RSS_DESCRIPTION;
				} else if (localName.equals("Outprize")) {

					currentstate = RSS_LINK;

				} else if (localName.equals("Num")) {

					currentstate = RSS_CATEGORY;

				}

				else if (localName.equals("shuoming")) {

					currentstate = RSS_PUBDATE;
				} else if (localName.equals("huode")) {

					currentstate = RSS_HUODE;
				} else if (localName.equals("validity")) {

					currentstate = RSS_VALIDITY;
				}

				else {
					currentstate = 0;
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if ("msg".equals(qName)) {
					// titles and keyIds are appended together here, so the same index in both lists
					// refers to the same msg entry. good and keyId are not cleared between entries,
					// so a msg lacking a field repeats the value from the previous msg.
					titles.add(good);
					keyIds.add(keyId);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {

				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// Each storing branch sets currentstate back to 0, so a later chunk or whitespace
				// before the next start tag falls through to default.
				switch (currentstate) {
				case RSS_TITLE:

					keyId = theString;
					currentstate = 0;
					break;
				case RSS_LINK:

					good = theString;
					currentstate = 0;
					break;
				case RSS_DESCRIPTION:

					good = theString;
					currentstate = 0;
					break;
				case RSS_CATEGORY:

					good = theString;
					currentstate = 0;
					break;
				case RSS_TYPEID:
					good = theString;
					currentstate = 0;
					break;
				case RSS_PUBDATE:

					good = theString;
					currentstate = 0;
					break;
				case RSS_HUODE:

					good = theString;
					currentstate = 0;
					break;
				case RSS_VALIDITY:

					good = theString;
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
	 * Fetches the body text for one KeyID and writes the contentStr element's text into
	 * zhougong_text.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String temp = null;
			try {
				temp = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The dialog is dismissed before parsing, so a parse exception here only prints
				// its trace and leaves the text partly filled.
				mpDialog.dismiss();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = spf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myhandler = new MyHandler();
					xmlReader.setContentHandler(myhandler);
					InputSource is = new InputSource(new StringReader(result));
					xmlReader.parse(is);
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
				zhougong_text.setText("");
			}

			@Override
			public void endDocument() throws SAXException {
			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// tempName holds the open element and is cleared at each end tag, so text between
				// a child's end tag and the next start tag is not taken as contentStr.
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
				// The detail text may come in several chunks inside contentStr; each is appended
				// to the text cleared at the start of the document.
				if ("contentStr".equals(tempName)) {
					zhougong_text.append(new String(ch, start, length));
				}

			}
		}
	}

	/**
	 * Fetches the count shown on the first panel when the screen opens.
	 */
	class httpGetTask2 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String temp = null;
			try {
				temp = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = spf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myhandler = new MyHandler();
					xmlReader.setContentHandler(myhandler);
					InputSource is = new InputSource(new StringReader(result));
					xmlReader.parse(is);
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
				// Each chunk of msg text replaces the previous one, so zhougong_num ends up
				// showing the last chunk.
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					zhougong_num.setText(back);

				}

			}
		}
	}

	/**
	 * Sends the request behind the zhougong_jibai button and reports its msg reply.
	 */
	class httpGetTask3 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask3(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String temp = null;
			try {
				temp = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = spf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myhandler = new MyHandler();
					xmlReader.setContentHandler(myhandler);
					InputSource is = new InputSource(new StringReader(result));
					xmlReader.parse(is);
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
					// Only the exact text "ok" shows the image toast; any other msg text is shown
					// as a plain text toast.
					if ("ok".equals(back)) {
						NewToast.makeText(
								ZhougongActivity.this,
								R.drawable.cybedex_jibai,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ZhougongActivity.this, back, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Sends the request behind the zhougong_yuanmeng button and reports its msg reply in the same
	 * way as httpGetTask3.
	 */
	class httpGetTask4 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask4(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String temp = null;
			try {
				temp = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = spf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myhandler = new MyHandler();
					xmlReader.setContentHandler(myhandler);
					InputSource is = new InputSource(new StringReader(result));
					xmlReader.parse(is);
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
					// An exact "ok" shows this task's own image; anything else is shown as plain
					// text.
					if ("ok".equals(back)) {
						NewToast.makeText(ZhougongActivity.this,
								R.drawable.yuanmengshiok, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ZhougongActivity.this, back, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	}

	/**
	 * The adapter reads the activity's titles field on each call, so it reflects whatever the latest
	 * parse stored. A fresh row is inflated on every getView call, and convertView is not reused.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// titles is non-null here because the adapter is only set after a parse has created
			// the list.
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, and the click listener uses position to index
			// titles and keyIds.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With a null parent, the row's root layout parameters from XML are not resolved
			// against the list.
			View itemView = LayoutInflater.from(ZhougongActivity.this).inflate(
					R.layout.zhougong_list_item, null);
			TextView text = itemView.findViewById(R.id.list_item);
			text.setText(titles.get(position));
			return itemView;
		}
	}

	/**
	 * Creates a new spinner, shows it and stores it in mpDialog. Any dialog still open from an
	 * earlier call can no longer be reached through the field, so later dismissals reach only the
	 * newest one.
	 */
	public void showProgressDialog(Context context, String message) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		// Back cannot close it, so it stays until a task or message 1 dismisses it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * The handler is created on the main thread with the activity, so handleMessage runs there.
	 * The worker threads in doInBackground post message 1 here instead of touching the Toast or
	 * the dialog themselves; onPostExecute posts it for an empty reply (the search also for an
	 * unreadable one).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled: it shows a long failure toast and dismisses the current
			// dialog. Any other code is ignored.
			if (msg.what == 1) {
				Toast.makeText(ZhougongActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};

	/**
	 * Gets only touches that no child view consumed. On a press it hides the soft keyboard when a
	 * focused view has a window token.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}
		// The keyboard step does not consume the event, so default handling still runs for every
		// action.
		return super.onTouchEvent(event);
	}

}
