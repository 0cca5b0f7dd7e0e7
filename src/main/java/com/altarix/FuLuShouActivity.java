/*
 * Shows the altar screen for godID 3. It receives the user's progress, level and ids from the
 * intent, starts looping music, binds the views, and then loads the offerings already placed with
 * httpGetTask1. That task's SAX handler rebuilds goods and paints the incense, the two lamps and
 * up to nine offering slots. The incense and lamp buttons send a choice through httpGetTask, which
 * restarts this activity when the reply's msg is "ok", so the new instance reloads the offerings.
 * The other buttons pass a shared bundle to other screens. The tasks and click handlers share
 * goods, mpDialog and num.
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
import android.view.View.OnClickListener;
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
 *
 * 作用：福禄寿主界面
 *
 *
 */
public class FuLuShouActivity extends Activity implements OnClickListener{
	private TextView username,viplevel;
	private ImageView setting,qiandao,libao,cangku,zahuopu,chongzhi,backmap;
	private ImageView image1,image2,image3,image4,image5,image6,image7,image8,image9;
	private ImageView lazhu1,lazhu2,xiang,diandeng,shangxiang,xuyuan,gongfeng;
	private ImageView back;
	/**
	 * Holds the nine offering slots in the order endDocument fills them. The order differs from
	 * the layout ids: slot 0 is fulushou_image02 and slot 2 is fulushou_image01.
	 */
	private ImageView[] images;
	private MyProgressbar vipProgressBar;
	private int progress;
	private String user;
	private int level;
	/**
	 * Stays null until the first offerings reply reaches startDocument, and is replaced by a new
	 * list on each load. The gongfeng click counts it to decide whether the altar is full.
	 */
	private ArrayList<Goods> goods;
	private String uid;
	private String isNew;
	/**
	 * Only the most recently created dialog is referenced here; every dismiss in this class goes
	 * through this field.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Static and reassigned in each onCreate, so it points at the newest instance, including one
	 * started by a reload.
	 */
	public static Activity activity;
	/**
	 * onStop pauses the music only while num is 1. Back and the paths to other screens of the app
	 * but settings, sign-in, gift and recharge set it to 2 so the track keeps playing. onRestart
	 * sets it back to 1.
	 */
	private int num = 1;
	/**
	 * Created on the main thread, so messages sent from the background tasks are handled here on
	 * the UI thread. What 1 means a request failed (or its reply was empty or unreadable): it
	 * shows a toast and closes the loading dialog, which cannot be cancelled by the user.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(FuLuShouActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
				break;

			default:
				break;
			}
		};
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fulushou_activity_layout);
		// additionalID is not read here, so this screen never forwards it.
		progress=getIntent().getExtras().getInt("progress");
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");
		level=getIntent().getExtras().getInt("level");
		uid=getIntent().getExtras().getString("uid");
		activity = FuLuShouActivity.this;
		// The track is started in onCreate, onResume and onRestart, each time only when
		// Music.MusicOn is set.
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
		initview();
		intidata();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate and every onRestart, so Music.start is called on both paths as
		// well as when the activity only regains focus.
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(num==1){
			Music.pause();
		}
		
	}
	
	//监听回退键事件
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only a back key press is consumed, by returning true. Other keys and the back key's
			// release go to the default handling.
			boolean b;
			// Setting num before finishing keeps onStop from pausing
			// the music.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
				num=2;
				finish();
				b = true;
			}else{
				b = super.onKeyDown(keyCode, event);
			}
			return b;
		}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from another screen: the next stop (such as home) pauses the music again.
		num = 1;
		if(Music.MusicOn){
			Music.start(this, R.raw.xianfotang, true);
		}
	}
	
	
	/**
	 * Loads the offerings already placed for godID 3. The dialog shown here is closed in
	 * httpGetTask1's endDocument, or by the handler when the request fails or its reply is empty
	 * or unreadable.
	 */
	private void intidata() {
		// The reply is XML with item elements holding itemName and typeID, read by
		// httpGetTask1.MyHandler.
		HashMap<String, String> params3 = new HashMap<String, String>();
		params3.put("a", "0.19129645405337214");
		params3.put("uid", uid);
		params3.put("godID", "3");
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(params3).execute(Config.GETGODGOODS_URL);
	}
	
	
	protected void onDestroy() {
		super.onDestroy();
		System.gc();

		}
	
	
	private void initview() {
		username=findViewById(R.id.txusername);
		viplevel=findViewById(R.id.tvvip);
		vipProgressBar = this.findViewById(R.id.vipprogressBar);
		// progress is applied unscaled, so an extra of 2500 fills a quarter of the bar.
		vipProgressBar.setMax(10000);
		setting=findViewById(R.id.setting);
		qiandao=findViewById(R.id.ivqiandao);
		libao=findViewById(R.id.ivlibao);
		cangku=findViewById(R.id.ivcangku);
		zahuopu=findViewById(R.id.ivzahuo);
		chongzhi=findViewById(R.id.ivchongzhi);
		backmap=findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		image1=findViewById(R.id.fulushou_image02);
		image2=findViewById(R.id.fulushou_image03);
		image3=findViewById(R.id.fulushou_image01);
		image4=findViewById(R.id.fulushou_image04);
		image5=findViewById(R.id.fulushou_image07);
		image6=findViewById(R.id.fulushou_image06);		
		image7=findViewById(R.id.fulushou_image08);
		image8=findViewById(R.id.fulushou_image05);
		image9=findViewById(R.id.fulushou_image09);		
		lazhu1=findViewById(R.id.fulushou_lazhu);
		lazhu2=findViewById(R.id.fulushou_lazhuyou);
		xiang=findViewById(R.id.fulushou_xiang);
		xuyuan=findViewById(R.id.fulushou_xuyuan);
		shangxiang=findViewById(R.id.fulushou_shangxiang);
		diandeng=findViewById(R.id.fulushou_diandeng);
		gongfeng=findViewById(R.id.fulushou_gongfeng);
		back=findViewById(R.id.fulushou_fanhui);
		
		// endDocument indexes this array with a running slot count, so its length of 9 caps how
		// many offerings can be drawn.
		images=new ImageView[9];
		images[0]=image1;
		images[1]=image2;
		images[2]=image3;
		images[3]=image4;
		images[4]=image5;
		images[5]=image6;
		images[6]=image7;
		images[7]=image8;
		images[8]=image9;		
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
		xuyuan.setOnClickListener(this);
		username.setText(user);
		vipProgressBar.setProgress(progress);
	
		// Any level other than 1, 2 or 3 leaves the text the layout gives it.
		if(level==1){
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){
			viplevel.setText("VIP高");
		}
	}

