/*
 * Runs a top-up screen where the user types an amount in yuan, sees how many ingots it converts
 * to, and pays through a chain of three steps. Pressing the top-up button sends a GET to the order
 * URL, and the msg text of the XML reply becomes ordreId and starts an Alipay payment for the
 * typed amount. When the payment listener reports success, a second GET sends the order id and
 * amount back, and a success msg reveals the store button and relabels the top-up button. Each
 * step shows a non-cancelable spinner through the shared mpDialog field. Failures on background
 * threads reach the UI through handler message 1.
 */
package com.altarix;

import alipay.Alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import java.io.StringReader;
import java.math.BigInteger;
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

   //充值界面


public class ChongzhiActivity extends Activity implements View.OnClickListener {
	private ImageView close;
	private Button finish;
	private Button goto_store;
	private EditText chongzhi_edit;
	private TextView show_text;

	/**
	 * level, progress, user and isNew are only read in this class, when forwarded to MyStore;
	 * nothing here assigns them, so they carry their defaults (0 or null).
	 */
	private int level;
	private int progress;
	private String user;
	private String isNew;
	private String uid;

	/**
	 * Order id taken from the order reply by httpGetTask1's parser and sent back as out_trade_no
	 * after payment, so it must be filled before the payment listener's onSuccess runs.
	 */
	private String ordreId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.chongzhi_layout);
		// The launching intent must carry extras with a uid string, since getExtras() is
		// dereferenced directly and the order request identifies the user by it.
		uid=getIntent().getExtras().getString("uid");
		initdata();
		initview();
	}

	private void initview() {
		close=findViewById(R.id.chongzhi_close);
		close.setOnClickListener(this);
		finish=findViewById(R.id.setting_chongzhi);
		goto_store=findViewById(R.id.goto_store);
		finish.setOnClickListener(this);
		goto_store.setOnClickListener(this);
		chongzhi_edit=findViewById(R.id.chongzhi_edit);
		show_text=findViewById(R.id.show_text);
		chongzhi_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Recomputes the ingot preview on every edit: the text is parsed as a BigInteger
				// and multiplied by ten, so 50 shows 元（兑换500元宝）. BigInteger avoids overflow on
				// long inputs, and the text must be a plain integer for its constructor. An empty
				// field shows a toast and leaves the previous preview text in place.
				if (!"".equals(chongzhi_edit.getText().toString())){
			    	   show_text.setText("元（兑换"+new BigInteger(chongzhi_edit.getText().toString()).multiply(BigInteger.TEN)+"元宝）");
			       }else{
			    	   Toast.makeText(ChongzhiActivity.this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
			       }
			}
		});
	}

	private void initdata() {

	}
	/**
	 * Shared by all request chains: showProgressDialog replaces it, and the handler, the tasks and
	 * the parsers dismiss whichever dialog it holds at that moment.
	 */
	private ProgressDialog mpDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_close:
			this.finish();
			break;
		case R.id.setting_chongzhi:
			if (!"".equals(chongzhi_edit.getText().toString())){
				HashMap<String, String> data=new HashMap<String, String>();
				data.put("uid", uid);
				data.put("a", "0.19129645405337214");
				// rmb is the raw typed text; the same field is read again later for the payment
				// amount and for the result request.
				data.put("rmb",chongzhi_edit.getText().toString());			
				// The spinner opens before the task starts and is closed either in onPostExecute
				// for a non-empty reply or by handler message 1 when the request throws.
				showProgressDialog(ChongzhiActivity.this, "正在生成订单");
				new httpGetTask1(data).execute(Config.GETDINGDAN_URL);
			}else{
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.goto_store:
			// Forwards the session values to MyStore and finishes this screen, so going back from
			// the store does not return here.
			Bundle bundle=new Bundle();
			bundle.putInt("progress", progress);	
			bundle.putString("user", user);
			bundle.putString("isNew", isNew);
			bundle.putString("uid", uid);			
			bundle.putInt("level", level);
			Intent storeintent=new Intent(this,MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			this.finish();
			break;

		default:
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void showProgressDialog(Context context,String str)
	{
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(str);
		// Non-cancelable, so the user stays on the wait until a reply or a failure message
		// dismisses it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * Runs on the main thread, so background work posts here instead of touching views. Message 1
	 * reports a failed request and closes the spinner. Message 3 follows a confirmed top-up by
	 * showing the store button and renaming the top-up button to offer another top-up.
	 */
	private Handler handler=new Handler()//消息机制，可在内部传递数据。
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1){
				Toast.makeText(ChongzhiActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}else if (msg.what==3){
				goto_store.setVisibility(View.VISIBLE);
				finish.setText("继续充值");
			}
		};
	};
	/**
	 * Sends a GET and, if the msg text of the XML reply contains an https link, opens it with a
	 * VIEW intent; any other msg text shows a failure toast.
	 */
	class httpGetTask extends AsyncTask< String, String, String>{
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data=data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				// Runs off the main thread, so a failure is reported by posting message 1 rather
				// than showing a toast here; returning null makes onPostExecute skip parsing.
				s=NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				s=null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only a non-empty reply closes the spinner and is parsed.
			if (!TextUtils.isEmpty(result)){
				mpDialog.dismiss();
				try {
					SAXParserFactory parserFactory=SAXParserFactory.newInstance();
					SAXParser xmlParser=parserFactory.newSAXParser();
					XMLReader reader=xmlParser.getXMLReader();
					MyHandler handler=new MyHandler();
					reader.setContentHandler(handler);

					// Parse errors are printed and swallowed, so a malformed reply produces no
					// follow-up action.
					reader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		//			/**************************************xml文件解析***************************************/
	public class MyHandler extends DefaultHandler{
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
				// Remembers the open element so characters() knows whose text it is receiving;
				// endElement clears it, so text between elements is ignored. SAX may deliver one
				// element's text in several chunks, and each chunk is handled on its own.
				tempName=localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				tempName=null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString=new String(ch, start, length);
				if ("msg".equals(tempName)){
					if (theString.contains("https://")){
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");   
						Uri content_url = Uri.parse(theString);   
						intent.setData(content_url);
						ChongzhiActivity.this.startActivity(intent); 
					}else{
						Toast.makeText(ChongzhiActivity.this, "失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Creates the order: the msg text of the reply is taken as the order id and immediately starts
	 * the payment.
	 */
	class httpGetTask1 extends AsyncTask< String, String, String>{
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data=data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				s=NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				s=null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)){
				mpDialog.dismiss();
				try {
					SAXParserFactory parserFactory=SAXParserFactory.newInstance();
					SAXParser xmlParser=parserFactory.newSAXParser();
					XMLReader reader=xmlParser.getXMLReader();
					MyHandler handler=new MyHandler();
					reader.setContentHandler(handler);

					reader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		//			/**************************************xml文件解析***************************************/
		public class MyHandler extends DefaultHandler{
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
				tempName=localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				tempName=null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)){
					mpDialog.dismiss();
					// Stored so onSuccess can report it. The payment amount is read again from the
					// edit field, so that field must stay unchanged until the result request is
					// built.
					ordreId=new String(ch, start, length);
					Alipay alipay=new Alipay(ChongzhiActivity.this);
					alipay.setListener(mAlipayListener);
					// The trade number passed to the payment is the current time in milliseconds,
					// separate from ordreId, which only the result request sends.
					alipay.pay("充值元宝", "充值元宝", chongzhi_edit.getText().toString(), System.currentTimeMillis()+"", "www.qq.com");

				}
			}

		}
	}

	
	
	/**
	 * Payment callbacks: success starts the result request with the order id and amount, cancel
	 * only shows a payment-failed toast, and wait does nothing.
	 */
	private Alipay.OnAlipayListener mAlipayListener=new Alipay.OnAlipayListener() {

		@Override
		public void onWait() {

		}

		@Override
		public void onSuccess() {				
			HashMap<String, String> data=new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			// No uid is sent here; the order is identified to the server by the id from the order
			// reply.
			data.put("out_trade_no",ordreId);
			data.put("rmb",chongzhi_edit.getText().toString());
			showProgressDialog(ChongzhiActivity.this, "正在为您充值，请稍后！");
			new httpGetTask2(data).execute(Config.GETPOSTORDER);		
		}

		@Override
		public void onCancel() {
			Toast.makeText(ChongzhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();		
		}
	};

	//充值结果		
	class httpGetTask2 extends AsyncTask< String, String, String>{
		/**
		 * Reports the paid order. Its parser compares the msg text with success and drives the
		 * post-payment UI change.
		 */
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask2(HashMap<String, String> data) {
			this.data=data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				s=NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				s=null;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)){
				mpDialog.dismiss();
				try {
					SAXParserFactory parserFactory=SAXParserFactory.newInstance();
					SAXParser xmlParser=parserFactory.newSAXParser();
					XMLReader reader=xmlParser.getXMLReader();
					MyHandler handler=new MyHandler();
					reader.setContentHandler(handler);

					reader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		//			/**************************************xml文件解析***************************************/
		public class MyHandler extends DefaultHandler{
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
				tempName=localName;
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				tempName=null;
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)){
					mpDialog.dismiss();
					String str=new String(ch, start, length);
					// Only the exact text success counts; any other msg, for example a server
					// error text, is shown as-is and the buttons stay as they were.
					if ("success".equals(str)){
						Toast.makeText(ChongzhiActivity.this, "充值元宝成功", Toast.LENGTH_SHORT).show();
						// The button change goes through message 3 rather than being done here, so
						// the handler holds all view updates that follow a request.
						handler.sendEmptyMessage(3);
					}else{
						Toast.makeText(ChongzhiActivity.this, str+"", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}
}
