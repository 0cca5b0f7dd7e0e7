/*
 * Runs a registration form for an ancestor record. On start it asks the server for the next free
 * slot and shows it as a zone and seat. On submit it sends the entered name, birth and death
 * dates, native place and slot to the purchase URL. A reply other than the shortage message opens
 * DengjiOkActivity with the session values and slot, then closes this screen and any open
 * GonefengxianzuActivity. Both requests share one spinner field, and background failures reach the
 * main thread through handler message 1.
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

import tools.Music;

public class DengjiActivity extends Activity implements View.OnClickListener {
	private ImageView dengji_close;
	private TextView local;
	private EditText name;
	private EditText home;
	private EditText bornyear;
	private EditText bornmonth;
	private EditText bornday;
	private EditText deadyear;
	private EditText deadmonth;
	private EditText deadday;
	private Button finish;
	private ImageView close;

	private ProgressDialog mpDialog;
	/**
	 * Slot number from the first reply; sent as additionalID on submit and forwarded to
	 * DengjiOkActivity. It stays 0 until that reply arrives.
	 */
	private int number;
	private InputMethodManager imm;
	private String additionalType;

	private int level;
	private int progress;
	private String user;
	private String isNew;
	private String uid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.dengji_layout);

		// The intent extras must be present; missing ints read as 0 and missing strings as null,
		// and these values are passed on unchanged to the next screen.
		progress=getIntent().getExtras().getInt("progress");	
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");			
		level=getIntent().getExtras().getInt("level");
		uid=getIntent().getExtras().getString("uid");
		additionalType=getIntent().getExtras().getString("additionalType");

		imm=(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);			
		// Stops whatever track is playing before starting this screen's track with the true flag.
		Music.stop();
		Music.start(this, R.raw.xianzumiao, true);
		// initview must run before intidata, because the parser of the slot reply writes into
		// local.
		initview();
		intidata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		Music.stop();
		// Starts the same track again after this screen is destroyed, so music keeps playing once
		// it is gone.
		Music.start(this, R.raw.xianzumiao, true);
	}
	
	private void initview() {
		dengji_close=findViewById(R.id.dengji_close);
		local=findViewById(R.id.local);
		name=findViewById(R.id.name);
		home=findViewById(R.id.home);
		bornyear=findViewById(R.id.bornyear);
		bornmonth=findViewById(R.id.bornmonch);
		bornday=findViewById(R.id.bornday);
		deadyear=findViewById(R.id.deadyear);
		deadmonth=findViewById(R.id.deadmonch);
		deadday=findViewById(R.id.deadday);
		finish=findViewById(R.id.finish);
		close=findViewById(R.id.dengji_close);

		close.setOnClickListener(this);
		finish.setOnClickListener(this);

	}

	private void intidata() {
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		// The spinner stays up until the free-slot reply is parsed or the request fails.
		showProgressDialog(DengjiActivity.this, "正在用意念加载！");
		new httpGetTask(data).execute(Config.GETEMPTY_URL);
	}

	public void showProgressDialog(Context context,String str)
	{
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(str);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	private Handler handler=new Handler()//消息机制，可在内部传递数据。
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==1){
				Toast.makeText(DengjiActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();	
				mpDialog.dismiss();
			}
		};
	};
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.finish){
			HashMap<String, String> data=new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("ancestor", name.getText().toString());
			// Dates are joined year-month-day from the raw field text, so 1920, 3 and 5 give
			// 1920-3-5; blank fields still keep the dashes, giving --.
			data.put("born", bornyear.getText().toString()+"-"+bornmonth.getText().toString()+"-"+bornday.getText().toString());
			data.put("death", deadyear.getText().toString()+"-"+deadmonth.getText().toString()+"-"+deadday.getText().toString());
			data.put("Native", home.getText().toString());
			// Sends whatever slot the first reply set, or 0 if it has not come back yet.
			data.put("additionalID",number+"");
			data.put("additionalType", additionalType);
			showProgressDialog(DengjiActivity.this, "正在用意念加载！");
			new httpGetTask1(data).execute(Config.SETBUY_URL);
		}
		// The two ids are checked separately, so each tap matches at most one branch.
		if (v.getId()==R.id.dengji_close){
			this.finish();
		}
	}	
//获取坟的信息表
	class httpGetTask extends AsyncTask< String, String, String>{
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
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
				// Only a non-empty reply closes the spinner here; a thrown request has already
				// posted message 1 from doInBackground.
				mpDialog.dismiss();
				try {
					SAXParserFactory parserFactory=SAXParserFactory.newInstance();
					SAXParser xmlParser=parserFactory.newSAXParser();
					XMLReader reader=xmlParser.getXMLReader();
					reader.setContentHandler(new MyHandler());

					reader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (result!=null){
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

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
					// The msg text must be a plain integer for Integer.valueOf. number keeps the
					// raw slot before the zone math, so submit sends the slot and not the zone.
					int num=Integer.valueOf(new String(ch, start, length));
					number=num;
					// 每区6个位置：k为区号，j为区内编号
					int k=num/6+1;
					// Traces: 4 takes the first branch, giving zone 1 seat 4; 12 is a multiple of
					// six, giving zone 2 seat 6; 13 takes the remainder branch, giving zone 3 seat
					// 1. 0 falls into the multiple-of-six branch and shows zone 0 seat 6.
					int j=0;
					if (num>0&&num<7){
						k=1;
						j=num;
					}else if (num%6==0){
						k=num/6;
						j=6;
					}else if (num>6&&num%6!=0){
						k=num/6+1;
						j=num%6;
					};			
					local.setText("第"+k+"区， "+j+"号");
				}
			}

		}
	}

	//更新服务器数据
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
			// The same empty-versus-null split as the slot request: empty posts message 1, and
			// null was already reported.
			if (!TextUtils.isEmpty(result)){
				mpDialog.dismiss();
				try {
					SAXParserFactory parserFactory=SAXParserFactory.newInstance();
					SAXParser xmlParser=parserFactory.newSAXParser();
					XMLReader reader=xmlParser.getXMLReader();
					reader.setContentHandler(new MyHandler());

					reader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (result!=null){
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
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
					String msg=new String(ch, start, length);
					// The test is contains on the constant, so any msg that is part of 元宝不足, such
					// as 元宝 alone, counts as the shortage case and only shows a toast.
					if ("元宝不足".contains(msg)){
						Toast.makeText(DengjiActivity.this, msg, Toast.LENGTH_SHORT).show();
					}else{			
						Bundle bundle=new Bundle();
						bundle.putInt("progress", progress);	
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);			
						bundle.putInt("level", level);
						// The slot is passed as a string here, while the session values keep their
						// original types.
						bundle.putString("additionalID", number+"");
						
						Intent dengjiokintent=new Intent(DengjiActivity.this,DengjiOkActivity.class);
						dengjiokintent.putExtras(bundle);
						DengjiActivity.this.startActivity(dengjiokintent);	
						// GonefengxianzuActivity.activity is a static reference that may be null;
						// finishing it together with this screen leaves DengjiOkActivity above
						// whatever came before both.
						if (GonefengxianzuActivity.activity!=null) GonefengxianzuActivity.activity.finish();
						DengjiActivity.this.finish();					
					}
				}
			}

		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//隐藏软键盘的语句
		if(event.getAction() == MotionEvent.ACTION_DOWN){  
			System.out.println("down");  
			// Hiding the keyboard needs the focused view's window token, so both the focused view
			// and its token are checked first. This method only sees touches that no view has
			// consumed.
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
			}  
		}      
		
		return super.onTouchEvent(event);
	}
}
