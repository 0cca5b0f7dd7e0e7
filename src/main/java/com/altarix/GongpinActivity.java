/*
 * Shows a grid of goods fetched from the server and sends the one the user taps back to the
 * server. onCreate reads the starting extras, initview wires the close button and grid clicks, and
 * initdata starts httpGetTask1, whose SAX handler fills the shared goods list and sets the grid
 * adapter. A tap posts that cell's typeID through httpGetTask2 when both additionalID and godID
 * were passed, otherwise through httpGetTask, and an "ok" reply opens the next activity and closes
 * this one. All tasks share one progress dialog field and report failures through the handler.
 */
package com.altarix;

import adapter.GridViewAdapter;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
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

public class GongpinActivity extends Activity implements OnClickListener {
	/**
	 * progress, user, isNew and level are only read from the starting Intent and passed on
	 * unchanged to whichever activity follows an "ok" reply.
	 */
	private int progress;
	private String user;
	private String uid;
	private String isNew;
	private int level;
	private GridView gridview;
	private ImageView close;
	/**
	 * Rebuilt on every list parse and read by grid position on a tap; indexes line up because the
	 * adapter is built from this same list.
	 */
	private ArrayList<Goods> goods;
	private String godID;
	/**
	 * Only the dialog from the most recent showProgressDialog call is held here, so every dismiss
	 * acts on that one.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Whether additionalID and godID are both non-null picks the list request's parameters and
	 * which task a tap runs.
	 */
	private String additionalID;
	/**
	 * Only handed to GridViewAdapter.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gongpin_layout);
		// The starting Intent must carry extras; a missing int key reads as 0 and a missing string
		// key as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		godID = getIntent().getExtras().getString("godID");
		additionalID = getIntent().getExtras().getString("additionalID");
		type = getIntent().getExtras().getInt("type");
		// initview runs first because the list parse's endDocument sets the adapter on the
		// gridview it looks up.
		initview();
		initdata();
	}

	/**
	 * Builds the list request; all three requests send the same fixed value under "a" plus uid.
	 */
	private void initdata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		// godID is sent only when additionalID is also set; for example godID "7" with
		// additionalID null sends just a and uid.
		if (additionalID != null & godID != null) {
			data.put("godID", godID);
		}	
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.MYSTORE_URL);
	}

	/**
	 * Receives the failure signal from any task's doInBackground, which runs off the main thread,
	 * so the toast and dismiss happen on the main thread; the tasks also send it for an empty reply
	 * (and the list task for an unreadable one).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled; every task sends that code on failure, and other codes
			// are ignored.
			if (msg.what == 1) {
				Toast.makeText(GongpinActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}

	};

	/**
	 * Grid cells exist only after the list parse has set the adapter, so a tap always finds goods
	 * filled.
	 */
	private void initview() {
		gridview = findViewById(R.id.gongpin_gridview);
		close = findViewById(R.id.gongpin_close);
		close.setOnClickListener(this);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Both IDs present sends additionalID with the typeID to one URL; otherwise godID,
				// possibly null, goes with it to the other.
				if (additionalID != null & godID != null) {
					String id = goods.get(position).getTypeID();
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("a", "0.19129645405337214");
					data.put("uid", uid);
					data.put("additionalID", additionalID);
					data.put("typeID", id);
					showProgressDialog(GongpinActivity.this, "正在用意念加载！");
					new httpGetTask2(data)
							.execute(Config.SETMYGODPRODUCTS_URL);
						
				}
				else{
					String id = goods.get(position).getTypeID();
					HashMap<String, String> data = new HashMap<String, String>();
					data.put("a", "0.19129645405337214");
					data.put("uid", uid);
					data.put("godID", godID);
					data.put("typeID", id);
					showProgressDialog(GongpinActivity.this, "正在用意念加载！");
					new httpGetTask(data)
							.execute(Config.SETGODPRODUCTS_URL);
				}
				
			}

		});
	}

	/**
	 * The dialog cannot be cancelled by the user, so it stays up until the handler or a task
	 * dismisses it.
	 */
	public void showProgressDialog(Context context, String str) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(str);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gongpin_close:
			finish();
			break;
		}
	}

	/**
	 * Fetches the goods list; doInBackground runs off the main thread and onPostExecute parses on
	 * it, so the parse callbacks may touch views.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws, after the failure signal has already been sent.
			String strings = null;
			try {
				strings = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return strings;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result sends nothing more here because doInBackground already signalled;
			// non-empty text is parsed.
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not well-formed XML shows the same failure toast and closes
					// the dialog.
					handler.sendEmptyMessage(1);
				}
			} else if (result != null) {
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Works as a small state machine: startElement records which field the next text belongs
		 * to, characters stores that text in the current Goods, and endElement of "item" appends
		 * it.
		 */
		public class MyHandler extends DefaultHandler {
			/**
			 * These values only link an element name in startElement to a setter in characters; 0
			 * means the text is ignored.
			 */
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

			public MyHandler() {
			}

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// Replacing the list here means a reparse starts empty instead of appending to
				// earlier results.
				goods = new ArrayList<Goods>();
			}

			@Override
			public void endDocument() throws SAXException {
				gridview.setAdapter(new GridViewAdapter(goods,
						GongpinActivity.this,type));
				// Closes the dialog shown by initdata once the grid has its data.
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Any element not named here resets the state, so its text is dropped.
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					// Fields set before the first "item" would go to a null good, so each field
					// element must sit inside an item.
					good = new Goods();
				} else if (localName.equals("MyMoney")) {			
					currentstate = RSS_MONEY;
				} else if (localName.equals("typeID")) {	
					currentstate = RSS_TYPEID;
				}
				else if (localName.equals("itemName")) {					
					currentstate = RSS_TITLE;
				}
				else if (localName.equals("prize")) {					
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
				}
				else 
					currentstate = 0;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// For example <item><typeID>5</typeID></item> creates a Goods, stores "5" as its
				// typeID and adds it here.
				if ("item".equals(qName)) {									
					goods.add(good);
				} 
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				// The state is reset after the first text chunk, so only that chunk is kept if the
				// parser splits an element's text; an element with no text keeps its state, so the
				// next text before another start tag goes to that field.
				switch (currentstate) {
				case RSS_CATEGORY:
					good.setNum(theString);
					currentstate = 0;
					break;
				case RSS_DESCRIPTION:
					good.setPrize(theString);
					currentstate = 0;
					break;
				case RSS_LINK:
					good.setOutprize(theString);
					currentstate = 0;
					break;
				case RSS_TITLE:
					good.setItemName(theString);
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
				// MyMoney text is consumed and discarded.
				case RSS_MONEY:				
					currentstate = 0;
					break;
				default:break;
				}
			}
		}
	}
	
	
	/**
	 * Posts the tapped typeID with additionalID; its reply carries a "msg" element.
	 */
	class httpGetTask2 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String strings = null;
			try {
				strings = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return strings;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// The dialog is closed before parsing, and parse errors are only printed, with no
				// toast.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Tracks the open element so that only text directly inside "msg" is acted on.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;

			public MyHandler() {
			}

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
				// Cleared on every end tag so whitespace between elements is never read as a "msg"
				// value.
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					// Each text chunk is compared on its own; any other "msg" text is shown as a
					// short toast.
					if ("ok".equals(new String(ch, start, length))) {
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);	
						// This path forwards additionalID and not godID.
						bundle.putString("additionalID", additionalID);
						Intent gongfengxianzuintent = new Intent(GongpinActivity.this,
								GonefengxianzuActivity.class);
						gongfengxianzuintent.putExtras(bundle);
						startActivity(gongfengxianzuintent);
						// Finishing removes this screen so going back skips it.
						finish();
					} else
						Toast.makeText(GongpinActivity.this,
								new String(ch, start, length),
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	
	/**
	 * Posts the tapped typeID with godID and opens GongfengOkActivity on an "ok" reply; its error
	 * and dialog handling match httpGetTask2.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String strings = null;
			try {
				strings = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return strings;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads the reply the same way as httpGetTask2's handler: only text inside "msg" is
		 * checked.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;

			public MyHandler() {
			}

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
					if ("ok".equals(new String(ch, start, length))) {
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);	
						// This path forwards godID and not additionalID.
						bundle.putString("godID", godID);						
						Intent gongfengokintent = new Intent(GongpinActivity.this,
								GongfengOkActivity.class);
						gongfengokintent.putExtras(bundle);
						startActivity(gongfengokintent);
						finish();
					} else
						Toast.makeText(GongpinActivity.this,
								new String(ch, start, length),
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
