/*
 * Shows one altar screen for a user and lets them act on it. onCreate reads the user's profile
 * extras from the launching intent and fills the header, then intidata asks the server for the
 * goods already placed. httpGetTask1 parses that XML into goods and draws the incense, the lamps
 * and up to nine offering images. Clicks either send a placing request through httpGetTask, whose
 * "ok" reply restarts this screen, or open another screen with the profile extras passed along.
 * Both tasks share the progress dialog mpDialog, and a failed request sends message 1 to handler,
 * which shows a toast and closes that dialog.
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

import entity.Goods;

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

/**
 * The activity is its own click listener, so every view registered in initview is routed to the
 * single switch in onClick.
 */
public class CaishendianActivity extends Activity implements View.OnClickListener
{
	/*
	 * 用户名
	 */
	private TextView username;
	/*
	 * VIP等级
	 */
	private TextView viplevel;
	/*
	 * VIP经验条
	 */
	private MyProgressbar vipProgressBar;

	/*
	 * 设置
	 */
	private ImageView setting;
	/*
	 * 签到
	 */
	private ImageView qiandao;
	/*
	 * 礼包
	 */
	private ImageView libao;
	/*
	 * 仓库
	 */
	private ImageView cangku;
	/*
	 * 杂货铺
	 */
	private ImageView zahuopu;
	/*
	 * 充值
	 */
	private ImageView chongzhi;
	/**
	 * Only onStop reads this field; the local num in endDocument and the num parameter of setimage
	 * are separate values that hide it.
	 */
	private int num = 1;
	private String user;// 昵称
	/**
	 * Shown on a bar whose maximum initview sets to 10000, so 2500 fills a quarter of it.
	 */
	private int progress;// 当在经验条
	/**
	 * Compared as the strings "1" and "0" in the libao branch of onClick.
	 */
	private String isNew;// 判别是否是新用户
	private int level;// VIP等级
	private String uid;// 用户的uid
	private ImageView backmap;
	private ImageView xiang;
	private ImageView xuyuan;// 获得祈福信息
	private ImageView shangxiang;
	private ImageView diandeng;
	private ImageView gongfeng;
	private ImageView back;// 返回
	private ImageView entergongdexiang;// 进入双色球
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;
	private ImageView image7;
	private ImageView image8;
	private ImageView image9;
	private ImageView lazhu1;// 左烛台
	private ImageView lazhu2;// 右烛台
	/**
	 * Slots indexed 0 to 8 in the order image1 to image9, which setimage fills by index.
	 */
	private ImageView[] images;
	/**
	 * Shared by every task and by handler; each dismiss call acts on whichever dialog was created
	 * last.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Points at the most recently created instance of this screen.
	 */
	public static Activity activity;
	/**
	 * Stays null until the first altar reply starts parsing, and is replaced with a new list at
	 * the start of each parse.
	 */
	private ArrayList<Goods> goods;//用户的祈愿
	/*
	 * 异步处理
	 */
	private Handler handler = new Handler()
	{
		// Created with the no-argument Handler constructor while the activity is built on the main
		// thread, so this runs on the UI thread even when doInBackground sends the message.
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// Only what == 1 is acted on; both tasks send it when a request throws or a reply is
			// empty.
			if (msg.what == 1)
			{
				Toast.makeText(CaishendianActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
				mpDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.caishendian_activity_layout);
		/*
		 * 传入的Intent
		 */
		progress = getIntent().getExtras().getInt("progress");
		// All five extras are read before initview, because initview puts user, progress and level
		// on screen.
		isNew = getIntent().getExtras().getString("isNew");
		user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		uid = getIntent().getExtras().getString("uid");
		// Set on every creation, so a restart through the success reply of httpGetTask replaces
		// the reference with the new instance.
		activity = this;
		// The same start call is repeated in onResume and onRestart, so it runs again whenever the
		// screen returns.
		if (Music.MusicOn)
		{
			Music.start(this, R.raw.xianlingdfian, true);
		}
		// initview must run first: the parse started by intidata writes into images, xiang, lazhu1
		// and lazhu2, which initview looks up.
		initview();
		intidata();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (Music.MusicOn)
		{
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// num stays 1 when the user leaves the app or opens settings, sign-in, the gift or recharge
		// (onRestart sets it back to 1), so the music pauses then. Every path that sets it to 2
		// keeps the music playing into the next screen.
		if (num == 1)
		{
			Music.pause();
		}
	}

	/**
	 * Handles the back key itself and returns true, so the system does not also act on it; every
	 * other key goes to the default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Set before finish so that onStop does not pause the music on the way back.
			num = 2;
			finish();
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		num = 1;
		if (Music.MusicOn)
		{
			Music.start(this, R.raw.xianlingdfian, true);
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		// Asks the runtime to collect garbage once the activity is torn down.
		System.gc();
	}

	/**
	 * Shows the dialog before starting the task, because the task's callbacks and handler call
	 * dismiss on mpDialog.
	 */
	private void intidata()
	{
		// 开始请求服务器获得祈福位置
		HashMap<String, String> data = new HashMap<String, String>();
		// The same constant "a" value and godID are sent with every request from this screen.
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		data.put("godID", "4");
		showProgressDialog(this, "正在用意念加载！");
		// 10.开启异步线程
		new httpGetTask1(data).execute(Config.GETGODGOODS_URL);

	}

	/**
	 * Looks up all views, registers this activity as the listener of the clickable ones, and fills
	 * the header from the intent values.
	 */
	private void initview()
	{
		// 初始化TextView
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		// 初始化进度条
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// The bar range is 0 to 10000, so progress is taken on that scale.
		vipProgressBar.setMax(10000);
		// 初始化ImageView
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		// The view ids do not follow the image numbers: image1 is caishedian_image02 and image3 is
		// caishedian_image01, so slot 0 of images is the view with id suffix 02.
		image1 = findViewById(R.id.caishedian_image02);
		image2 = findViewById(R.id.caishedian_image03);
		image3 = findViewById(R.id.caishedian_image01);
		image4 = findViewById(R.id.caishedian_image04);
		image5 = findViewById(R.id.caishedian_image07);
		image6 = findViewById(R.id.caishedian_image06);
		image7 = findViewById(R.id.caishedian_image08);
		image8 = findViewById(R.id.caishedian_image05);
		image9 = findViewById(R.id.caishedian_image09);
		lazhu1 = findViewById(R.id.caishedian_lazhu);
		lazhu2 = findViewById(R.id.caishedian_lazhuyou);
		xiang = findViewById(R.id.caishedian__xiang);
		xuyuan = findViewById(R.id.caishendian_xuyuan);
		shangxiang = findViewById(R.id.caishendian_shangxiang);
		diandeng = findViewById(R.id.caishendian_diandeng);
		gongfeng = findViewById(R.id.caishendian_gongfeng);
		back = findViewById(R.id.caishendian_fanhui);
		entergongdexiang = findViewById(R.id.caishendian_gongdexiang);
		images = new ImageView[9];
		images[0] = image1;
		images[1] = image2;
		images[2] = image3;
		images[3] = image4;
		images[4] = image5;
		images[5] = image6;
		images[6] = image7;
		images[7] = image8;
		images[8] = image9;
		
		// 设置监听
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		shangxiang.setOnClickListener(this);
		diandeng.setOnClickListener(this);
		gongfeng.setOnClickListener(this);
		back.setOnClickListener(this);
		entergongdexiang.setOnClickListener(this);
		xuyuan.setOnClickListener(this);
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Any level other than 1, 2 or 3 leaves whatever text the layout gives tvvip.
		if (level == 1)
			viplevel.setText("VIP初");
		else if (level == 2)
			viplevel.setText("VIP中");
		else if (level == 3)
			viplevel.setText("VIP高");
	}

	@Override
	public void onClick(View v)
	{
		// Common extras built once for every branch; godID "4" and type 3 go along to the screens
		// that take this bundle.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "4");
		bundle.putInt("type", 3);
		switch (v.getId())
		{
		// Sends a placing request with typeID "14"; on an "ok" reply, httpGetTask reloads this
		// screen.
		case R.id.caishendian_shangxiang:
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("godID", "4");
			data.put("typeID", "14");
			// Set because a successful reply restarts this activity, and the music should keep
			// playing through that restart.
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.caishendian_diandeng:
			HashMap<String, String> data1 = new HashMap<String, String>();
			data1.put("a", "0.19129645405337214");
			data1.put("uid", uid);
			data1.put("godID", "4");
			// Same request as the branch above, but with typeID "15".
			data1.put("typeID", "15");
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.caishendian_gongfeng:
			// Only offerings count: incense (檀香) and lamp (油灯) entries take none of the nine
			// altar slots, and goods not loaded (yet) count as an empty altar. At nine or more
			// offerings the offering screen is not opened.
			int offered = 0;
			// Example: goods holding incense, an apple, the lamp and a cake gives offered = 2, so
			// the offering screen opens.
			for (int i = 0; goods != null && i < goods.size(); i++)
			{
				if (!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName()))
				{
					offered++;
				}
			}
			// The limit 9 matches the nine slots in images.
			if(offered<9){
			num = 2;
			Intent intent = new Intent(CaishendianActivity.this,
					GongpinActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			}else{
			Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			break;
			}
		case R.id.caishendian_fanhui:
			num = 2;
			finish();
			break;
		case R.id.caishendian_xuyuan:
			num = 2;
			Intent gxuyuanintent = new Intent(CaishendianActivity.this,GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			// Finishes this screen after starting GetMessage, so back from there does not return
			// here.
			finish();
			break;
		case R.id.caishendian_gongdexiang:
			num = 2;
			// Built separately and without godID or type, so Shuangseqiu gets only the five
			// profile values.
			Bundle bundle1 = new Bundle();
			bundle1.putInt("progress", progress);
			bundle1.putString("user", user);
			bundle1.putString("isNew", isNew);
			bundle1.putString("uid", uid);
			bundle1.putInt("level", level);
			Intent gongdexiangintent = new Intent(CaishendianActivity.this,
					Shuangseqiu.class);
			gongdexiangintent.putExtras(bundle1);
			startActivity(gongdexiangintent);
			break;
		case R.id.setting:
			// This branch leaves num at 1, so the music pauses while the settings screen is shown.
			Toast.makeText(CaishendianActivity.this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(CaishendianActivity.this,
					Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		// The setting, qiandao, libao and chongzhi branches leave num unchanged, so the music is
		// paused when this activity stops. This branch sets it, so that onStop leaves alone the
		// music the map starts.
		case R.id.ivbackmap:
			num = 2;
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(CaishendianActivity.this,
					GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;

		case R.id.ivlibao:
			// Both values open the same gift screen; any other isNew, null included, opens
			// nothing.
			if ("1".equals(isNew))
			{
				Intent intent = new Intent(CaishendianActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else if ("0".equals(isNew))
			{
				Intent intent = new Intent(CaishendianActivity.this,
						NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(CaishendianActivity.this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(CaishendianActivity.this,
					MyStore.class);
			storeintent.putExtras(bundle);
			// Set before starting the store, so the music keeps playing into it.
			num = 2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(CaishendianActivity.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(CaishendianActivity.this,
					ShopActivity.class);
			shopintent.putExtras(bundle);
			num = 2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent = new Intent(CaishendianActivity.this,
					ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 显示Progress
	public void showProgressDialog(Context context, String message)
	{
		// Every call makes a new dialog and points mpDialog at it; the old reference is dropped,
		// not dismissed.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		// The user cannot close it, so it stays until a task callback or handler calls dismiss.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/*
	 * 设置祈福图片
	 */
	private boolean setimage(String itemName, int num)
	{
		// Returns false for a name not listed below and leaves images untouched, so the caller can
		// reuse that slot; num must be 0 to 8, the length of images.
		boolean hasitemName = true;
		if ("蛋糕".equals(itemName))
		{
			images[num].setImageResource(R.drawable.dangao);
		}
		else if ("草莓".equals(itemName))
		{
			images[num].setImageResource(R.drawable.caomei);
		}
		else if ("香梨".equals(itemName))
		{
			images[num].setImageResource(R.drawable.yali);
		}
		else if ("馒头".equals(itemName))
		{
			images[num].setImageResource(R.drawable.mantou);
		}
		else if ("熏猪头".equals(itemName))
		{
			images[num].setImageResource(R.drawable.zhutou);
		}
		else if ("烧鸡".equals(itemName))
		{
			images[num].setImageResource(R.drawable.shaoji);
		}
		else if ("小熊猫香烟".equals(itemName))
		{
			images[num].setImageResource(R.drawable.xiaoxiongmao);
		}
		else if ("中华香烟".equals(itemName))
		{
			images[num].setImageResource(R.drawable.zhonghua);
		}
		else if ("XO洋酒".equals(itemName))
		{
			images[num].setImageResource(R.drawable.yangjiu);
		}
		else if ("烧酒".equals(itemName))
		{
			images[num].setImageResource(R.drawable.baijiu);
		}
		else if ("蜡烛".equals(itemName))
		{
			images[num].setImageResource(R.drawable.lazhu2);
		}
		else if ("苹果".equals(itemName))
		{
			images[num].setImageResource(R.drawable.pingguo);
		}
		else if ("净水".equals(itemName))
		{
			images[num].setImageResource(R.drawable.jingshui);
		}
		else if ("康乃馨".equals(itemName))
		{
			images[num].setImageResource(R.drawable.kangnaixin);
		}
		else if ("黄玫瑰".equals(itemName))
		{
			images[num].setImageResource(R.drawable.huangmeigui);
		}
		else if ("金钥匙".equals(itemName))
		{
			images[num].setImageResource(R.drawable.jinyaoshi);
		}
		else if ("圆梦石".equals(itemName))
		{
			images[num].setImageResource(R.drawable.yuanmengshi);
		}
		else if ("桃花水晶石".equals(itemName))
		{
			images[num].setImageResource(R.drawable.shuijingshi);
		}
		else if ("香蕉".equals(itemName))
		{
			images[num].setImageResource(R.drawable.xiangjiao);
		}
		else if ("葡萄".equals(itemName))
		{
			images[num].setImageResource(R.drawable.putao);
		}
		else if ("水蜜桃".equals(itemName))
		{
			images[num].setImageResource(R.drawable.shuimitao);
		}
		else if ("水果拼盘".equals(itemName))
		{
			images[num].setImageResource(R.drawable.shuiguopinpan);
		}
		else if ("大米饭".equals(itemName))
		{
			images[num].setImageResource(R.drawable.damifan);
		}
		else if ("红烧鱼".equals(itemName))
		{
			images[num].setImageResource(R.drawable.hongshaoyu);
		}
		else if ("粽子".equals(itemName))
		{
			images[num].setImageResource(R.drawable.zongzi);
		}
		else if ("月饼".equals(itemName))
		{
			images[num].setImageResource(R.drawable.yuebing);
		}
		else
		{
			// Incense, lamp and unknown names all end up here, and none of them takes a slot.
			hasitemName = false;
		}
		return hasitemName;
	}

	// HttpGet请求网络
	class httpGetTask extends AsyncTask<String, String, String>
	{
		/**
		 * This empty map is replaced by the map the constructor receives.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data)
		{
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				// Sends params[0], the URL given to execute, with the data map as its parameters
				// and utf-8 as the charset.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			}
			catch (Exception e)
			{
				// Runs on the background thread; handler passes the failure to the UI thread, and
				// result stays null.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// A null or empty reply skips parsing. A request that threw has already been handled
			// through the handler; an empty reply is failed through it here.
			if (!TextUtils.isEmpty(result))
			{
				// The dialog is closed before parsing, so a parse error leaves no dialog open.
				mpDialog.dismiss();
				try
				{
					// 7.1.1创建XML解析对象
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 7.1.2 创建SAXParser对象
					SAXParser parser = factory.newSAXParser();
					// 7.1.3 创建XMLReader对象
					XMLReader xmlReader = parser.getXMLReader();
					// 7.1.4 为xmlReader设置内容处理器
					xmlReader.setContentHandler(new MyHandler());
					// 7.1.5 xmlReader解析服务器返回的数据流
					xmlReader.parse(new InputSource(new StringReader(result)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (result != null)
			{
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Reads the reply to a placing request, where only the text of the msg element is used.
		 */
		public class MyHandler extends DefaultHandler
		{
			// 准备初始化网络数据的成员变量—解析数据
			private String tempName;

			// 开始读取数据流
			public void startDocument() throws SAXException
			{
				// 8.2.1 调用父类读取数据流方法
				super.startDocument();
			}

			// 结束读取数据流
			public void endDocument() throws SAXException
			{

			}

			// 开始读元素 localName—本地名 qName—原始名 attributes—属性
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException
			{
				// Storing the name and clearing it again in endElement limits the text check to
				// text found directly inside msg.
				super.startElement(uri, localName, qName, attributes);
				// 8.2.3 保存元素名localName到临时变量tempName
				tempName = localName;
			}

			// 结束读元素 uri—命名空间 localName—本地名
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				// 8.2.4调用父类此方法
				super.endElement(uri, localName, qName);
				// 8.2.5清空临时变量
				tempName = null;
			}

			// 读元素名与文本之间的字符串 ch为字符串数组，start数组开始位置 length数组的长度
			// 存储元素的文本信息
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				// 8.2.6调用父类方法
				super.characters(ch, start, length);
				// 8.2.7根据不同的临时变量
				if ("msg".equals(tempName))
				{
					// "ok" means the request succeeded; any other msg text is shown to the user as
					// the error.
					if ("ok".equals(new String(ch, start, length)))
					{

						// Carries the same five values onCreate reads, so the new instance
						// rebuilds its header and reloads the altar.
						Bundle bundle = new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						Intent reloadintent = new Intent(
								CaishendianActivity.this,
								CaishendianActivity.class);
						reloadintent.putExtras(bundle);
						// Starting a fresh copy and finishing this one makes intidata run again,
						// which redraws the altar with the new item.
						startActivity(reloadintent);
						finish();
					}
					else
					{
						// 弹出警告
						Toast.makeText(CaishendianActivity.this,
								new String(ch, start, length), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	// HttpGetTaskGetXML请求网络
	class httpGetTask1 extends AsyncTask<String, String, String>
	{
		/**
		 * This empty map is replaced by the map the constructor receives.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data)
		{
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params)
		{
			String result = null;
			try
			{
				// Fetches the list of goods placed on the altar for the uid and godID in data.
				result = NetWork.sendGetRequest(params[0], data, "utf-8");
			}
			catch (Exception e)
			{
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result))
			{
				try
				{
					// 7.1.1创建XML解析对象
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 7.1.2 创建SAXParser对象
					SAXParser parser = factory.newSAXParser();
					// 7.1.3 创建XMLReader对象
					XMLReader xmlReader = parser.getXMLReader();
					// 7.1.4 为xmlReader设置内容处理器
					xmlReader.setContentHandler(new MyHandler());
					// 7.1.5 xmlReader解析服务器返回的数据流
					xmlReader.parse(new InputSource(new StringReader(result)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A reply that fails to parse is reported like a failed request, which also
					// closes the dialog.
					handler.sendEmptyMessage(1);
				}
			}
			else if (result != null)
			{
				// An empty reply fails as a request that throws does.
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread right after execute, so it dismisses the dialog that intidata
			// has just shown.
			mpDialog.dismiss();
		}

		/**
		 * Builds goods from item elements and, once the document ends, draws them on the altar.
		 */
		public class MyHandler extends DefaultHandler
		{
			// 准备初始化网络数据的成员变量—解析数据
			private String tempName;
			/**
			 * The item being filled; created on each item start tag and added to goods on its end
			 * tag.
			 */
			Goods good;
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			/**
			 * Tells characters which field the next text belongs to; 0 means the text is ignored.
			 */
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;

			// 开始读取数据流
			public void startDocument() throws SAXException
			{
				// 8.2.1 调用父类读取数据流方法
				super.startDocument();
				// Starting a new list on each parse means goods only ever holds the latest reply.
				goods = new ArrayList<Goods>();
			}

			// 结束读取数据流
			public void endDocument() throws SAXException
			{
				// Next free slot in images, kept apart from the activity's num field.
				int num =0;
				for (int i = 0; i < goods.size(); i++)
				{
					if ("檀香".equals(goods.get(i).getItemName()))
					{
						xiang.setImageResource(R.drawable.xiang);
					}
					else if ("油灯".equals(goods.get(i).getItemName()))
					{
						lazhu1.setImageResource(R.drawable.lazhu1);
						lazhu2.setImageResource(R.drawable.lazhu1);
					}
					else{
						// The slot moves on only when setimage drew something. Example: apple, an
						// unknown name, cake puts the apple in slot 0 and the cake in slot 1.
						if(setimage(goods.get(i).getItemName(), num)){
							num++;
						}
					}
				}
				// The dialog closes only after all images are set.
				mpDialog.dismiss();

			}

			// 开始读元素 localName—本地名 qName—原始名 attributes—属性
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException
			{
				super.startElement(uri, localName, qName, attributes);
				// Any element other than itemName and typeID sets the state to 0, so text such as
				// whitespace between tags is not stored.
				if (localName.equals("xml")){
					currentstate = 0;
					}
				else if (localName.equals("item"))
				{
					// An item start tag begins a new Goods; the fields below are written into it.
					good = new Goods();
				}
				else if (localName.equals("typeID"))
				{
					currentstate = RSS_TYPEID;
				}
				else if (localName.equals("itemName"))
				{
					currentstate = RSS_TITLE;
				}
				else
				{
					currentstate = 0;
				}
			}

			// 结束读元素 uri—命名空间 localName—本地名
			// 结束一个标签时，把这个标签里面的参数和值保存到数据组中
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				// 8.2.4调用父类此方法
				super.endElement(uri, localName, qName);
				// Compares qName while startElement compares localName; an item is added to goods
				// only on its end tag.
				if ("item".equals(qName))
				{
					goods.add(good);
				}
			}

			// 读元素名与文本之间的字符串 ch为字符串数组，start数组开始位置 length数组的长度
			// 存储元素的文本信息
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{
				// 8.2.6调用父类方法
				super.characters(ch, start, length);
				// 8.2.7根据不同的临时变量
				String theString = new String(ch, start, length);
				// 8.2.8把数据设置给临时变量
				switch (currentstate)
				{
				case RSS_TITLE:
					good.setItemName(theString);
					// The state goes back to 0 after the first text, so later text before the next
					// start tag does not overwrite the name.
					currentstate = 0;
					break;
				case RSS_TYPEID:
					good.setTypeID(theString);
					currentstate = 0;
					break;

				}

			}
		}

	}
}
