/*
 * Shows one memorial entry and its offerings, and lets the owner act on it. The user and entry ids
 * come from the launching intent; onCreate binds views in initview, then intidata starts two
 * AsyncTasks under one shared progress dialog. Each task fetches XML off the main thread and
 * parses it with SAX in onPostExecute, writing into the activity's goods and words fields and
 * straight into its views. Failures from any task reach the main thread through handler. The num
 * flag decides whether onStop pauses the background music; the back key and several navigation
 * taps set it to 2 before leaving.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.Goods;
import entity.LingWei;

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

import view.HorizontalListView;
import view.MyProgressbar;

public class GonefengxianzuActivity extends Activity implements View.OnClickListener {
	private TextView username,viplevel,shizhename,shizhejiguan,age,dengjitime,lingwei_name;
	private ImageView qiandao,libao,cangku,zahuopu,chongzhi,setting,backmap,jiantou_zou,jiantou_you;
	private MyProgressbar vipProgressBar;
	private Button shangxiang,diandeng,gongfeng,back,xiugai;
	private ProgressDialog mpDialog;
	private ImageView image1,image2,image3,image4,image5,image6,image7,image8,image9,xiang,lazhu1,lazhu2;
	/**
	 * Holds image1 to image9 in that order as the nine offering slots; setimage fills them by
	 * index from 0.
	 */
	private ImageView[] images;
	private HorizontalListView listview;
	/**
	 * Page number sent with each entry-list request; the arrow taps in onClick keep it between 1
	 * and 49.
	 */
	private int currentPage=1;
	private String isNew,user,uid,additionalID;
	/**
	 * Offerings of the shown entry. It stays null until the offerings reply starts parsing, and
	 * each parse replaces it with a new list.
	 */
	private ArrayList<Goods> goods;
	/**
	 * Entries on the current list page. A new list is created in startDocument of httpGetTask2,
	 * and mAdapter reads it by position.
	 */
	private ArrayList<LingWei> words;
	/**
	 * num is 1 by default; 2 marks a step that should not pause the music when onStop runs.
	 */
	private int progress,level,num=1;
	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls come first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gongfengxianzu_layout);
		// getExtras must return a bundle here. Absent int extras read as 0 and absent string
		// extras as null.
		progress=getIntent().getExtras().getInt("progress");
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");
		level=getIntent().getExtras().getInt("level");
		uid=getIntent().getExtras().getString("uid");
		additionalID=getIntent().getExtras().getString("additionalID");
		activity=this;
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianzumiao, true);
		}
		// initview must run before intidata, because the parse callbacks write into the views that
		// initview looks up.
		initview();
		intidata();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the music each time the screen returns, after onStop may have paused it.
		if (Music.MusicOn) {
			Music.start(this, R.raw.xianzumiao, true);
		}
	}

	/**
	 * Background tasks post what==1 on a network exception or an empty reply. This handler shows
	 * the toast and closes the dialog on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				Toast.makeText(GonefengxianzuActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean s= false;
		// Setting num to 2 before finish makes onStop skip the music pause for a back press.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			num=2;
			finish();
			s=true;
		}else{
			s=super.onKeyDown(keyCode, event);
		}
		return s;
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The pause happens only while num is still 1. That is the case when the app goes to the
		// background, or after the settings, sign-in, gift, recharge or map taps, none of which
		// change num.
		if(num==1){
			Music.pause();
		}
	}
	/**
	 * Starts both loads together under one dialog. Whichever reply arrives first closes it:
	 * httpGetTask2 in onPostExecute, httpGetTask1 in endDocument, or the handler on a network
	 * exception or an empty reply. The "a" values are sent exactly as written.
	 */
	private void intidata(){
		HashMap<String, String> data = new HashMap<>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		data.put("additionalID", additionalID);
		// The dialog is shown after both tasks start. Their onPostExecute calls and the handler
		// messages run on the main thread only after this method returns, so mpDialog is already
		// set when either tries to dismiss it.
		new httpGetTask1(data).execute(Config.GETGOODS_URL);
		HashMap<String, String> data1 = new HashMap<>();
		data1.put("a", "0.6295582107268274");
		data1.put("uid", uid);
		data1.put("currentPage", ""+currentPage);
		new httpGetTask2(data1).execute(Config.GETMYADD_URL);
		showProgressDialog(GonefengxianzuActivity.this, "正在用意念加载！");
	}
	/**
	 * Builds one view per entry in words, inflating a new view every time instead of reusing
	 * convertView. Each title is the entry's additionalID zero-padded by change. getItem and
	 * getItemId return fixed values, so the item click reads words directly by position.
	 */
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return words.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
			TextView title=retval.findViewById(R.id.title);
			title.setText(change(words.get(position).getAdditionalID()));
			return retval;
		} 
	};
	private void initview() {
		username=findViewById(R.id.txusername);
		viplevel=findViewById(R.id.tvvip);
		vipProgressBar=findViewById(R.id.vipprogressBar);
		vipProgressBar.setMax(10000);
		setting=findViewById(R.id.setting);
		qiandao=findViewById(R.id.ivqiandao);
		libao=findViewById(R.id.ivlibao);
		cangku=findViewById(R.id.ivcangku);
		zahuopu=findViewById(R.id.ivzahuo);
		chongzhi=findViewById(R.id.ivchongzhi);
		backmap=findViewById(R.id.ivbackmap);
		backmap.setOnClickListener(this);
		image1=findViewById(R.id.lingwei_image1);
		image2=findViewById(R.id.lingwei_image2);
		image3=findViewById(R.id.lingwei_image3);
		image4=findViewById(R.id.lingwei_image4);
		image5=findViewById(R.id.lingwei_image5);
		image6=findViewById(R.id.lingwei_image6);
		image7=findViewById(R.id.lingwei_image7);
		image8=findViewById(R.id.lingwei_image8);
		image9=findViewById(R.id.lingwei_image9);
		xiang=findViewById(R.id.lingwei_xiang);
		shangxiang=findViewById(R.id.lingwei_shangxian);
		diandeng=findViewById(R.id.lingwei_dianzhu);
		gongfeng=findViewById(R.id.lingwei_gongfeng);
		back=findViewById(R.id.lingwei_back);
		lazhu1=findViewById(R.id.lingwei_lazhu);
		lazhu2=findViewById(R.id.lingwei_lazhu2);
		jiantou_zou=findViewById(R.id.jiantou_zou);
		jiantou_you=findViewById(R.id.jiantou_you);
		listview=findViewById(R.id.gongfeng_listview);
		xiugai=findViewById(R.id.xiugai_button);
		// When the shown entry belongs to another uid, the action buttons are hidden, so only the
		// owner of the entry can post actions or edit.
		if(!(uid.equals(MainActivity.uid))){
			xiugai.setVisibility(View.GONE);
			shangxiang.setVisibility(View.GONE);
			gongfeng.setVisibility(View.GONE);
			xiugai.setVisibility(View.GONE);
			diandeng.setVisibility(View.GONE);
		}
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
		xiugai.setOnClickListener(this);
		jiantou_you.setOnClickListener(this);
		jiantou_zou.setOnClickListener(this);
		// Opens a new copy of this screen for the tapped entry. Its uid and additionalID replace
		// the current ones and the other extras carry over. If that uid differs from
		// MainActivity.uid, the new screen hides its action buttons in initview. finish closes
		// this copy so screens don't stack, and num=2 keeps the music going.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				num=2;
				if("0".equals(words.get(position))){
				}else{
					Bundle bundle=new Bundle();
					bundle.putInt("progress", progress);
					bundle.putString("user", user);
					bundle.putString("isNew", isNew);
					bundle.putString("uid", words.get(position).getUid());
					bundle.putInt("level", level);
					bundle.putString("additionalID", words.get(position).getAdditionalID()+"");
					Intent reloadintent=new Intent(GonefengxianzuActivity.this,GonefengxianzuActivity.class);
					reloadintent.putExtras(bundle);
					startActivity(reloadintent);
					finish();
				}
			}
		});
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Levels 1 to 3 get a label; any other value leaves the text from the layout.
		if(level==1){
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){
			viplevel.setText("VIP高");
		}
		shizhename=findViewById(R.id.shizhe_name);
		shizhejiguan=findViewById(R.id.shizhe_jiguan);
		age=findViewById(R.id.shizhe_age);
		dengjitime=findViewById(R.id.shizhe_date);
		lingwei_name=findViewById(R.id.lingwei_name);
	}
	@Override
	public void onClick(View v) {
		// The same six extras are prepared for every tap. The recharge case starts its screen
		// without them.
		Bundle bundle=new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("additionalID", additionalID);
		switch (v.getId()) {
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent=new Intent(this,Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent=new Intent(this,GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// isNew "1" opens the gift screen, "0" shows a toast, and any other value does
			// nothing.
			if("1".equals(isNew)){
				Intent intent=new Intent(this,NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if ("0".equals(isNew)){
				Toast.makeText(this, "您已经领取过礼包", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent=new Intent(this,MyStore.class);
			storeintent.putExtras(bundle);
			num=2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent=new Intent(this,ShopActivity.class);
			shopintent.putExtras(bundle);
			num=2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent=new Intent(this,ChongzhiActivity.class);
			startActivity(intent);
			break;
		// Posts an action with typeID 14 for the current entry. httpGetTask handles the reply and
		// reloads the screen when the server answers "ok".
		case R.id.lingwei_shangxian:
			HashMap<String, String> data = new HashMap<>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			data.put("additionalID", additionalID);
			data.put("typeID", "14");
			showProgressDialog(GonefengxianzuActivity.this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETMYGODPRODUCTS_URL);
			break;
		// Same request as above with typeID 12. This case also sets num to 2 before the request.
		case R.id.lingwei_dianzhu:
			HashMap<String, String> data1 = new HashMap<>();
			data1.put("a", "0.19129645405337214");
			data1.put("uid", uid);
			data1.put("additionalID", additionalID);
			data1.put("typeID", "12");
			num=2;
			showProgressDialog(GonefengxianzuActivity.this, "正在用意念加载！");
			new httpGetTask(data1).execute(Config.SETMYGODPRODUCTS_URL);
			break;
		case R.id.lingwei_gongfeng:
			// The tray has nine image slots, so a new offering is allowed only while fewer than
			// nine items are listed. goods is set only once the offerings reply starts parsing;
			// until then (or when that request failed) the tray counts as empty.
			if(goods==null||goods.size()<9){
				Intent intent1=new Intent(this,GongpinActivity.class);
				// godID "8" is added to the shared extras for the offering screen.
				bundle.putString("additionalID", additionalID);
				bundle.putString("godID", "8");
				intent1.putExtras(bundle);
				num=2;
				startActivity(intent1);
			}else{
				Toast.makeText(this, "供台已经满了", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lingwei_back:
			num=2;
			finish();
			break;
		case R.id.xiugai_button:
			num=2;
			bundle.putInt("progress", progress);
			bundle.putString("user", user);
			bundle.putString("isNew", isNew);
			bundle.putString("uid", uid);
			bundle.putInt("level", level);
			bundle.putString("additionalID", additionalID);
			Intent xiugaiintent=new Intent(GonefengxianzuActivity.this,XiugaiActivity.class);
			xiugaiintent.putExtras(bundle);
			startActivity(xiugaiintent);
			break;
		// currentPage stays within pages 1 to 49: a tap past either end is undone.
		case R.id.jiantou_zou:
			// Example: on page 1 the value drops to 0, is reset to 1 and shows a toast, and no
			// request is sent.
			currentPage--;
			if(currentPage==0){
				currentPage=1;
				Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, String> data2 = new HashMap<>();
				data2.put("a", "0.6295582107268274");
				data2.put("uid", uid);
				data2.put("currentPage", ""+currentPage);
				new httpGetTask2(data2).execute(Config.GETMYADD_URL);
				// This redraws with the current words list right away. The new page appears only
				// when the reply's endDocument attaches the adapter again.
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.jiantou_you:
			currentPage++;
			// Example: on page 49 the value rises to 50, is reset to 49, and no request is sent.
			if(currentPage==50){
				currentPage=49;
				Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, String> data3 = new HashMap<>();
				data3.put("a", "0.6295582107268274");
				data3.put("uid", uid);
				data3.put("currentPage", ""+currentPage);
				new httpGetTask2(data3).execute(Config.GETMYADD_URL);
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 用意念加载
	 */
	public void showProgressDialog(Context context,String msg) {
		// Each call replaces mpDialog, so a later dismiss reaches only the newest dialog.
		// setCancelable(false) keeps it open until a task or the handler dismisses it.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(msg);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	/**
	 * 供品图片显示
	 */
	private boolean setimage(String name,int count){
		boolean suss=false;
		if("蛋糕".equals(name)){
			images[count].setImageResource(R.drawable.dangao);
			suss=true;
		}else if("草莓".equals(name)){
			images[count].setImageResource(R.drawable.caomei);
			suss=true;
		}else if("香梨".equals(name)){
			images[count].setImageResource(R.drawable.yali);
			suss=true;
		}else if("馒头".equals(name)){
			images[count].setImageResource(R.drawable.mantou);
			suss=true;
		}else if("熏猪头".equals(name)){
			images[count].setImageResource(R.drawable.zhutou);
			suss=true;
		}else if("烧鸡".equals(name)){
			images[count].setImageResource(R.drawable.shaoji);
			suss=true;
		}else if("小熊猫香烟".equals(name)){
			images[count].setImageResource(R.drawable.xiaoxiongmao);
			suss=true;
		}else if("中华香烟".equals(name)){
			images[count].setImageResource(R.drawable.zhonghua);
			suss=true;
		}else if("XO洋酒".equals(name)){
			images[count].setImageResource(R.drawable.yangjiu);
			suss=true;
		}else if("烧酒".equals(name)){
			images[count].setImageResource(R.drawable.baijiu);
			suss=true;
		}else if("蜡烛".equals(name)){
			images[count].setImageResource(R.drawable.lazhu2);
			suss=true;
		}else if("苹果".equals(name)){
			images[count].setImageResource(R.drawable.pingguo);
			suss=true;
		}else if("净水".equals(name)){
			images[count].setImageResource(R.drawable.jingshui);
			suss=true;
		}else if("康乃馨".equals(name)){
			images[count].setImageResource(R.drawable.kangnaixin);
			suss=true;
		}else if("黄玫瑰".equals(name)){
			images[count].setImageResource(R.drawable.huangmeigui);
			suss=true;
		}else if("金钥匙".equals(name)){
			images[count].setImageResource(R.drawable.jinyaoshi);
			suss=true;
		}else if("圆梦石".equals(name)){
			images[count].setImageResource(R.drawable.yuanmengshi);
			suss=true;
		}else if("桃花水晶石".equals(name)){
			images[count].setImageResource(R.drawable.shuijingshi);
			suss=true;
		}else if("香蕉".equals(name)){
			images[count].setImageResource(R.drawable.xiangjiao);
			suss=true;
		}else if("葡萄".equals(name)){
			images[count].setImageResource(R.drawable.putao);
			suss=true;
		}else if("水蜜桃".equals(name)){
			images[count].setImageResource(R.drawable.shuimitao);
			suss=true;
		}else if("水果拼盘".equals(name)){
			images[count].setImageResource(R.drawable.shuiguopinpan);
			suss=true;
		}else if("大米饭".equals(name)){
			images[count].setImageResource(R.drawable.damifan);
			suss=true;
		}else if("红烧鱼".equals(name)){
			images[count].setImageResource(R.drawable.hongshaoyu);
			suss=true;
		}else if("粽子".equals(name)){
			images[count].setImageResource(R.drawable.zongzi);
			suss=true;
		}else if("月饼".equals(name)){
			images[count].setImageResource(R.drawable.yuebing);
			suss=true;
		}
		return suss;
	}
	 /**
	  * xml解析获取供品数据
	  */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<>();
		private httpGetTask1(HashMap<String, String> data) {
			this.data = data;
		}
		/**
		 * On an exception this posts the failure message and returns null. onPostExecute then does
		 * nothing for null, so the failure toast appears once.
		 */
		protected String doInBackground(String... args) {
			String uri = args[0];
			String result = null;
			try {
				result = NetWork.sendGetRequest(uri, data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty reply is parsed; an empty string goes to the handler. The dialog is not
			// closed here but at the end of the parse, in endDocument, once the offerings are
			// drawn.
			if (!TextUtils.isEmpty(result)) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myHandler = new MyHandler();
					xmlReader.setContentHandler(myHandler);
					InputSource source = new InputSource(
							new StringReader(result));
					xmlReader.parse(source);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Works as a small state machine. startElement records which field the next text belongs
		 * to, and characters stores that text and resets the state to 0. Entry details go straight
		 * into the text views, and item data builds Goods objects.
		 */
		public class MyHandler extends DefaultHandler {
			private String tempName;
			Goods good;
			public MyHandler() {
			}
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				goods=new ArrayList<>();
			}
			@Override
			public void endDocument() throws SAXException {
				// count is the next free slot. Incense and candles have fixed images and use no
				// slot. Example: for items apple, an unlisted name and banana, apple goes to slot
				// 0, the unlisted name is skipped, and banana goes to slot 1.
				int count=0;
				for(int i=0;i<goods.size();i++){
					if("檀香".equals(goods.get(i).getItemName())){
						xiang.setImageResource(R.drawable.xiang);
					}else if("蜡烛".equals(goods.get(i).getItemName())){
						lazhu1.setImageResource(R.drawable.lazhu2);
						lazhu2.setImageResource(R.drawable.lazhu2);
					}else{
						if(setimage(goods.get(i).getItemName(), count)){
							count++;
						}
					}
				}
				mpDialog.dismiss();
			}
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Maps element names to states. ancestor, Native, lifeTime and reTime feed the
				// detail views; itemName and typeID feed the current Goods; additionalType picks
				// the background.
				if (localName.equals("xml")) {
					currentstate=0;
				} else if (localName.equals("ancestor")) {
					currentstate=RSS_NAME;
				} else if (localName.equals("Native")) {
					currentstate=RSS_ADDRESS;
				} else if (localName.equals("lifeTime")) {
					currentstate=RSS_LIFE;
				} else if (localName.equals("reTime")) {
					currentstate=RSS_RETIME;
				} else if (localName.equals("item")) {
					// A new Goods starts at each item element, and endElement appends it to goods
					// when that item closes.
					good=new Goods();
				} else if (localName.equals("typeID")) {
					currentstate=RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate=RSS_TITLE;
				} else if(localName.equals("additionalType")){
					currentstate=RSS_CATEGORY;
				}else {
					currentstate=0;
				}
			}
			 @Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if("item".equals(qName)){
					goods.add(good);
				}
			 }
			int currentstate=0;
			final int RSS_TITLE=1;
			final int RSS_CATEGORY=4;
			final int RSS_LIFE=5;
			final int RSS_RETIME=6;
			final int RSS_VALIDITY=7;
			final int RSS_TYPEID=8;
			final int RSS_MONEY=9;
			final int RSS_NAME=2;
			final int RSS_ADDRESS=3;
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString=new String(ch,start,length);
				// Each state takes a single characters call and then returns to 0. Any text
				// delivered in a later call for the same element is not stored.
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate=0;
					break;
				case RSS_NAME:
					shizhename.setText(theString);
					lingwei_name.setText(theString+"灵位");
					currentstate=0;
					break;
				case RSS_ADDRESS:
					shizhejiguan.setText(theString);
					currentstate=0;
					break;
				case RSS_LIFE:
					age.setText(theString);
					currentstate=0;
					break;
				case RSS_RETIME:
					dengjitime.setText(theString);
					currentstate=0;
					break;
				case RSS_CATEGORY:
					// additionalType "1", "2" or "3" picks the background of the gongfeng view.
					// Other values leave the background unchanged.
					View v=findViewById(R.id.gongfeng);
					if("1".equals(theString)){
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.mupai_bg));
					}else if("2".equals(theString)){
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shipai_bg));
					}else if("3".equals(theString)){
						v.setBackgroundDrawable(getResources().getDrawable(R.drawable.xianzugongfeng_bg));
					}
					currentstate=0;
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
	 * 上下香信息获取
	 *
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<>();
		private httpGetTask(HashMap<String, String> data) {
			this.data = data;
		}
		protected String doInBackground(String... args) {
			String uri = args[0];
			String result = null;
			try {
				result = NetWork.sendGetRequest(uri, data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is closed only for a non-empty reply; an exception in doInBackground or
			// an empty reply closes it through the handler instead.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myHandler = new MyHandler();
					xmlReader.setContentHandler(myHandler);
					InputSource source = new InputSource(
							new StringReader(result));
					xmlReader.parse(source);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Tracks the name of the element currently open, and acts only on the text inside msg.
		 */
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
				// Clearing the name on every end tag keeps whitespace between elements from being
				// read as msg text.
				tempName = null;
			}
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					// "ok" restarts this screen with the same extras and closes the current copy.
					// Any other msg text is shown as a toast.
					if("ok".equals(new String(ch, start, length))){
						Bundle bundle=new Bundle();
						bundle.putInt("progress", progress);
						bundle.putString("user", user);
						bundle.putString("isNew", isNew);
						bundle.putString("uid", uid);
						bundle.putInt("level", level);
						bundle.putString("additionalID", additionalID);
						Intent reloadintent=new Intent(GonefengxianzuActivity.this,GonefengxianzuActivity.class);
						reloadintent.putExtras(bundle);
						startActivity(reloadintent);
						finish();
					}else{
						Toast.makeText(GonefengxianzuActivity.this, new String(ch, start, length), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Loads one page of entries as pairs of additionalID and uid into words, removes entries whose
	 * uid is "0", and then attaches mAdapter to the horizontal list.
	 */
	class httpGetTask2 extends AsyncTask<String, String, String> {
		HashMap<String, String> data = new HashMap<>();
		private httpGetTask2(HashMap<String, String> data) {
			this.data = data;
		}
		protected String doInBackground(String... args) {
			String uri = args[0];
			String result = null;
			try {
				result = NetWork.sendGetRequest(uri, data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlReader = parser.getXMLReader();
					MyHandler myHandler = new MyHandler();
					xmlReader.setContentHandler(myHandler);
					InputSource source = new InputSource(
							new StringReader(result));
					xmlReader.parse(source);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		public class MyHandler extends DefaultHandler {
			private String tempName;
			LingWei lingwei;
			public MyHandler() {
			}
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// A new list is created for every reply, so entries from the previous page are
				// dropped.
				words=new ArrayList<>();
			}
			@Override
			public void endDocument() throws SAXException {
				for(int i=0;i<words.size();i++){
					if("0".equals(words.get(i).getUid())){
						words.remove(i);
						// stay on this index, the next entry has moved into it
						i--;
					}
				}
				// The adapter is attached only after words has been built, so getCount always
				// finds a list.
				listview.setAdapter(mAdapter);
			}
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// The RSS_MONEY and RSS_TYPEID constants serve here only as tags for the
				// additionalID and uid text.
				if (localName.equals("additionals")) {
					currentstate=0;
				} else if (localName.equals("additional")) {
					lingwei=new LingWei();
				} else if (localName.equals("additionalID")) {
					currentstate=RSS_MONEY;
				} else if (localName.equals("uid")) {
					currentstate=RSS_TYPEID;
				} else {
					currentstate=0;
				}
			}
			 @Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if("additional".equals(qName)){
					words.add(lingwei);
				}
			 }
			int currentstate=0;
			final int RSS_TITLE=1;
			final int RSS_LINK=2;
			final int RSS_DESCRIPTION=3;
			final int RSS_CATEGORY=4;
			final int RSS_PUBDATE=5;
			final int RSS_HUODE=6;
			final int RSS_VALIDITY=7;
			final int RSS_TYPEID=8;
			final int RSS_MONEY=9;
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				String theString=new String(ch,start,length);
				switch (currentstate) {
				case RSS_TYPEID:
					lingwei.setUid(theString);
					currentstate=0;
					break;
				case RSS_MONEY:
					lingwei.setAdditionalID(theString);
					currentstate=0;
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Pads a numeric id to three digits for the list titles.
	 */
	private String change(String id){
		String s = "";
		// A non-numeric id makes Integer.valueOf throw NumberFormatException.
		int a=Integer.valueOf(id);
		// Examples: 5 becomes "005", 42 becomes "042", and 123 or 1234 stay as they are.
		if (a / 10 == 0) {
			s += ("00" + a);
		} else if (a / 100 == 0) {
			s += ("0" + a);
		} else {
			s += (a);
		}
		return s;
	}
}
