/*
 * Signs the user in. The email and password must be non-empty; they are saved to shared
 * preferences if the box is checked, then posted to Config.LOGIN_URL on an AsyncTask while a
 * non-cancelable spinner blocks the screen. MyHandler parses the XML reply: it opens MainActivity
 * with the returned uid, or toasts the server's msg. A network failure reaches the UI through
 * handler, which toasts and dismisses the spinner. The quick-register button only starts
 * RegisterActivity.
 */
package com.altarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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

/**
 * 登录：邮箱和密码提交到服务器，成功后进入地图；可记住账号，或进入快速注册
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	/**
	 * Name of the preferences file holding the remember flag, the email and the password between
	 * launches.
	 */
	private static final String PREFS = "login";
	private EditText email, password;
	private CheckBox remember;
	private Button login, register;
	private ProgressDialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_activity_layout);
		email = findViewById(R.id.email);
		password = findViewById(R.id.password);
		remember = findViewById(R.id.checkBox1);
		login = findViewById(R.id.loginbutton);
		register = findViewById(R.id.fastregister);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		//记住的账号和密码
		SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
		// The fields are refilled only if the box was checked at the last login attempt.
		if (sp.getBoolean("remember", false)) {
			remember.setChecked(true);
			email.setText(sp.getString("email", ""));
			password.setText(sp.getString("password", ""));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbutton:
			String sEmail = email.getText().toString();
			String sPsd = password.getText().toString();
			if ("".equals(sEmail) || "".equals(sPsd)) {
				Toast.makeText(this, "请输入邮箱和密码", Toast.LENGTH_SHORT).show();
				break;
			}
			SharedPreferences.Editor edit = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
			// When the box is unchecked, the stored email and password are overwritten with empty
			// strings, so a later launch refills nothing.
			edit.putBoolean("remember", remember.isChecked());
			edit.putString("email", remember.isChecked() ? sEmail : "");
			edit.putString("password", remember.isChecked() ? sPsd : "");
			edit.commit();
			// 与注册相同的字段名，不带mode即为登录
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("txtEmail", sEmail);
			data.put("txtPsw", sPsd);
			// The spinner is created before the task starts, so both handler and onPostExecute
			// find mpDialog set when they dismiss it.
			showProgressDialog(this, "正在登录。。。");
			new httpGetTask(data).execute(Config.LOGIN_URL);
			break;
		case R.id.fastregister:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		default:
			break;
		}
	}

	public void showProgressDialog(Context context, String str) {
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(str);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * 请求失败时提示并关闭进度框
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled; httpGetTask sends it when the request throws. The handler
			// was created with the activity on the main thread, so the toast and the dismiss run
			// there.
			if (msg.what == 1) {
				Toast.makeText(LoginActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};

	class httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data;

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		protected String doInBackground(String... params) {
			try {
				// params[0] is the URL given to execute. Any exception, including NetWork's
				// IOException for a non-200 status, ends in message 1 and a null result.
				return NetWork.submitPostData(data, "utf-8", params[0]);
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				return null;
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means handler already reported the failure, so nothing more is done
			// here.
			if (TextUtils.isEmpty(result)) {
				return;
			}
			mpDialog.dismiss();
			try {
				SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				xmlReader.setContentHandler(new MyHandler());
				// Parsing runs on the main thread, so MyHandler can start activities and show
				// toasts directly; a malformed reply falls into the catch below.
				xmlReader.parse(new InputSource(new StringReader(result)));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * <uid>进入地图，<msg>为失败原因
	 */
	class MyHandler extends DefaultHandler {
		/**
		 * Tag of the element whose text is being collected. It is set to null on every end tag, so
		 * closing an outer element after </uid> does not act on the uid text a second time.
		 */
		private String tempName;
		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			tempName = localName;
			// Clearing on each start tag keeps only the latest element's content in text, joined
			// across however many characters calls deliver it.
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("uid".equals(tempName)) {
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", text.toString());
				intent.putExtras(bundle);
				startActivity(intent);
				// Login finishes itself after starting the map, so Back from MainActivity does not
				// return here.
				finish();
			} else if ("msg".equals(tempName)) {
				Toast.makeText(LoginActivity.this, text.toString(), Toast.LENGTH_SHORT).show();
			}
			tempName = null;
		}
	}
}
