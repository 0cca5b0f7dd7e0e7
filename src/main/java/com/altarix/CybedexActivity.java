/*
 * Drives one game screen. It reads the player's extras, binds the views, restores two once-per-day
 * counters from preferences and starts background GET requests whose XML replies are parsed with
 * SAX to fill the fortune value, its description, the crystal count and the flower count. Each
 * nested AsyncTask fetches its reply off the UI thread, then parses it in onPostExecute on the UI
 * thread, where its handler writes straight into the activity's views and fields. All tasks share
 * one progress dialog field and one handler for failures. Clicks either open other screens with
 * the same extras or start the pray, boost and buy requests, which refresh the views from their
 * replies.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.Goods;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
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
import view.NewToast;

/**
 * 桃花运
 */
public class CybedexActivity extends Activity implements View.OnClickListener{
	
	private ImageView cangku;//仓库
	private ImageView zahuopu;//杂货铺
	private ImageView chongzhi;//充值
	private ImageView backmap;//返回地图
	/**
	 * Filled only by httpGetTask2's handler, which writes "0" first and then the crystal item's
	 * count. onClick compares this text with "0" to block the boost.
	 */
	private TextView  shuijingshuliang;
	private ImageView setting;
	private ImageView qiandao;//签到
	private ImageView libao;//新手礼包
	private TextView username;//姓名
	private TextView  viplevel;//VIP等级
	private MyProgressbar vipProgressBar;//进度条
	private ImageView xianzi;
	//桃花运
	private TextView taohuayun;
	//即拜仙子
	private ImageView jibaixianzi;
	//加强桃花运
	private ImageView jiaqiangtaohua;
	//许愿留言
	private ImageView xuyuanliuyan;
	//桃花运购买
	private ImageView taohuabuy;
	//桃花数量
	private TextView taohua_num;
	/**
	 * Progress value from the launching intent, drawn on a bar whose maximum is 10000 and passed
	 * on to every screen opened from here.
	 */
	private int progress;
	private int num=1;
	/**
	 * Compared with "1" and "0" when the gift icon is tapped, and forwarded unchanged in the
	 * bundle.
	 */
	private String isNew;
	private String user;
	private String uid;
	/**
	 * Selects the VIP label: 1, 2 and 3 map to three labels, and any other value leaves the
	 * layout's text as it is.
	 */
	private int level;
	/**
	 * Receives the fortune description that httpGetTask and httpGetTask1 derive from the numeric
	 * value.
	 */
	private TextView text;
	/**
	 * 1 means today's pray action is still open and 0 means it was used. It is cleared as soon as
	 * the request is sent, and it is saved in onDestroy.
	 */
	private int jibaicount;
	/**
	 * Same 1-or-0 daily flag for the boost action, cleared in onClick when its request is sent.
	 */
	private int jiaqiangcount;
	/**
	 * One dialog shared by every task. showProgressDialog replaces it, so each dismiss() acts on
	 * the newest dialog.
	 */
	private ProgressDialog mpDialog;
	/**
	 * A task posts message 1 from doInBackground when its request throws. Its result is then null,
	 * so onPostExecute skips parsing and this handler shows the long toast and closes
	 * the dialog instead.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(CybedexActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
				// Several tasks can post message 1 for the same dialog. Calling dismiss on a
				// dialog that is no longer showing has no effect.
				mpDialog.dismiss();
			}
		};
	};
	/**
	 * Assigned in initdata and read again in onDestroy, so onDestroy depends on initdata having
	 * run in onCreate.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Rebuilt from scratch each time httpGetTask2's handler starts a document, so it always holds
	 * the latest inventory reply only.
	 */
	private ArrayList<Goods> goods;
	/**
	 * Epoch milliseconds as text, written by onDestroy. An empty string means nothing has been
	 * saved yet.
	 */
	private String savedTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // The no-title feature has to be requested before setContentView. Android throws if it is
		 // requested after content has been added.
		 super.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		 super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);      
		setContentView(R.layout.cybedex_layout);
		// getExtras() returns null when the intent carries no extras, and this line would then
		// throw. Missing int keys read as 0, and missing string keys read as null.
		progress=getIntent().getExtras().getInt("progress");
		isNew=getIntent().getExtras().getString("isNew");
		user=getIntent().getExtras().getString("user");
		level=getIntent().getExtras().getInt("level");
		uid=getIntent().getExtras().getString("uid");
		// Music.start runs only while the flag is set. onResume makes the same call, so on a first
		// launch it is called twice: here and then in onResume.
		if (Music.MusicOn) {
			Music.start(this, R.raw.taohua, true);
		}
		// initview has to run first, because the requests started in initdata write into views
		// that initview looks up.
		initview();
		initdata();
	}
	
	/**
	 * Restarts the looping track whenever the screen comes back to the foreground, as long as
	 * music is enabled.
	 */
	protected void onResume() {
		super.onResume();
		if (Music.MusicOn) {
			Music.start(this, R.raw.taohua, true);
		}
	};
	
	/**
	 * Android calls onStart and onResume after onRestart, so returning to this screen also reaches
	 * the Music.start call in onResume.
	 */
	protected void onRestart() {
		super.onRestart();
		if (Music.MusicOn) {
			Music.start(this, R.raw.taohua, true);
		}
	};
	
	protected void onStop() {
		super.onStop();
	};
	
	/**
	 * The saved timestamp is the time the screen closes, not the time an action was used. Example:
	 * pray at 10:00, close at 10:05 and reopen at 22:00; jibaicount stays 0. Reopen the next
	 * morning and it resets to 1.
	 */
	protected void onDestroy() {
		super.onDestroy();
		//保存今日剩余次数和当前时间
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("jiaqiangcount", jiaqiangcount);
		editor.putInt("jibaicount", jibaicount);
		editor.putString("data", System.currentTimeMillis()+"");
		editor.commit();
	};
	
	/**
	 * Restores the once-per-day counters and fires the three startup requests. A missing timestamp
	 * means first use, so both counts start at 1. Otherwise they reset to 1 only when
	 * isBeforeToday reports the save was before today, and a saved 0 is kept for the rest of the
	 * same day.
	 */
	private void initdata() {
		// The file is private to the app. The keys jibaicount, jiaqiangcount and data match the
		// keys written in onDestroy.
		preferences = getSharedPreferences("yaoyiyao", Context.MODE_PRIVATE);
		jibaicount = preferences.getInt("jibaicount", 1);
		jiaqiangcount = preferences.getInt("jiaqiangcount", 1);
		// The empty default tells a first run apart from a saved timestamp.
		savedTime=preferences.getString("data","");
		if ("".equals(savedTime)) {
			jibaicount=1;
			jiaqiangcount=1;
		}else{
			// isBeforeToday parses the string as a long. Only onDestroy writes this key, and it
			// always writes a millisecond count.
			boolean flag=isBeforeToday(savedTime);
			if (flag) {
				jibaicount=1;
				jiaqiangcount=1;
			}
		}
		
		
		
	    // Fortune request. Its reply's msg element becomes the fortune number and description,
	    // through httpGetTask.MyHandler.
	    HashMap<String, String> data=new HashMap<String,String>();
	    data.put("a", "0.04406028753146529");
	    data.put("uid", uid);
	    // This dialog is closed by whichever callback reaches dismiss() first: httpGetTask,
	    // httpGetTask5 after a non-empty reply, or httpGetTask2 at the end of its parse.
	    showProgressDialog(CybedexActivity.this,"正在用意念加载！");
	    new httpGetTask(data).execute(Config.CYBEDEX_URL);
	    
	    HashMap<String, String> data2=new HashMap<String,String>();
	    data2.put("a", "0.19129645405337214");
	    data2.put("uid", uid);
	    // Inventory request. Its items are collected into goods so the crystal count can be shown.
	    new httpGetTask2(data2).execute(Config.MYSTORE_URL);
	    
	    HashMap<String, String> data5=new HashMap<String,String>();
	    data5.put("uid", uid);
	    data5.put("arg", 3+"");
	    // Flower-count request. The msg text of the reply is copied into taohua_num as it is.
	    new httpGetTask5(data5).execute(Config.JIBAINUM_URL);
	}

	/**
	 * Fetches the fortune value for uid. On a non-empty reply it closes the dialog and parses the
	 * XML, turning the msg number into a description and showing the raw number.
	 */
	class httpGetTask extends AsyncTask<String, String, String>{
		
		/**
		 * The empty map from this initializer is replaced by the constructor's argument, so the
		 * request sends exactly the caller's parameters.
		 */
		HashMap<String, String> data = new HashMap<String, String>();
		
		private httpGetTask(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the request throws. onPostExecute then skips parsing, and the
			// handler's message 1 reports the failure.
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// TextUtils.isEmpty is true for both null and "". A successful but empty reply
			// therefore neither parses, nor dismisses the dialog here, nor posts message 1.
			if (!TextUtils.isEmpty(result)) {
				// The dialog is closed before parsing, so a parse error caught below does not keep
				// it on screen.
				mpDialog.dismiss();
				try{
		            // 1、创建解析器工厂
		            SAXParserFactory factory = SAXParserFactory.newInstance();
		            // 2、创建解析器
		            SAXParser parser = factory.newSAXParser();
		            // 3、得到XML读取器
		            XMLReader reader = parser.getXMLReader();
		            // 禁止解析外部实体
		            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		            // 4、设置内容处理器
		            reader.setContentHandler(new MyHandler());
		            // 5、读取XML文件
		            reader.parse(new InputSource(new StringReader(result)));
		        }catch(Exception e){
		            // Also catches a NumberFormatException thrown from characters() for
		            // non-numeric msg text. Views updated before the throw keep their new values.
		            e.printStackTrace();
		        }
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Remembers the name of the element whose start tag was seen last, so characters() can
		 * tell text inside msg apart from other text.
		 */
		public class MyHandler extends DefaultHandler{
		    
		    //节点名称
		    private String tempName;
		    
		    //开始解析xml文档
		    @Override
		    public void startDocument() throws SAXException {
		        super.startDocument();
		        System.out.println("----------Start Parse Document----------");
		    }

		    //结束解析xml文档
		    @Override
		    public void endDocument() throws SAXException {
		        System.out.println("----------End Parse Document----------");
		    }
		    
		    //开始解析节点
		    @Override
		    public void startElement(String uri, String localName, String qName,
		            Attributes attributes) throws SAXException {
		        super.startElement(uri, localName, qName, attributes);
		        tempName = localName;
		    }
		    
		    //结束解析节点
		    @Override
		    public void endElement(String uri, String localName, String qName)
		            throws SAXException {
		        super.endElement(uri, localName, qName);
		        //解析到end标签的时候，则内容为空，临时变量置空，便于区分
		        tempName = null;
		    }
		    
		    //获取节点内容
		    @Override
		    public void characters(char[] ch, int start, int length)
		            throws SAXException {
		        super.characters(ch, start, length);
		        if ("msg".equals(tempName)) {
		        	// SAX may deliver one text node in several characters() calls. Each call here
		        	// is handled alone, so the number has to arrive in a single chunk.
		        	String back = new String(ch, start, length);
		        	int num=Integer.valueOf(back);
		        	// Bands: 2–19, 20–39, 40–59, 60–79 and 80–98 each pick one description. For
		        	// example, 45 falls in the 40–59 band. A value of 1 or less, or 99 or more,
		        	// leaves the previous description in place.
		        	if (num>1 && num<20) {
						text.setText("桃花运不行哦");
					}else if (num>=20 && num<40) {
						text.setText("桃花运一般哦");
		        	}else if (num>=40 && num<60) {
						text.setText("桃花运不错哦");
		        	}else if (num>=60 && num<80) {
						text.setText("桃花运很好哦");
		        	}else if (num>=80 && num<99) {
						text.setText("桃花运太强了");
					}
					
		        	// The raw text is shown, not the parsed int. onClick later compares this text
		        	// with "0" before allowing a boost.
		        	taohuayun.setText(back);
		        }
		    }
		}
	}
	
	/**
	 * Sends the pray request for uid. From the reply, msg "ok" shows the pray image toast and any
	 * other msg text is shown as a plain toast. A Num element updates the fortune views with the
	 * same bands as httpGetTask.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String>{
		HashMap<String, String> data = new HashMap<String, String>();
		
		
		private httpGetTask1(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			// Null after a failed request, which skips parsing below. Message 1 from the handler
			// reports the error instead.
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// Closed before parsing, so a malformed reply cannot keep the dialog open.
				mpDialog.dismiss();
				try{
		            // 1、创建解析器工厂
		            SAXParserFactory factory = SAXParserFactory.newInstance();
		            // 2、创建解析器
		            SAXParser parser = factory.newSAXParser();
		            // 3、得到XML读取器
		            XMLReader reader = parser.getXMLReader();
		            // 禁止解析外部实体
		            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		            // 4、设置内容处理器
		            reader.setContentHandler(new MyHandler());
		            // 5、读取XML文件
		            reader.parse(new InputSource(new StringReader(result)));
		        }catch(Exception e){
		            e.printStackTrace();
		        }
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		public class MyHandler extends DefaultHandler{
		    
		    //节点名称
		    private String tempName;
		    
		    //开始解析xml文档
		    @Override
		    public void startDocument() throws SAXException {
		        super.startDocument();
		        System.out.println("----------Start Parse Document----------");
		    }

		    //结束解析xml文档
		    @Override
		    public void endDocument() throws SAXException {
		        System.out.println("----------End Parse Document----------");
		    }
		    
		    //开始解析节点
		    @Override
		    public void startElement(String uri, String localName, String qName,
		            Attributes attributes) throws SAXException {
		        super.startElement(uri, localName, qName, attributes);
		        tempName = localName;
		    }
		    
		    //结束解析节点
		    @Override
		    public void endElement(String uri, String localName, String qName)
		            throws SAXException {
		        super.endElement(uri, localName, qName);
		        //解析到end标签的时候，则内容为空，临时变量置空，便于区分
		        tempName = null;
		    }
		    
		    //获取节点内容
		    @Override
		    public void characters(char[] ch, int start, int length)
		            throws SAXException {
		        super.characters(ch, start, length);
		        if ("msg".equals(tempName)) {
		        	String back = new String(ch, start, length);
		        	// Only the exact text "ok" counts as success. Any other text, such as a server
		        	// message, is shown to the player as it is.
		        	if ("ok".equals(back)) {
						NewToast.makeText(CybedexActivity.this, R.drawable.cybedex_jibai, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CybedexActivity.this, back, Toast.LENGTH_SHORT).show();
					}
				}
		        // Same bands as httpGetTask: for example, "85" shows the 80–98 band's description
		        // and puts "85" in taohuayun.
		        if ("Num".equals(tempName)) {
		        	String back = new String(ch, start, length);
		        	int num=Integer.valueOf(back);
		        	if (num>1 && num<20) {
						text.setText("桃花运不行哦");
					}else if (num>=20 && num<40) {
						text.setText("桃花运一般哦");
		        	}else if (num>=40 && num<60) {
						text.setText("桃花运不错哦");
		        	}else if (num>=60 && num<80) {
						text.setText("桃花运很好哦");
		        	}else if (num>=80 && num<99) {
						text.setText("桃花运太强了");
					}
					
		        	taohuayun.setText(back);
		        }
		    }
		}
	}
	
	/**
	 * Fetches the inventory for uid and rebuilds goods from each item's itemName and Num. At the
	 * end of the document it shows the crystal item's count, or "0", and closes the dialog.
	 */
	class httpGetTask2 extends AsyncTask<String, String, String>{
		HashMap<String, String> data = new HashMap<String, String>();
		
		private httpGetTask2(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// This task does not dismiss before parsing. The dialog closes in endDocument, which
			// runs only when parsing reaches the end of the reply.
			if (!TextUtils.isEmpty(result)) {
				try {
					// 1、创建解析器工厂
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 2、创建解析器
					SAXParser parser = factory.newSAXParser();
					// 3、得到XML读取器
					XMLReader reader = parser.getXMLReader();
					// 禁止解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 4、设置内容处理器
					reader.setContentHandler(new MyHandler());
					// 5、读取XML文件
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

		public class MyHandler extends DefaultHandler {

			private String tempName;

			/**
			 * The item being filled. It is replaced at each item start tag and added to goods at
			 * the item's end tag.
			 */
			Goods good = new Goods();
			/**
			 * Each state names the element whose text comes next. Only RSS_TITLE, set by itemName,
			 * and RSS_CATEGORY, set by Num, store anything. Every other state only returns to 0.
			 */
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			/**
			 * Set by startElement and reset to 0 after one text chunk, so whitespace between tags
			 * is not stored in the item.
			 */
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// goods is replaced for every parse. httpGetTask4 also starts this task after a
				// purchase, and the newest reply then replaces the list.
				goods = new ArrayList<Goods>();
			}

			@Override
			public void endDocument() throws SAXException {
				// If several items carry this name, the last one wins. If none does, the count is 0.
				shuijingshuliang.setText("0");
				for (int i = 0; i < goods.size(); i++) {
					if ("桃花水晶石".equals(goods.get(i).getItemName())) {
						shuijingshuliang.setText(goods.get(i).getNum());
					}
				}
				mpDialog.dismiss();
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// The root element and any tag not listed below set state 0, so their text is
				// ignored.
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("item")) {
					good = new Goods();
				} else if (localName.equals("MyMoney")) {
					currentstate = RSS_MONEY;
				} else if (localName.equals("typeID")) {
					currentstate = RSS_TYPEID;
				} else if (localName.equals("itemName")) {
					currentstate = RSS_TITLE;
				} else if (localName.equals("prize")) {
					currentstate = RSS_DESCRIPTION;
				} else if (localName.equals("Outprize")) {
					currentstate = RSS_LINK;
				} else if (localName.equals("Num")) {
					currentstate = RSS_CATEGORY;
				} else if (localName.equals("shuoming")) {
					currentstate = RSS_PUBDATE;
				} else if (localName.equals("huode")) {
					currentstate = RSS_HUODE;
				} else if (localName.equals("validity")) {
					currentstate = RSS_VALIDITY;
				} else {
					currentstate = 0;
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				if ("item".equals(qName)) {
					// Items are added only when their end tag arrives, so each Goods holds the
					// name and count read between its tags. An item with no Num keeps whatever
					// value Goods gives it by default.
					goods.add(good);
				}
			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				// One chunk of text. Because the state resets to 0 afterwards, a value split
				// across two calls keeps only its first part.
				String theString = new String(ch, start, length);
				switch (currentstate) {
				case RSS_TITLE:
					good.setItemName(theString);
					currentstate = 0;
					break;
				case RSS_LINK:
					currentstate = 0;
					break;
				case RSS_MONEY:
					currentstate = 0;
					break;
				case RSS_TYPEID:
					currentstate = 0;
					break;
				case RSS_DESCRIPTION:
					currentstate = 0;
					break;
				case RSS_PUBDATE:
					currentstate = 0;
					break;
				case RSS_HUODE:
					currentstate = 0;
					break;
				case RSS_VALIDITY:
					currentstate = 0;
					break;
				case RSS_CATEGORY:
					good.setNum(theString);
					currentstate = 0;
					break;

				default:
					break;
				}
			}

		}
	
	}
	
	/**
	 * Sends the boost request for uid. When the reply's msg text arrives it shows the boost image
	 * toast, and it starts new fortune and inventory requests so both views show values after the
	 * boost.
	 */
	class httpGetTask3 extends AsyncTask<String, String, String>{
		HashMap<String, String> data = new HashMap<String, String>();
		
		private httpGetTask3(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Like the other tasks, a null result from a failed request skips parsing, and message
			// 1 shows the error.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try{
					// 1、创建解析器工厂
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 2、创建解析器
					SAXParser parser = factory.newSAXParser();
					// 3、得到XML读取器
					XMLReader reader = parser.getXMLReader();
					// 禁止解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 4、设置内容处理器
					reader.setContentHandler(new MyHandler());
					// 5、读取XML文件
					reader.parse(new InputSource(new StringReader(result)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		public class MyHandler extends DefaultHandler{
		    
		    //节点名称
		    private String tempName;
		    
		    //开始解析xml文档
		    @Override
		    public void startDocument() throws SAXException {
		        super.startDocument();
		        System.out.println("----------Start Parse Document----------");
		    }

		    //结束解析xml文档
		    @Override
		    public void endDocument() throws SAXException {
		        System.out.println("----------End Parse Document----------");
		    }
		    
		    //开始解析节点
		    @Override
		    public void startElement(String uri, String localName, String qName,
		            Attributes attributes) throws SAXException {
		        super.startElement(uri, localName, qName, attributes);
		        tempName = localName;
		    }
		    
		    //结束解析节点
		    @Override
		    public void endElement(String uri, String localName, String qName)
		            throws SAXException {
		        super.endElement(uri, localName, qName);
		        //解析到end标签的时候，则内容为空，临时变量置空，便于区分
		        tempName = null;
		    }
		    
		    //获取节点内容
		    @Override
		    public void characters(char[] ch, int start, int length)
		            throws SAXException {
		        super.characters(ch, start, length);
		        if ("msg".equals(tempName)) {
		        	String back = new String(ch, start, length);
		        	NewToast.makeText(CybedexActivity.this, R.drawable.cybedex_jiacheng, Toast.LENGTH_SHORT).show();
				}
		        // Re-runs the same fortune request that initdata sends, so the fortune number and
		        // description show the boosted value.
		        HashMap<String, String> data=new HashMap<String,String>();
		        data.put("a", "0.04406028753146529");
		        data.put("uid", uid);
		        new httpGetTask(data).execute(Config.CYBEDEX_URL);
		        
		        HashMap<String, String> data2=new HashMap<String,String>();
		        data2.put("a", "0.19129645405337214");
		        data2.put("uid", uid);
		        // Re-runs the inventory request so the crystal count shows what the boost used.
		        new httpGetTask2(data2).execute(Config.MYSTORE_URL);
		    }
		}
	}
	
	/**
	 * Sends the purchase request built in onClick. On msg "ok" it refreshes the inventory and
	 * shows the purchase image toast. Any other msg text is shown as a plain toast.
	 */
	class httpGetTask4 extends AsyncTask<String, String, String>{
		HashMap<String, String> data = new HashMap<String, String>();
		
		private httpGetTask4(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-empty reply closes the dialog here. The inventory refresh started on success
			// later calls dismiss again from its own endDocument.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try{
					// 1、创建解析器工厂
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 2、创建解析器
					SAXParser parser = factory.newSAXParser();
					// 3、得到XML读取器
					XMLReader reader = parser.getXMLReader();
					// 禁止解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 4、设置内容处理器
					reader.setContentHandler(new MyHandler());
					// 5、读取XML文件
					reader.parse(new InputSource(new StringReader(result)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		public class MyHandler extends DefaultHandler{
		    
		    //节点名称
		    private String tempName;
		    
		    //开始解析xml文档
		    @Override
		    public void startDocument() throws SAXException {
		        super.startDocument();
		    }

		    //结束解析xml文档
		    @Override
		    public void endDocument() throws SAXException {
		    }
		    
		    //开始解析节点
		    @Override
		    public void startElement(String uri, String localName, String qName,
		            Attributes attributes) throws SAXException {
		        super.startElement(uri, localName, qName, attributes);
		        tempName = localName;
		    }
		    
		    //结束解析节点
		    @Override
		    public void endElement(String uri, String localName, String qName)
		            throws SAXException {
		        super.endElement(uri, localName, qName);
		        //解析到end标签的时候，则内容为空，临时变量置空，便于区分
		        tempName = null;
		    }
		    
		    //获取节点内容
		    @Override
		    public void characters(char[] ch, int start, int length)
		            throws SAXException {
		        super.characters(ch, start, length);
		        if ("msg".equals(tempName)) {
		        	String back = new String(ch, start, length);
		        	if ("ok".equals(back)) {
		        		HashMap<String, String> data2=new HashMap<String,String>();
		        		data2.put("a", "0.19129645405337214");
		        		data2.put("uid", uid);
		        		// Refreshes goods and the crystal count, so the next boost check in
		        		// onClick compares the updated text.
		        		new httpGetTask2(data2).execute(Config.MYSTORE_URL);
		        		NewToast.makeText(CybedexActivity.this, R.drawable.cybedex_buyok, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(CybedexActivity.this, back, Toast.LENGTH_SHORT).show();
					}
				}
		    }
		}
	}
	
	//获取桃花数量
	class httpGetTask5 extends AsyncTask<String, String, String>{
		HashMap<String, String> data = new HashMap<String, String>();
		
		
		private httpGetTask5(HashMap<String, String> data) {
			super();
			this.data = data;
		}

		@Override
		protected String doInBackground(String... params) {
			String xmlString=null;
			try {
				xmlString = NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return xmlString;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Like the others, this closes the shared dialog on any non-empty reply, even if the
			// fortune reply has not arrived yet.
			if (!TextUtils.isEmpty(result)) {
				mpDialog.dismiss();
				try{
					// 1、创建解析器工厂
					SAXParserFactory factory = SAXParserFactory.newInstance();
					// 2、创建解析器
					SAXParser parser = factory.newSAXParser();
					// 3、得到XML读取器
					XMLReader reader = parser.getXMLReader();
					// 禁止解析外部实体
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 4、设置内容处理器
					reader.setContentHandler(new MyHandler());
					// 5、读取XML文件
					reader.parse(new InputSource(new StringReader(result)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		public class MyHandler extends DefaultHandler{
			
			//节点名称
			private String tempName;
			
			//开始解析xml文档
			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				System.out.println("----------Start Parse Document----------");
			}
			
			//结束解析xml文档
			@Override
			public void endDocument() throws SAXException {
				System.out.println("----------End Parse Document----------");
			}
			
			//开始解析节点
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				tempName = localName;
			}
			
			//结束解析节点
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				//解析到end标签的时候，则内容为空，临时变量置空，便于区分
				tempName = null;
			}
			
			//获取节点内容
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if ("msg".equals(tempName)) {
					String back = new String(ch, start, length);
					// Shows the text without parsing it, so any text the server sends appears as
					// it is.
					taohua_num.setText(back);
				}
			}
		}
	}

	/**
	 * Looks up every view, registers this activity as the click listener for the tappable ones,
	 * and fills the name, VIP bar and VIP label from the extras read in onCreate.
	 */
	private void initview() {
		xianzi=findViewById(R.id.xianzi);
		// Starts the shake animation once on the character image when the screen is built.
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		xianzi.startAnimation(shake);
		username= findViewById(R.id.txusername);
		viplevel=findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// The bar's scale is 10000, so a progress extra of 2500 fills a quarter of it.
		vipProgressBar.setMax(10000);
		setting=findViewById(R.id.setting);
		qiandao=findViewById(R.id.ivqiandao);
		libao=findViewById(R.id.ivlibao);
		cangku=findViewById(R.id.ivcangku);
		zahuopu=findViewById(R.id.ivzahuo);
		chongzhi=findViewById(R.id.ivchongzhi);
		backmap=findViewById(R.id.ivbackmap);
		text=findViewById(R.id.taohua_text);
		//桃花运
		taohuayun=findViewById(R.id.taohuayun);
		//水晶数量
		shuijingshuliang=findViewById(R.id.shuijingshuliang);
		//即拜仙子
		jibaixianzi=findViewById(R.id.jibaixianzi);
		//加强桃花缘
		jiaqiangtaohua=findViewById(R.id.jiaqiangtaohua);
		//许愿留言
		xuyuanliuyan=findViewById(R.id.xuyuanliuyan);
		//桃花运购买
		taohuabuy=findViewById(R.id.taohuabuy);
		//桃花数量
		taohua_num=findViewById(R.id.taohua_num);
		
		// taohuayun and shuijingshuliang are registered as well, but onClick has no case for their
		// ids, so tapping them reaches the default branch.
		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		taohuayun.setOnClickListener(this);
		shuijingshuliang.setOnClickListener(this);
		jibaixianzi.setOnClickListener(this);
		jiaqiangtaohua.setOnClickListener(this);
		xuyuanliuyan.setOnClickListener(this);
		taohuabuy.setOnClickListener(this);
		
		username.setText(user);
		vipProgressBar.setProgress(progress);
		// Any level outside 1–3 leaves the label's layout text in place.
		if(level==1){
			viplevel.setText("VIP初");
		}else if(level==2){
			viplevel.setText("VIP中");
		}else if(level==3){
			viplevel.setText("VIP高");
		}
	}

	@Override
	public void onClick(View view) {
		// Every screen opened from here receives the same extras this activity was started with,
		// plus godID and type.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		// godID is sent as the string "9" and type as the int 3, together with the player's own
		// extras.
		bundle.putString("godID", 9+"");
		bundle.putInt("type", 3);
		switch (view.getId()) {
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent=new Intent(this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivqiandao:
			Intent signintent=new Intent(this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			// Only the values "1" and "0" open the gift screen. Any other value, including null,
			// does nothing.
			if ("1".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else if("0".equals(isNew)){
				Intent intent = new Intent(this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent=new Intent(this, MyStore.class);
			storeintent.putExtras(bundle);
			num=2;
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent=new Intent(this, ShopActivity.class);
			shopintent.putExtras(bundle);
			num=2;
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent=new Intent(this, ChongzhiActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.ivbackmap:
			// Closing this screen runs onDestroy, which saves both daily counters.
			finish();
			break;
		case R.id.jibaixianzi://即拜仙子
			// Checks the daily flag. It is cleared right after the request is sent, not when the
			// reply arrives, so a failed request still uses up the day's pray action.
			if (jibaicount==0) {
				NewToast.makeText(this, R.drawable.jibaiover, Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> data1=new HashMap<String,String>();
			data1.put("a", "0.04406028753146529");
			data1.put("uid", uid);
			data1.put("arg", 3+"");
			showProgressDialog(CybedexActivity.this,"正在用意念加载！");
			new httpGetTask1(data1).execute(Config.JIBAIXIANZI_URL);
			jibaicount=0;
			break;
		case R.id.jiaqiangtaohua://加强桃花缘
			// Three checks run in order: crystal text "0", then fortune text "0", then the daily
			// flag. They read the views' current text, which comes from the latest replies or,
			// before any reply, from the layout.
			if ("0".equals(shuijingshuliang.getText().toString())) {
				NewToast.makeText(CybedexActivity.this, R.drawable.taohua_no, Toast.LENGTH_SHORT).show();
				break;
			}
			if ("0".equals(taohuayun.getText().toString())) {
				NewToast.makeText(CybedexActivity.this, R.drawable.jibaifirst, Toast.LENGTH_SHORT).show();
				break;
			}
			if (jiaqiangcount==0) {
				NewToast.makeText(this, R.drawable.jiaqiangover, Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> data2=new HashMap<String,String>();
			data2.put("a", "0.04406028753146529");
			data2.put("uid", uid);
			showProgressDialog(CybedexActivity.this,"正在用意念加载！");
			new httpGetTask3(data2).execute(Config.JIAQIANGTAOHUA_URL);
			// Cleared as soon as the request starts, whatever its outcome, and saved in onDestroy.
			jiaqiangcount=0;
			break;
		case R.id.xuyuanliuyan://许愿留言
			Intent gxuyuanintent=new Intent(this, GetMessage.class);
			gxuyuanintent.putExtras(bundle);
			startActivity(gxuyuanintent);
			// finish() destroys this screen after the message screen starts, which also saves the
			// daily counters.
			finish();
			break;
		case R.id.taohuabuy:
			HashMap<String, String> data3=new HashMap<String,String>();
			data3.put("a", "0.19129645405337214");
			data3.put("uid", uid);
			// The purchase has no daily limit and no crystal check. The item type is sent as the
			// string "20".
			data3.put("typeID", 20+"");
			showProgressDialog(CybedexActivity.this,"正在用意念加载！");
			new httpGetTask4(data3).execute(Config.SHOPBUY_URL);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Each call builds a new spinner dialog that cannot be cancelled, so only a dismiss() from a
	 * task or the failure handler closes it.
	 */
	public void showProgressDialog(Context context,String text) {
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(text);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	
	/**
	 * 如果输入的时间小于今天的日期，则返回True，如果大于或等于返回False
	 */
	private static Boolean isBeforeToday(String str) {
	Calendar current_time = Calendar.getInstance();
	// getInstance already holds the current date. The step that matters is setting hour, minute
	// and second to zero below.
	Calendar today = Calendar.getInstance();	//今天
	
	today.set(Calendar.YEAR, current_time.get(Calendar.YEAR));
	today.set(Calendar.MONTH, current_time.get(Calendar.MONTH));
	today.set(Calendar.DAY_OF_MONTH,current_time.get(Calendar.DAY_OF_MONTH));
	today.set( Calendar.HOUR_OF_DAY, 0);
	today.set( Calendar.MINUTE, 0);
	today.set( Calendar.SECOND, 0);

	
	Calendar yesterday = Calendar.getInstance(); //昨天
	yesterday.set(Calendar.YEAR, current_time.get(Calendar.YEAR));
	yesterday.set(Calendar.MONTH, current_time.get(Calendar.MONTH));
	yesterday.set(Calendar.DAY_OF_MONTH,current_time.get(Calendar.DAY_OF_MONTH)-1);
	yesterday.set( Calendar.HOUR_OF_DAY, 0);
	yesterday.set( Calendar.MINUTE, 0);
	yesterday.set( Calendar.SECOND, 0);

	Calendar data_time = Calendar.getInstance();
	// The string is read as epoch milliseconds. A non-numeric string throws NumberFormatException,
	// and initdata does not catch it.
	data_time.setTimeInMillis(Long.valueOf(str));
	

	if (data_time.after(today)) {//如果data_time在传入日期中的时间之后，进入
	  return false;
	} else if(data_time.before(today)) {//如果data_time在传入日期中的时间之前，进入
	   return true;
	 }
	 // Reached only when the saved instant equals today's midnight exactly, which counts as today.
	 return false;
	}
}
