/*
 * Claims the new-user gift for uid and shows the result. onCreate reads the user fields from the
 * intent, binds the views and calls initdata, which starts httpGetTask and shows a progress
 * dialog. The task's SAX handler writes the reply's msg and gift text into the views. A msg of
 * "ok" shows the success text; any other msg shows an error image and the msg text itself. The
 * close button finishes the screen, and the store button opens MyStore with the same user fields
 * and then finishes.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import dalvik.system.VMRuntime;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class NewUsergift extends Activity implements View.OnClickListener {
	private ImageView close, ivisnew;
	private Button btngotostore;
	private TextView tvok, tvword;
	private ProgressDialog mpDialog;
	/**
	 * These fields are only forwarded to MyStore through the store button.
	 */
	private String isNew, user;
	private int progress, level;
	/**
	 * str holds the most recent msg text from the reply.
	 */
	private String uid,str;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.new_activity_layout);
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		VMRuntime.getRuntime().setMinimumHeapSize(14 * 1024 * 1024);
		// getExtras() must not be null, so the launching intent has to carry these extras.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid=this.getIntent().getExtras().getString("uid");
		initview();
		initdata();

	}

	private void initdata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("a", "0.6709208218380809");
		new httpGetTask(data).execute(Config.NEWUSERGIFT_URL);
		// Showing the dialog after execute still works: onPostExecute and handler messages both
		// run on the UI thread, which stays busy in onCreate until mpDialog is assigned.
		showProgressDialog(this);
	}

	private void initview() {
		close = findViewById(R.id.new_close);
		btngotostore = findViewById(R.id.btn_gostore);
		tvok = findViewById(R.id.tvnewok);
		tvword = findViewById(R.id.tvok_word);
		ivisnew = findViewById(R.id.iv_isnew);
		close.setOnClickListener(this);
		btngotostore.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running must not leave its dialog on a destroyed screen.
		mpDialog.dismiss();
		System.gc();

	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId()) {
		case R.id.new_close:
			this.finish();
			break;
		case R.id.btn_gostore:
			// Passes the same five fields, which MyStore reads from its extras in onCreate, and
			// then finishes so this screen is not left behind it.
			Intent intent = new Intent(this, MyStore.class);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}

	}

	// 显示ProgressDialog
	public void showProgressDialog(Context context) {
		// The dialog cannot be cancelled by the user. It is closed in onPostExecute on a non-empty
		// reply, by handler when the request throws or its reply is empty or unreadable, or when
		// the screen is destroyed.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在获取用户数据。。。请稍候！");
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * 异步访问网络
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
				// params[0] is the URL; on an exception result stays null, and onPostExecute then
				// does nothing because handler has already reported the failure.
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
				// On a non-empty reply the dialog closes before parsing starts.
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					// A parse exception shows the failure toast through handler; dismissing the
					// dialog there again finds it already closed.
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

			public void startDocument() throws SAXException {
				super.startDocument();
				System.out.println("----------Start Parse Document----------");
			}

			public void endDocument() throws SAXException {
				System.out.println("----------End Parse Document----------");
			}

			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// tempName is the open element, cleared in endElement, so text between elements
				// matches neither msg nor gift.
				tempName = localName;

			}

			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				tempName = null;
			}

			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
				    str=new String(ch, start, length);
					// Only an exact "ok" chunk counts as success; any other msg text is shown to
					// the user as the reason.
					if("ok".equals(str)){
						tvok.setText("恭喜您领取成功");
					}else{
						ivisnew.setImageResource(R.drawable.error);
						tvok.setText("非常抱歉");
						tvword.setText(str);
					}
				} else if ("gift".equals(tempName)) {
					// gift text overwrites tvword, replacing whatever an earlier msg wrote there.
					String theString = new String(ch, start, length);
					tvword.setText(theString);
				}

			}
		}
	}

	/**
	 * Created on the UI thread so failures from doInBackground can touch views. what == 1 means
	 * the request threw or its reply was empty or unreadable.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(NewUsergift.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		};
	};
}
