/*
 * Game screen that reads the same five user values from the intent extras, plays background music
 * when Music.MusicOn is set, and on start sends the uid to Config.HITCOUNT_URL. The reply goes
 * through an AsyncTask and a SAX handler that reads msg text: "0" first shows a toast saying
 * today's plays are used up, and in either case a game.Listener is built with this activity and
 * the uid. The navigation icons open the same set of screens as the other activities and pass them
 * a Bundle of the user values. The exit, game-over and back-map icons only finish this screen. The
 * mpDialog spinner opened in initdata is closed by a non-empty reply, by the failure handler, or
 * by the back key.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import game.Listener;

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

import view.MyProgressbar;

public class HitGameActivity extends Activity implements View.OnClickListener{
	private String user;
	private String uid;
	private int level;//VIP等级
	private int progress;//经验值进度
	private String isNew;
	private ProgressDialog mpDialog;
	private TextView username,viplevel;	//用户名，VIP等级
	private MyProgressbar vipProgressBar;		//VIP进度条
	private ImageView backmap,setting,qiandao,libao,cangku,zahuopu,chongzhi,gameover,paihang;		//返回，设置，签到，礼包，仓库,杂货铺，充值

	/**
	 * The launching intent must carry extras, because getExtras() is dereferenced directly.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.hitmouse);
		progress = getIntent().getExtras().getInt("progress");
		isNew = getIntent().getExtras().getString("isNew");
		user =  getIntent().getExtras().getString("user");
		level =  getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		// onResume runs right after onCreate, so on first display the music start is requested
		// from both places; onRestart and onResume request it again when the screen comes back.
		if (Music.MusicOn) {
			Music.start(this, R.raw.laoshu_bg, true);
		}
		// initdata runs before initview here; that order works because the reply path only uses
		// mpDialog and handler, not the views.
		initdata();
		initview();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Music.MusicOn) {
			Music.start(this, R.raw.laoshu_bg, true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Music.MusicOn) {
			Music.start(this, R.raw.laoshu_bg, true);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	private void initview(){
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// Progress is measured on a scale of 10000, so a progress value of 5000 shows half the
		// bar.
		vipProgressBar.setMax(10000);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		gameover = findViewById(R.id.gameover);
		paihang = findViewById(R.id.paihang);
		
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		gameover.setOnClickListener(this);
		paihang.setOnClickListener(this);
		
		username.setText(user);
		vipProgressBar.setProgress(progress);
		if(level==1){	//VIP初
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){	//VIP高
			viplevel.setText("VIP高");
		}
	
	}
	private void initdata() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask(data).execute(Config.HITCOUNT_URL);
	}

	@Override
	public void onClick(View v) {Bundle bundle = new Bundle();//利用Bundle对象保存数据  
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId()) {
		case R.id.hitexit:
			finish();
			break;
		case R.id.paihang:
			Intent jiluintent = new Intent(this, HitScore.class);
			jiluintent.putExtras(bundle);
			startActivity(jiluintent);
			break;
		// Game over and back-map only finish this screen, which returns to whatever screen lies
		// under it on the back stack.
		case R.id.gameover:
			finish();
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(this, Setting.class);
			setintent.putExtras(bundle);	//传递参数
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);	//传递参数
			startActivity(signintent);
			break;
		 case R.id.ivlibao:
			 // Both "1" and "0" open NewUsergift with the same bundle; any other value, null
			 // included, opens nothing.
			 if("1".equals(isNew)){
				 Intent intent = new Intent(this, NewUsergift.class);
				 intent.putExtras(bundle);	//传递参数
				 startActivity(intent);
			 }else if("0".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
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
			Intent intent = new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	// 进度圈
		public void showProgressDialog(Context context, String message) {
			// Each call replaces mpDialog, so only the newest spinner can be dismissed through
			// this field.
			mpDialog = null;
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage(message);
			mpDialog.setCancelable(false);
			mpDialog.show();
		}
		/**
		 * The handler is created on the main thread, so failure messages posted from
		 * doInBackground show the toast and close the spinner on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					Toast.makeText(HitGameActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG)
							.show();
					// 关闭进度圈
					mpDialog.dismiss();
				} 
			}
		};
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// mpDialog is set in onCreate through initdata, so it is non-null here; the key is
			// still passed on to super, which handles back as well.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				mpDialog.dismiss();
				finish();
			}
			return super.onKeyDown(keyCode, event);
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
					// On an exception s stays null and the failure message is posted here, so
					// onPostExecute does not post it a second time.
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
				} else if (result != null) {
					handler.sendEmptyMessage(1);
				}
			}
			
			// 3.创建内容处理器(监听器)
			public class MyHandler extends DefaultHandler {
				
				/**
				 * Cleared at every element end, so only text whose innermost open element is msg
				 * is checked.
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
				public void endDocument() throws SAXException {}
				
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
						// "0" adds the out-of-plays toast before the Listener is built; any other
						// msg text builds the Listener directly. The new Listener is not stored in
						// any field.
						if("0".equals(new String(ch, start, length))){
							Toast.makeText(HitGameActivity.this, 
									"今天游戏次数已经用完，明天在来吧！", Toast.LENGTH_SHORT).show();
							new Listener(HitGameActivity.this, uid);
						}else{
							new Listener(HitGameActivity.this, uid);
						}
					}
				}
			}
		}
}
