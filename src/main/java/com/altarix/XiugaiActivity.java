/*
 * Edits one ancestor record and reports the result. Ids carried in the intent extras and the
 * form's name, native place, birth date and death date are sent as GET parameters by an AsyncTask,
 * and the XML reply is parsed with SAX. The text of the msg element decides the outcome: on
 * success the extras are passed on to a new GonefengxianzuActivity and both screens close;
 * otherwise the text is shown as a toast. A failed request or an unreadable reply goes to the
 * handler as what 1, which shows an error and dismisses the progress dialog. Touching the
 * background hides the soft keyboard.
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
import android.widget.Button;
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

public class XiugaiActivity extends Activity implements View.OnClickListener {

	private ProgressDialog mpDialog;
	private ImageView close;
	private EditText name, home, bornyear, bornmonth, bornday, deadyear,
			deadmonth, deadday;
	private TextView local;
	private String user, additionalType, additionalID, isNew, uid;
	private int progress, level;
	private Button finish;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xiugai);
		// getExtras() must not be null here; these values are not edited and are passed on
		// unchanged on success.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		additionalID = getIntent().getExtras().getString("additionalID");
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initview();
		intidata();
	}

	private void intidata() {
	}

	private void initview() {
		close = findViewById(R.id.xiugai_close);
		name = findViewById(R.id.xiugai_name);
		home = findViewById(R.id.xiugai_home);
		bornyear = findViewById(R.id.xiugai_bornyear);
		bornmonth = findViewById(R.id.xiugai_bornmonch);
		bornday = findViewById(R.id.xiugai_bornday);
		deadyear = findViewById(R.id.xiugai_deadyear);
		deadmonth = findViewById(R.id.xiugai_deadmonch);
		deadday = findViewById(R.id.xiugai_deadday);
		finish = findViewById(R.id.xiugai_finish);
		close.setOnClickListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiugai_finish:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("ancestor", name.getText().toString());
			// The three fields are joined with hyphens as typed, with no check, so 1920, 3 and 5
			// give "1920-3-5", and three empty fields give "--".
			data.put(
					"born",
					bornyear.getText().toString() + "-"
							+ bornmonth.getText().toString() + "-"
							+ bornday.getText().toString());
			data.put(
					"death",
					deadyear.getText().toString() + "-"
							+ deadmonth.getText().toString() + "-"
							+ deadday.getText().toString());
			data.put("Native", home.getText().toString());
			data.put("additionalID", additionalID);
			// The dialog is shown before the task starts, so it covers the whole request.
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask1(data).execute(Config.XIUGAI_URL);
			break;
		case R.id.xiugai_close:
			finish();
			break;
		default:
			break;
		}
	}

	public void showProgressDialog(Context context, String message) {
		// Each call replaces the stored dialog, and the later dismiss calls act only on the one
		// stored last.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		mpDialog.setMessage(message);
		// The dialog cannot be cancelled. It closes only in onPostExecute on a non-empty response
		// or when the handler receives what 1 (a failed request, an empty or unreadable reply).
		mpDialog.setCancelable(false);
		mpDialog.show();
	};

	class httpGetTask1 extends AsyncTask<String, String, String> {
		/**
		 * The empty default map is replaced by the constructor argument.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[0] is the URL given to execute. On an exception the failure message is
				// posted from this background thread, the handler runs it on the main thread, and
				// result stays null.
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
			// A non-empty reply is parsed; an empty string is reported as a failure; null falls
			// through both branches because doInBackground has already sent the failure message.
			if (!TextUtils.isEmpty(result)) {
				// The dialog is dismissed before parsing; a parse error then fails through the
				// handler.
				mpDialog.dismiss();
				try {
					SAXParserFactory saxf = SAXParserFactory.newInstance();
					SAXParser parser;
					parser = saxf.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					// 不解析外部实体
					try {
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
					}
					// The handler reacts only to text inside a msg element; other elements are
					// ignored.
					MyHandler myHandler = new MyHandler();
					xmlReader.setContentHandler(myHandler); // 注册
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
				// The current element name is remembered so that characters() can tell whether its
				// text belongs to msg.
				tempName = localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// Cleared on each closing tag, so text after the end of msg is not taken as part
				// of it.
				tempName = null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				// SAX may split one element's text into several characters() calls, and each chunk
				// is tested on its own.
				if ("msg".equals(tempName)) {
					String theString = new String(ch, start, length);
					// Success is any text contained in "ok". Anything else is shown to the user as
					// the server's message.
					if (!"ok".contains(theString)) {
						Toast.makeText(XiugaiActivity.this, theString, Toast.LENGTH_SHORT)
								.show();
					} else {
						// The new screen receives the same six values this activity was started
						// with.
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						bundle.putString("additionalID", additionalID);
						Intent gongfengxianzuintent = new Intent(XiugaiActivity.this,
								GonefengxianzuActivity.class);
						Toast.makeText(XiugaiActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						gongfengxianzuintent.putExtras(bundle);
						startActivity(gongfengxianzuintent);
						// The instance held in GonefengxianzuActivity.activity is finished after
						// the new one is started, and then this form closes.
						GonefengxianzuActivity.activity.finish();

						finish();

					}
				}
			}
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Shows the error and closes the dialog that was left open by a failed request or
			// parse.
			if (msg.what == 1) {
				Toast.makeText(XiugaiActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 如果屏幕接触动作是按下，则发软键盘隐藏通用命令
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			// 获得当前得到焦点的View，一般情况下就是EditText
			View v = getCurrentFocus();
			// There may be no focused view, or it may not be attached to a window; both cases skip
			// the call.
			if (v != null && v.getWindowToken() != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// The event is still handed to the default handling after the keyboard is hidden.
		return super.onTouchEvent(event);
	}

}
