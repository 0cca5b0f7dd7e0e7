/*
 * Shows the user's name, VIP tier and progress taken from the launching intent, loads a count from
 * the server at startup, and sends a second request when the picture is tapped. Each request runs
 * on an AsyncTask that calls NetWork.sendGetRequest in the background, then parses the XML reply
 * with SAX and reads only the text of msg elements. The count reply fills the people label. The
 * other reply opens BuyQianOkActivity on "ok" and shows any other text as a toast. Both tasks
 * share the mpDialog spinner, which showProgressDialog opens before each request and which is
 * closed either by a non-empty reply or by handler when the request throws.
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

public class GuanyinqianActivity extends Activity implements View.OnClickListener{
	
	private TextView username,viplevel;	//用户名，VIP等级
	private MyProgressbar vipProgressBar;		//VIP进度条
	private ImageView backmap,setting,qiandao,libao,cangku,zahuopu,chongzhi;		//返回，设置，签到，礼包，仓库,杂货铺，充值
	private ImageView chouqian;	//求签图片
	private TextView people;//多少人抽签了
	private ProgressDialog mpDialog;
	
	/**
	 * These five values come from the intent extras in onCreate and are copied into a Bundle under
	 * the same keys for every screen this one opens.
	 */
	private String user;//用户名
	private int level;	//VIP等级
	private int progress;//经验值进度
	private String isNew;
	private String uid;
	/**
	 * onCreate sets this to the newest instance, so another screen can finish this one, just as
	 * the ivbackmap case does with GuanYinTangActivity.activity.
	 */
	public static Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.guanyinqian_activity_layout);
		// getExtras() is dereferenced directly, so the launching intent must carry extras; a
		// missing int key reads as 0 and a missing string key as null.
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user =  getIntent().getExtras().getString("user");
		level =  getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		// initview must run after the extras are read because it writes user, progress and level
		// into the views; intidata comes last because its reply writes to the people view that
		// initview finds.
		activity = this;
		initview();
		intidata();
	}
	
	private void intidata() {
		HashMap<String, String> data = new HashMap<String, String>();
		// The same fixed value for key a goes with both requests; this count request sends no uid.
		data.put("a", "0.19129645405337214");
		// The spinner is opened before the task starts, so mpDialog is set by the time
		// onPostExecute or the handler dismisses it.
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.CHOUQIANPEOPLE_URL);
	}

	private void initview(){
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// Progress is measured on a scale of 10000, so a progress extra of 2500 fills a quarter of
		// the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setVisibility(ImageView.VISIBLE);
		
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		backmap.setOnClickListener(this);
		chouqian = findViewById(R.id.guanyinqian);
		people = findViewById(R.id.people);
		chouqian.setOnClickListener(this);
		
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// A level outside 1 to 3 leaves the label with whatever text the layout gives it.
		if(level==1){	//VIP初
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){	//VIP高
			viplevel.setText("VIP高");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		// The bundle is built on every click, including clicks that don't use it, so each
		// destination can read the same keys that onCreate reads here.
		Bundle bundle = new Bundle();//利用Bundle对象保存数据  
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		 
		
		switch(v.getId()){
		case R.id.guanyinqian:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			// Unlike the count request, the draw request also sends the user's uid.
			data.put("uid", uid);
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.CHOUQIAN_URL);
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);	//传递参数
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// MainActivity is started, then this screen and, if GuanYinTangActivity holds a live
			// reference, that screen too are finished, so neither stays on the back stack under
			// MainActivity.
			Intent gotomain = new Intent(GuanyinqianActivity.this, MainActivity.class);
			startActivity(gotomain);
			finish();
			if (GuanYinTangActivity.activity!=null) {
				GuanYinTangActivity.activity.finish();
			}
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(GuanyinqianActivity.this, GetSignActivity.class);
			signintent.putExtras(bundle);	//传递参数
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both "1" and "0" open NewUsergift with the same bundle; any other value, null
			// included, opens nothing.
			if("1".equals(isNew)){
				Intent intent = new Intent(GuanyinqianActivity.this, NewUsergift.class);
				intent.putExtras(bundle);	//传递参数
				startActivity(intent);
			}else if("0".equals(isNew)){
				Intent intent = new Intent(GuanyinqianActivity.this, NewUsergift.class);
				intent.putExtras(bundle);	//传递参数
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);	//传递参数
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
                                             Intent shopintent = new Intent(this, ShopActivity.class);
                                              shopintent.putExtras(bundle);	//传递参数
                                             startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent = new Intent(GuanyinqianActivity.this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		}
	/**
	 * The Handler is created with the activity on the main thread, so a message sent from
	 * doInBackground is handled on the UI thread, where toasts and dismiss may run. Only what ==
	 * 1, a failed request, is acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(GuanyinqianActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			} 
		}
	};

	// 进度圈
	public void showProgressDialog(Context context, String message) {
		// Each call replaces mpDialog, so a later dismiss reaches only the newest dialog.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		// The spinner can't be cancelled by the user; it stays until the reply or the failure
		// message dismisses it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// If the request throws, s stays null, the failure message is posted, and
				// onPostExecute then skips parsing because the result is empty.
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Parsing and dismissal happen only for a non-empty reply; a null reply relies on the
			// handler message to close the spinner.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 4.获得解析器
					SAXParser saxParser = factory.newSAXParser();
					// 5.得到解析的xml文本
					XMLReader xmlReader = saxParser.getXMLReader();
					// 6.给解析器对象设置内容处理器
					xmlReader.setContentHandler(new MyHandler());
					// 7.开始执行解析（参数就是服务器端的流）
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 3.创建内容处理器(监听器)
		public class MyHandler extends DefaultHandler {

			/**
			 * tempName holds the name of the element just opened and is cleared when any element
			 * ends, so characters reacts only to text directly inside msg.
			 */
			private String tempName;

			/**
			 * 解析xml开始
			 */
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();

			}

			/**
			 * 解析xml结束
			 */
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
					// Exactly "ok" leads to BuyQianOkActivity; any other msg text, such as an
					// error, is shown as a short toast.
					if("ok".equals(new String(ch, start, length))){
						// The bundle is built again with the same keys as in onClick, so
						// BuyQianOkActivity gets the same user state.
						Bundle bundle = new Bundle();//利用Bundle对象保存数据  
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						Intent buyqianokintent = new Intent(GuanyinqianActivity.this, BuyQianOkActivity.class);
						buyqianokintent.putExtras(bundle);	//传递参数
						startActivity(buyqianokintent);
					}else{
					Toast.makeText(GuanyinqianActivity.this, new String(ch, start, length),
							Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}
	//////////抽签人数统计
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 4.获得解析器
					SAXParser saxParser = factory.newSAXParser();
					// 5.得到解析的xml文本
					XMLReader xmlReader = saxParser.getXMLReader();
					// 6.给解析器对象设置内容处理器
					xmlReader.setContentHandler(new MyHandler());
					// 7.开始执行解析（参数就是服务器端的流）
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// 3.创建内容处理器(监听器)
		public class MyHandler extends DefaultHandler {

			private String tempName;

			/**
			 * 解析xml开始
			 */
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();

			}

			/**
			 * 解析xml结束
			 */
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
						// Text "12" in msg, for example, sets the label to "目前有     12  人抽签".
						people.setText("目前有     "+ new String(ch, start, length)+"  人抽签");
				}

			}
		}
	}




}