	@Override
	public void onClick(View v) {
		// The bundle is built for every click but is used only by the cases that start another
		// screen. It adds godID "3" and type 1 to the user state received in onCreate.
		Bundle bundle=new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID","3");
		//福禄寿为1
		bundle.putInt("type", 1);
		switch (v.getId()) {
		// The incense and lamp requests differ only in typeID (14 or 15). On success httpGetTask
		// replaces this instance with a fresh one that fetches the offerings again.
		case R.id.fulushou_shangxiang:
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("a", "0.19129645405337214");
			params.put("uid", uid);
			params.put("godID","3");
			params.put("typeID", "14");
			// num is set before the request because a successful reply finishes this instance, and
			// its onStop must not pause the music the new instance keeps using.
			num = 2;
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(params).execute(Config.SETGODPRODUCTS_URL);
			break;

		case R.id.fulushou_diandeng:
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("a", "0.19129645405337214");
			params1.put("uid", uid);
			params1.put("godID","3");
			num = 2;
			params1.put("typeID", "15");
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(params1).execute(Config.SETGODPRODUCTS_URL);
			break;
		case R.id.fulushou_gongfeng:
			// The altar has nine slots in images, so once nine offerings are placed, another is
			// refused. Incense (檀香) and the lamp (油灯) take no slot; goods not loaded (yet) count
			// as an empty altar.
			int offered = 0;
			for(int i=0;goods != null && i<goods.size();i++){
				if(!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())){
					offered++;
				}
			}
			if(offered<9){
				num = 2;
				Intent intent=new Intent(this,GongpinActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.fulushou_fanhui:
			num = 2;
			finish();
			break;
		// finish() here means Back on the wish screen does not come back to this altar.
		case R.id.fulushou_xuyuan:
			num = 2;
			Intent gxuyuanintent=new Intent(this,GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			finish();
			break;

		// num stays 1 on this path, so stopping this screen pauses the music while settings are
		// shown, and onRestart starts it again.
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent=new Intent(this,Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		// Sets num so that onStop leaves alone the music the map starts.
		case R.id.ivbackmap:num = 2;finish();break;
		case R.id.ivqiandao:
			Intent signintent=new Intent(this,GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Both "1" and "0" open the same screen with the same bundle. Any other value,
			// including null, does nothing.
			if("1".equals(isNew)){
				Intent intent=new Intent(this,NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("0".equals(isNew)){
				Intent intent=new Intent(this,NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			break;
		case R.id.ivcangku:
			Toast.makeText(this,"欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent=new Intent(this,MyStore.class);
			storeintent.putExtras(bundle);
			num = 2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this,"欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent=new Intent(this,ShopActivity.class);
			shopintent.putExtras(bundle);
			num = 2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent=new Intent(this,ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			
			break;
		}
		
	}
	
	/**
	 *
	 * 显示进度对话框
	 */
	public void showProgressDialog(Context mcontext, String title) {
		// Each call creates a new non-cancellable spinner and points mpDialog at it, so later
		// dismiss calls act on this newest one.
		mpDialog = null;
		mpDialog = new ProgressDialog(mcontext);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(title);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	
	
	/**
	 * Sends one product choice for this altar and reads a msg element from the XML reply. "ok"
	 * restarts the screen; any other msg text is shown as a toast.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> params) {
			this.data = params;
		}

		@Override
		protected String doInBackground(String... params) {
			// When the request throws, message 1 is sent from the background thread and null is
			// returned; onPostExecute then does nothing for null.
			String json = null;
			try {
				json = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
					// The dialog closes as soon as a non-empty reply arrives, before the XML is
					// parsed, so a later parse exception only prints its stack trace.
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
				// tempName is set in startElement and cleared in endElement, so text is checked
				// only while it is directly inside a msg element.
				if ("msg".equals(tempName)) {
					
					if("ok".equals(new String(ch, start, length))){
						// The reload bundle carries the five user values. godID and type are not
						// included, because the new instance sets them itself when clicked.
						Bundle bundle=new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						Intent reloadintent=new Intent(FuLuShouActivity.this,FuLuShouActivity.class);
						reloadintent.putExtras(bundle);
						startActivity(reloadintent);
						finish();
					}else{
						Toast.makeText(FuLuShouActivity.this, new String(ch, start, length), Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}
	
	/**
	 * Loads the offerings already placed. Unlike httpGetTask, a parse exception also sends message
	 * 1, so the dialog is closed on that path too.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {

		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> params) {
			this.data = params;
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			try {
				json = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlReader = factory.newSAXParser().getXMLReader();
					xmlReader.setContentHandler(new MyHandler());
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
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

		public class MyHandler extends DefaultHandler {
			private String tempName;
			Goods good;

			// RSS节点
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;//有效期
			final int RSS_TYPEID=8;
			final int RSS_MONEY=9;
			/**
			 * Tells characters which Goods field the next text belongs to. Only itemName and
			 * typeID set a non-zero state. After one text chunk it returns to 0, so whitespace
			 * between elements is not stored.
			 */
			int currentstate = 0;

			public MyHandler() {
			}

			// 接收文档的开始的通知。
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// A new list per parse means a reload replaces the old offerings instead of adding
				// to them.
				goods = new ArrayList<Goods>();
			}

			@Override
			public void endDocument() throws SAXException {
				// b is the next free slot index and advances only when setimage recognizes the
				// name. For example, 苹果, 檀香, 香蕉, an unknown name, 葡萄 puts 苹果 in slot 0, shows the
				// incense, puts 香蕉 in slot 1, skips the unknown name and puts 葡萄 in slot 2.
				int b=0;
				for(int i=0;i<goods.size();i++){
					if("檀香".equals(goods.get(i).getItemName())){
						xiang.setImageResource(R.drawable.xiang);
					}else if("油灯".equals(goods.get(i).getItemName())){
						lazhu1.setImageResource(R.drawable.lazhu1);
						lazhu2.setImageResource(R.drawable.lazhu1);
					}else if(setimage(goods.get(i).getItemName(),b)){
						b++;
					}
				}
				// The dialog opened by intidata is closed only here, after every item has been
				// drawn, or by the handler when the load fails.
				mpDialog.dismiss();

			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					// The Goods object is filled by characters and added to goods when the
					// matching item element ends.
					good = new Goods();
				} else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate = RSS_TITLE;
				}  else {
					currentstate = 0;
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if ("item".equals(qName)) {
					goods.add(good);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString = new String(ch, start, length);
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;
				
				case RSS_TYPEID:
					good.setTypeID(theString);
					currentstate=0;
					break;
				default:
					break;
				}

			}
		}
	}
	/**
	 * Maps a known offering name to its drawable on slot i and returns true. An unknown name
	 * changes no view and returns false. i has to lie in 0 to 8, the range of images.
	 */
	private boolean setimage(String string,int i) {
		boolean b=true;
		if("蛋糕".equals(string)){
			images[i].setImageResource(R.drawable.dangao);
		}else if("草莓".equals(string)){
			images[i].setImageResource(R.drawable.caomei);
		}else if("香梨".equals(string)){
			images[i].setImageResource(R.drawable.yali);
		}else if("馒头".equals(string)){
			images[i].setImageResource(R.drawable.mantou);
		}else if("熏猪头".equals(string)){
			images[i].setImageResource(R.drawable.zhutou);
		}else if("烧鸡".equals(string)){
			images[i].setImageResource(R.drawable.shaoji);
		}else if("小熊猫香烟".equals(string)){
			images[i].setImageResource(R.drawable.xiaoxiongmao);
		}else if("中华香烟".equals(string)){
			images[i].setImageResource(R.drawable.zhonghua);
		}else if("XO洋酒".equals(string)){
			images[i].setImageResource(R.drawable.yangjiu);
		}else if("烧酒".equals(string)){
			images[i].setImageResource(R.drawable.baijiu);
		}else if("蜡烛".equals(string)){
			images[i].setImageResource(R.drawable.lazhu2);
		}else if("苹果".equals(string)){
			images[i].setImageResource(R.drawable.pingguo);
		}else if("净水".equals(string)){
			images[i].setImageResource(R.drawable.jingshui);
		}else if("康乃馨".equals(string)){
			images[i].setImageResource(R.drawable.kangnaixin);
		}else if("黄玫瑰".equals(string)){
			images[i].setImageResource(R.drawable.huangmeigui);
		}else if("金钥匙".equals(string)){
			images[i].setImageResource(R.drawable.jinyaoshi);
		}else if("圆梦石".equals(string)){
			images[i].setImageResource(R.drawable.yuanmengshi);
		}else if("桃花水晶石".equals(string)){
			images[i].setImageResource(R.drawable.shuijingshi);
		}else if("香蕉".equals(string)){
			images[i].setImageResource(R.drawable.xiangjiao);
		}else if("葡萄".equals(string)){
			images[i].setImageResource(R.drawable.putao);
		}else if("水蜜桃".equals(string)){
			images[i].setImageResource(R.drawable.shuimitao);
		}else if("水果拼盘".equals(string)){
			images[i].setImageResource(R.drawable.shuiguopinpan);
		}else if("大米饭".equals(string)){
			images[i].setImageResource(R.drawable.damifan);
		}else if("红烧鱼".equals(string)){
			images[i].setImageResource(R.drawable.hongshaoyu);
		}else if("粽子".equals(string)){
			images[i].setImageResource(R.drawable.zongzi);
		}else if("月饼".equals(string)){
			images[i].setImageResource(R.drawable.yuebing);
		}else{
			b=false;
		}
			return b;
	}
}
