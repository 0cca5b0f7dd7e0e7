/*
 * Drives the app's home screen. On creation it starts looping background music, places a launcher
 * shortcut once, wires the image buttons, and fires three asynchronous GET requests behind a
 * blocking spinner: the user profile as XML, an announcement as JSON, and a gift check as XML. SAX
 * handlers running on the main thread write the responses into shared fields (user, progress,
 * level, isNew, gift, message) and into the views. Each button click packs those fields into a
 * Bundle for the screen it opens. The num field works with onStop and onRestart to decide whether
 * the music pauses while another screen is in front.
 */
package com.altarix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tools.Music;

import view.MyProgressbar;

public class MainActivity extends Activity  implements View.OnClickListener
{
	/**
	 * Set to the current instance in onCreate so it can be reached statically; it holds the most
	 * recently created instance.
	 */
	public static Activity  activity ;
	private ImageView setting ,zahuopu ,cangku, qiandao,libao,backmap,rulaitang,guanyintang
	,fulushou,guanyinqian,gongdexiang,caishendian,guangongdian,zaoshendian,zhongkuidian,shuangseqiu
    ,xianzudian,dengjilingwei,chongzhi,cybedex ,tianshitai ,baozang,about,hitmouse,zhougongxiang;
	public int number;
	private TextView username ,viplevel,text;
	private MyProgressbar vipProgressBar;
	/**
	 * Filled by the SAX handlers; each stays null until its response is parsed, and onClick
	 * forwards whatever they hold at click time.
	 */
	private String user,isNew,gift,message;
	/**
	 * Taken from the Exp and Exp_Level elements of the main-data response; both are 0 until it is
	 * parsed.
	 */
	private int progress ,level;
	private ProgressDialog mpDialog;
	/**
	 * Set while the gift response is parsed; that handler's endDocument opens the gift screen only
	 * when this is true.
	 */
	private boolean isgift;
	public static final String IS_SHORTCUT= "is_shortcut";
	/**
	 * Static copy of the uid extra, sent with the requests and with every child screen's bundle.
	 */
	public static String uid;
	/**
	 * A value of 1 means the music pauses when this screen stops. onClick sets 2 before opening
	 * most game screens so the music keeps playing through them, and onRestart sets it back to 1.
	 */
	private int num=1;
	/**
	 * Created on the main thread, so messages sent from doInBackground are handled on the UI
	 * thread, where the toast, dialog and TextView may be touched. what=1 means the main-data or
	 * gift request failed; what=2 means the announcement request failed.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				Toast.makeText(MainActivity.this, "请求失败，请重试！",	Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
			else if (msg.what ==2) {
				Toast.makeText(MainActivity.this, "请求失败，请重试！",	Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
				text.setText("暂无公告");
			}
		}
	};
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main_layout);
		// Forces music on at every creation, so the check below always passes here.
		Music.MusicOn =true;		
		if(Music.MusicOn){
		Music.start(this,R.raw.beijingyinyue, true);
		}
		activity=this;
		// The launching intent must carry extras; getExtras() returns null otherwise and this call
		// throws.
		uid=getIntent().getExtras().getString("uid");
		// initview must run before initdata, because the request callbacks write into the views
		// that initview looks up.
		initview();
		initdata();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs when returning from a child screen, so the next stop pauses the music again.
		num = 1;
	    if(Music.MusicOn){		
		Music.start(this,R.raw.beijingyinyue, true);
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	    // Pauses only when the screen being left to did not set num to 2, or when the app goes to
	    // the background.
	    if(Music.MusicOn&&num==1){
		Music.pause();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Music.stop();
	}
	/**
	 * Starts three independent requests whose results may arrive in any order. The dialog is shown
	 * after the first execute but before any onPostExecute can use it, because those callbacks are
	 * queued on the main thread until onCreate returns.
	 */
	private void initdata() {
		//获取主页数据
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("uid", uid);
		data.put("a", "0.6709208218380809");
		new httpGetTask(data).execute(Config.MAINDATA_URL);
		showProgressDialog(this);
		//主页公告接口
		HashMap<String, String> data1 = new HashMap<String, String>();
		// The announcement request is sent with no parameters.
		new httpGetTask1(data1).execute(Config.GETPUBLISH_URL);
		//获取是否有礼物数据
		HashMap<String, String> data2 = new HashMap<String, String>();
		data2.put("uid", uid);
		new httpGetTask2(data2).execute(Config.GETLIWU_URL);
	}
	private void initview() {
		// Does work only on the first launch, as decided by the stored preference flag.
		createShortCut();
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// Placeholder maximum, used until the Exp_Totla element of the main-data response replaces
		// it.
		vipProgressBar.setMax(10000);
		//设置主界面按钮
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao =findViewById(R.id.ivlibao);
		cangku =findViewById(R.id.ivcangku);
		zahuopu =findViewById(R.id.ivzahuo);
		chongzhi =findViewById(R.id.ivchongzhi);
		rulaitang = findViewById(R.id.ivrulaitang);
		guanyintang =findViewById(R.id.ivguanyintang);
		fulushou =findViewById(R.id.ivfulushou);
		guanyinqian =findViewById(R.id.ivguanyinqian);
		gongdexiang =findViewById(R.id.ivgongdexiang);
		caishendian =findViewById(R.id.ivcaishendian);
		guangongdian=findViewById(R.id.ivguangongdian);
		zaoshendian=findViewById(R.id.ivzaoshendian);
		zhongkuidian=findViewById(R.id.ivzhongkuidian);
		shuangseqiu=findViewById(R.id.ivshuangseqiu);
		xianzudian=findViewById(R.id.ivxianzudian);
		dengjilingwei=findViewById(R.id.ivdengji);
		backmap=findViewById(R.id.ivbackmap);
		cybedex=findViewById(R.id.ivtaohuachi);
		tianshitai=findViewById(R.id.ivtianshitai);
		baozang =findViewById(R.id.ivbaozang);
		about =findViewById(R.id.about);
		text =findViewById(R.id.tvword);
		hitmouse =findViewById(R.id.ivhitmouse);
		zhougongxiang =findViewById(R.id.ivzhougong);
		// backmap is hidden and gets no click listener on this screen.
		backmap.setVisibility(View.GONE);
		setting.setOnClickListener(this);
		zhougongxiang.setOnClickListener(this);
		tianshitai.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		rulaitang.setOnClickListener(this);
		guanyintang.setOnClickListener(this);
		fulushou.setOnClickListener(this);
		guanyinqian.setOnClickListener(this);
		gongdexiang.setOnClickListener(this);
		caishendian.setOnClickListener(this);
		guangongdian.setOnClickListener(this);
		zaoshendian.setOnClickListener(this);
		zhongkuidian.setOnClickListener(this);
		shuangseqiu.setOnClickListener(this);
		xianzudian.setOnClickListener(this);
		dengjilingwei.setOnClickListener(this);
		about.setOnClickListener(this);
		cybedex.setOnClickListener(this);
		baozang.setOnClickListener(this);
		hitmouse.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onClick(View v)
	{
		// Built fresh on each click from the current fields. A click before the main data arrives
		// passes a null user and isNew and a zero progress and level.
		Bundle bundle =new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		switch (v.getId())
		{
		// The recharge screen leaves num at 1, so the music pauses while it is open.
		case R.id.ivchongzhi:
			Intent intent1 =new Intent(MainActivity.this,ChongzhiActivity.class);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		case R.id.ivzahuo:
			Toast.makeText(MainActivity.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent =new Intent(MainActivity.this,ShopActivity.class);
			shopintent.putExtras(bundle);
			// num=2 keeps the music playing while the shop is shown; the other cases that set it
			// work the same way.
			num =2;
			startActivity(shopintent);
			break;
		case R.id.ivcangku :
			Toast.makeText(MainActivity.this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent =new Intent(MainActivity.this,MyStore.class);
			storeintent.putExtras(bundle);
			num =2;
			startActivity(storeintent);
			break;
		// Opens the gift screen only when isNew is "1" or "0". While isNew is still null, before
		// the main data is parsed, a click does nothing.
		case R.id.ivlibao:
			if("1".equals(isNew)){
				Intent intent =new Intent(MainActivity.this,NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
			else if ("0".equals(isNew)) {
				Intent  intent =new Intent(MainActivity.this,NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
			case R.id.ivqiandao:
				Intent signintent =new Intent(MainActivity.this,GetSignActivity.class);
				signintent.putExtras(bundle);
				startActivity(signintent);
				break;
			case R.id.setting:
				Toast.makeText(MainActivity.this, "设置", Toast.LENGTH_SHORT).show();
				Intent setintent =new Intent(MainActivity.this,Setting.class);
				// godID is added to the bundle only for the settings screen.
				bundle.putString("godID", "100");
				setintent.putExtras(bundle);
				startActivity(setintent);
				break;
			case R.id.ivrulaitang:
				Toast.makeText(MainActivity.this, "欢迎来到如来堂", Toast.LENGTH_SHORT).show();
				Intent intent =new Intent(MainActivity.this,RulaitangActivity.class);
				num =2;
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.ivguanyintang:
				Toast.makeText(MainActivity.this, "欢迎来到观音堂", Toast.LENGTH_SHORT).show();
				Intent guanyinintent = new Intent(MainActivity.this,GuanYinTangActivity.class);
				guanyinintent.putExtras(bundle);
				num =2;
				startActivity(guanyinintent);
				break;
			case R.id.ivfulushou:
				Toast.makeText(MainActivity.this, "欢迎来到福禄寿", Toast.LENGTH_SHORT).show();
				Intent fulushouintent = new Intent(MainActivity.this,FuLuShouActivity.class);
				fulushouintent.putExtras(bundle);
				num =2;
				startActivity(fulushouintent);
				break;
			case R.id.ivguanyinqian:	
				Toast.makeText(MainActivity.this, "欢迎来到观音签", Toast.LENGTH_SHORT).show();
				Intent guanyinqianintent = new Intent(MainActivity.this,GuanyinqianActivity.class);
				guanyinqianintent.putExtras(bundle);
				num =2;
				startActivity(guanyinqianintent);
				break;
			case R.id.ivgongdexiang:
				Toast.makeText(MainActivity.this, "欢迎来到功德箱",
						Toast.LENGTH_SHORT).show();
				Intent gongdexiangintent =new Intent(MainActivity.this,GongdexiangActivity.class);
				gongdexiangintent.putExtras(bundle);
				num =2;
				startActivity(gongdexiangintent);
				break;
			case R.id.ivcaishendian:
				Toast.makeText(MainActivity.this, "欢迎来到财神殿", Toast.LENGTH_SHORT).show();
				Intent  caishenintent=new Intent(MainActivity.this,CaishendianActivity.class);
				caishenintent.putExtras(bundle);
				num =2;
				startActivity(caishenintent);
				break;
			case R.id.ivguangongdian:
				Toast.makeText(MainActivity.this, "欢迎来到关公殿", Toast.LENGTH_SHORT).show();
				Intent guangongintent =new Intent(MainActivity.this,GuangongdianActivity.class);
				guangongintent.putExtras(bundle);
				num =2;
				startActivity(guangongintent);
				break;
		   case R.id.ivzaoshendian:
			   Toast.makeText(MainActivity.this, "欢迎来到灶神殿", Toast.LENGTH_SHORT).show();
			   Intent zaoshenintent =new Intent(MainActivity.this,ZaoshenActivity.class);
			   zaoshenintent.putExtras(bundle);
			   num=2;
				startActivity(zaoshenintent);
				break;
		   case R.id.ivzhongkuidian:
			   Toast.makeText(MainActivity.this, "欢迎来到钟馗殿", Toast.LENGTH_SHORT).show();
			   Intent zhongkuiintent =new Intent(MainActivity.this,ZhongkuidianActivity.class);
			   zhongkuiintent.putExtras(bundle);
			   num=2;
				startActivity(zhongkuiintent);
				break;
		   case R.id.ivshuangseqiu:
			   Toast.makeText(MainActivity.this, "欢迎来到财神殿", Toast.LENGTH_SHORT).show();
				Intent shuangseqiuintent =new Intent(MainActivity.this,CaishendianActivity.class);
				shuangseqiuintent.putExtras(bundle);
				num=2;
				startActivity(shuangseqiuintent);
				break;
		   case R.id.ivxianzudian:
			   Toast.makeText(MainActivity.this, "欢迎来到先祖殿", Toast.LENGTH_SHORT).show();
				Intent xianzuintent =new Intent(MainActivity.this,XianzudianActivity.class);
				xianzuintent.putExtras(bundle);
				num=2;
				startActivity(xianzuintent);
				break;
		   case R.id.ivdengji:
			   Toast.makeText(MainActivity.this, "欢迎", Toast.LENGTH_SHORT).show();
				Intent xianzu1intent =new Intent(MainActivity.this,XianzudianActivity.class);
				xianzu1intent.putExtras(bundle);
				num=2;
				startActivity(xianzu1intent);
				break;
		   case R.id.ivtaohuachi:
			   Toast.makeText(MainActivity.this, "欢迎来到桃花池", Toast.LENGTH_SHORT).show();
				Intent taohuachiintent =new Intent(MainActivity.this,CybedexActivity.class);
				taohuachiintent.putExtras(bundle);
				num=2;
				startActivity(taohuachiintent);
				break;
		   case R.id.ivtianshitai:
			   Toast.makeText(MainActivity.this, "欢迎来到天师台", Toast.LENGTH_SHORT).show();
				Intent tianshitaiintent =new Intent(MainActivity.this,TianshitaiActivity.class);
				tianshitaiintent.putExtras(bundle);
				num=2;
				startActivity(tianshitaiintent);
				break;
		   case R.id.ivzhougong:
			   Toast.makeText(MainActivity.this, "欢迎来到周公像", Toast.LENGTH_SHORT).show();
				Intent zhougongxiangintent =new Intent(MainActivity.this,ZhougongActivity.class);
				zhougongxiangintent.putExtras(bundle);
				num=2;
				startActivity(zhougongxiangintent);
				break;
		  case R.id.ivbaozang:
			  Toast.makeText(MainActivity.this, "欢迎来到宝藏洞", Toast.LENGTH_SHORT).show();
				Intent baozangintent =new Intent(MainActivity.this,Bangzangdoor.class);
				baozangintent.putExtras(bundle);
				num=2;
				startActivity(baozangintent);
				break;
		  // The about screen gets no bundle and leaves num at 1, so the music pauses.
		  case R.id.about:
			  Intent intent2 =new Intent(MainActivity.this,AboutActivity.class);
			  startActivity(intent2);
			  break;
		  case R.id.ivhitmouse:
			  Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT).show();
			  Intent hitintent =new Intent(MainActivity.this, HitGameActivity.class);
			  hitintent.putExtras(bundle);
			  num=2;
				startActivity(hitintent);
				break;
		default:
			break;
		}
	}
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	//捕获back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// Example: a press at t=10000 shows the hint and stores 10000. A second press at 11500
			// is 1500 ms later, not over 2000, so the activity finishes; a press at 12500 instead
			// shows the hint again.
			if ((System.currentTimeMillis() - this.exitTime) > 2000L)
			{
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
			}
			// Back is consumed in both branches, so the default handling never closes the screen
			// on a single press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*** 创建快捷方式 ***/
	private void createShortCut() {
			// The flag defaults to "0" when the preference has never been written, which marks the
			// first run.
			String isShortCut = getSharedPreferences(IS_SHORTCUT, MODE_PRIVATE).getString(IS_SHORTCUT, "0");
			if("0".equals(isShortCut))
			{
				// Removes any existing shortcut for this app's launch intent before a new one is
				// installed.
				delShortcut(this,R.drawable.icon, R.string.app_name);
					SharedPreferences sp = getSharedPreferences(IS_SHORTCUT, MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					// The flag is written before installing, so later launches skip this block
					// whatever the launcher does with the broadcast. commit writes synchronously.
					edit.putString(IS_SHORTCUT, "1");
					edit.commit();
					createShortCut(this, R.drawable.icon, R.string.app_name);
			}
	}

	/**
		* 删除桌面快捷方式 需要权限 <uses-permission
		* android:name="com.android.launcher.permission.UNINSTALL_SHORTCUT" />
		*/
	public static void delShortcut(Context mContext, int iconResId, int appnameResId) {
		// Broadcast handled by the launcher, which matches the shortcut by its name and launch
		// intent.
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
			String title = null;
		try {
			final PackageManager pm = mContext.getPackageManager();
			// The title is the app label from the package manager. If the lookup throws, title
			// stays null and is sent as null.
			title = pm.getApplicationLabel( pm.getApplicationInfo(mContext.getPackageName(),android.content.pm.PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Uses the same launch intent as createShortCut, so the launcher can match the shortcut
		// installed there.
		Intent shortcutIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			mContext.sendBroadcast(shortcut);
	}
	/**
	 	* 创建桌面快捷方式 需要权限 <uses-permission
	 	* android:name="com.android.launcher.permission.INSTALL_SHORTCUT" />
	 */
	public static void createShortCut(Context mContext, int iconResId, int appnameResId) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		Intent shortcutIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,shortcutIntent);
			String title = null;
		try {
			final PackageManager pm = mContext.getPackageManager();
			title = pm.getApplicationLabel(pm.getApplicationInfo(mContext.getPackageName(),android.content.pm.PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Tells the launcher not to add a second icon when one with the same name already exists.
		shortcut.putExtra("duplicate", false);// 不允许重复创建
		// The icon is given as a resource reference, so the launcher loads it from this app's
		// package.
		Parcelable resource = Intent.ShortcutIconResource.fromContext(mContext, iconResId);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource); // 快捷方式的图标
		mContext.sendBroadcast(shortcut);
	}

	//返回异步获取的文档数据
	class httpGetTask extends AsyncTask<String, String, String>
	{
		/**
		 * Main-data task: loads the user profile XML and, through MyHandler, fills the name, VIP
		 * bar, level and isNew. These query parameters go to NetWork.sendGetRequest together with
		 * the URL passed to execute.
		 */
		HashMap<String, String> data=new HashMap<String, String>();
		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params)
		{
			try {
				return NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				// Reports the failure to the main thread, where the handler shows a toast and
				// dismisses the dialog. Returning null makes onPostExecute do nothing.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// A null or empty response is ignored here; the exception path has already been
			// reported through the handler.
			if (TextUtils.isEmpty(result))
			{

			}
			else
			{
				// The dialog is shared, so whichever of the three tasks first gets a non-empty
				// response dismisses it.
				mpDialog.dismiss();
				try
				{
					//xml解析
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					// 不解析外部实体
					try {
						// Turns off external entity resolution. If the parser doesn't support
						// these features, the exception is ignored and parsing continues.
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ignored) {
					}
					xmlReader.setContentHandler(new MyHandler());
					// Parsing runs on the main thread, so the handler callbacks can set views
					// directly.
					xmlReader.parse(new InputSource(new StringReader(result)));

				}
				catch (Exception e)
				{
					e.printStackTrace();
					// Also catches NumberFormatException from the numeric elements, which then
					// shows the failure toast.
					handler.sendEmptyMessage(1);
				}
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	
	/**
	 * Sends element text into activity fields and views, keyed on the element that is currently
	 * open.
	 */
	public class MyHandler extends DefaultHandler {

		// 用来标识解析开始
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			System.out.println("----------Start Parse Document----------");
		}

		// 用来标识解析结束
		@Override
		public void endDocument() throws SAXException {
			System.out.println("----------End Parse Document----------");
		}

		private String tempName;

		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Remembers the open element so characters() knows which field its text belongs to.
			tempName = localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Cleared on close so that whitespace between elements is not taken as a value.
			tempName = null;
		}

		// 解析xml元素
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			
			// Exp, Exp_Totla and Exp_Level are read with Integer.valueOf, which throws on
			// non-numeric text; the exception leaves parse and is caught in onPostExecute. The
			// local num in the Exp_Totla branch shadows the activity's num field and leaves it
			// untouched.
			if ("nickName".equals(tempName)) {
				// 设置昵称
				user = new String(ch, start, length);
				// Sets both the field and the view; the field is forwarded to child screens.
				username.setText(user);
			} else if ("Exp".equals(tempName)) {
				//设置当前的经验值
				progress =Integer.valueOf(new String(ch, start, length));
				// 设置VIP的经验值
				vipProgressBar.setProgress(progress);
			} else if ("Exp_Totla".equals(tempName)) {
				//设置总的经验值
				int  num=Integer.valueOf(new String(ch, start, length));
				// 设置VIP的经验值
				vipProgressBar.setMax(num);
			} else if ("Exp_Level".equals(tempName)) {
				//设置vip等级
				level=Integer.valueOf(new String(ch, start, length));
				// Only levels 1, 2 and 3 have labels; any other value leaves the VIP text
				// unchanged, but the level is still stored and forwarded.
				if(level ==1){
					viplevel.setText("VIP初");
				}else if (level ==2) {
					viplevel.setText("VIP中");
				}else if (level ==3) {
					viplevel.setText("VIP高");
				}
			}else if ("isNew".equals(tempName)) {
				// Kept as text, because onClick compares it with "1" and "0".
				isNew =new String(ch, start, length);
			}	
		}
	}
	}
         //公告获取
         class httpGetTask1 extends AsyncTask<String, String, String>
         {
        		/**
        		 * Announcement task: fetches JSON and shows its GongGao value in the text view.
        		 * The data passed in is empty.
        		 */
        		HashMap<String, String> data=new HashMap<String, String>();
        		private httpGetTask1(HashMap<String, String> data) {
        			this.data = data;
        		}
                 @Override
                 protected String doInBackground(String... params)
                 {
                         try
                         {
                                 return NetWork.sendGetRequest(params[0], data,"utf-8");
                         }
                         catch (Exception e)
                         {
                         	// what=2 makes the handler also show the placeholder announcement.
                         	handler.sendEmptyMessage(2);
                                 e.printStackTrace();
                                 return null;
                         }
                 }

                 @Override
                 protected void onPostExecute(String result)
                 {
                         super.onPostExecute(result);
                         if (TextUtils.isEmpty(result))
                         {

                         }
                         else
                         {
                            mpDialog.dismiss();
                            try {
                               	   // A substring test on the raw response: "true" anywhere counts.
                               	   // For example, {"ok":true,"GongGao":"x"} shows x; a response
                               	   // without "true" shows the placeholder.
                               	   boolean temp  = result.contains("true");
                    			   if(temp){
                    				// A missing GongGao key throws JSONException, which is caught
                    				// below and leaves the text unchanged.
                    				String textword  = new JSONObject(result).getString("GongGao");
                    				text.setText(textword);
                    				}
                    			   else 
                    				text.setText("暂无公告");
                    		   }
                    		   catch (Exception e) {
                   				e.printStackTrace();
                    		   }
                         }
                 }

                 @Override
                 protected void onPreExecute()
                 {
                         super.onPreExecute();
                 }
         }
         
         
 //礼物提示
 	//返回异步获取的文档数据
 	class httpGetTask2 extends AsyncTask<String, String, String>
 	{
 		/**
 		 * Gift task: asks whether the user has a pending gift, and its own MyHandler may open the
 		 * gift screen once parsing ends.
 		 */
 		HashMap<String, String> data=new HashMap<String, String>();
 		private httpGetTask2(HashMap<String, String> data) {
 			this.data = data;
 		}

 		@Override
 		protected String doInBackground(String... params)
 		{
 			try {
 				return NetWork.sendGetRequest(params[0], data, "utf-8");
 			} catch (Exception e) {
 				// Uses the same what=1 message as the main-data task, so both failures look the
 				// same to the user.
 				handler.sendEmptyMessage(1);
 				e.printStackTrace();
 				return null;
 			}
 		}

 		@Override
 		protected void onPostExecute(String result) 
 		{
 			super.onPostExecute(result);
 			if (TextUtils.isEmpty(result))
 			{

 			}
 			else
 			{
 				mpDialog.dismiss();
 				try
 				{
 					//xml解析
 					SAXParserFactory factory = SAXParserFactory.newInstance();
 					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
 					// 不解析外部实体
 					try {
 						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
 						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 					} catch (Exception ignored) {
 					}
 					xmlReader.setContentHandler(new MyHandler());
 					xmlReader.parse(new InputSource(new StringReader(result)));

 				}
 				catch (Exception e)
 				{
 					// Parse failures here are only logged; unlike the main-data task, no toast is
 					// shown.
 					e.printStackTrace();
 				}
 			}
 		}

 		@Override
 		protected void onPreExecute()
 		{
 			super.onPreExecute();
 		}
 	
 	/**
 	 * Unlike the main-data handler, reads only tips and msg and acts when the document ends.
 	 */
 	public class MyHandler extends DefaultHandler {

 		// 用来标识解析开始
 		@Override
 		public void startDocument() throws SAXException {
 			super.startDocument();
 			System.out.println("----------Start Parse Document----------");
 		}

 		// 用来标识解析结束
 		@Override
 		public void endDocument() throws SAXException {
 			System.out.println("----------End Parse Document----------");
 			// Runs after the whole document is parsed, so gift and message are both set. The other
 			// bundle values hold whatever the main-data task has set so far, possibly still null
 			// or 0.
 			if(isgift){
				  Bundle bundle =new Bundle();
				  bundle.putInt("progress", progress);
				  bundle.putString("user", user);
				  bundle.putString("isNew", isNew);
				  bundle.putString("uid", uid);
				  bundle.putInt("level", level);		  
				  bundle.putString("gifts",gift);
				  bundle.putString("msg", message);
				  Intent intent =new Intent(MainActivity.this,Gift_Activity.class);
				  intent.putExtras(bundle);
				  startActivity(intent);
 			}
 		}

 		private String tempName;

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

 		// 解析xml元素
 		@Override
 		public void characters(char[] ch, int start, int length)
 				throws SAXException {
 			super.characters(ch, start, length);
 			if ("tips".equals(tempName)) {
 				final String back = new String(ch, start, length);
 				// Non-empty tips text marks a gift and stores it; empty text clears the flag.
 				if("".equals(back)){
 					isgift =false;
 				}
 				else {
 					isgift =true;
 					gift=back;
 				}
 			}
 			// msg is stored whether or not tips was present, and is forwarded under the key "msg".
 			if ("msg".equals(tempName)) {
 				final String back = new String(ch, start, length);	
 				message=back;
 			}
 		}
 	}
 	}
         
	//进度条显示
	public void showProgressDialog(Context context)
	{
		// Replaces any earlier dialog reference.
		mpDialog=null;
		mpDialog = new ProgressDialog(context);//具体显示进度条样式 
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在获取用户数据。。。请稍候！");	
		// Not cancelable, so back doesn't close it; only a task with a non-empty response or a
		// handler failure message dismisses it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
}
