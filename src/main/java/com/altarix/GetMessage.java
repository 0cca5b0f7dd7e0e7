/*
 * Shows the wish-message board for one shrine chosen by godID and lets the user post to it.
 * onCreate reads the user state from the Intent, fills the header views and the heading, then
 * starts httpGetTask1, which downloads the board as XML and parses it into msgs for the ListView.
 * Posting runs httpGetTask, and when its reply text is ok it starts httpGetTask1 again so the new
 * message appears. Both tasks share one mpDialog spinner and one handler: each step that starts a
 * request opens the spinner first, and the reply handling or a what == 1 message closes it. The
 * other header icons open sibling screens with the same user state.
 */
package com.altarix;

import adapter.ListAdapter;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import entity.Msg;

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

import view.MyProgressbar;

/**
 * Acts as the click listener for every header icon and the send button, so onClick dispatches on
 * the view id.
 */
public class GetMessage extends Activity implements View.OnClickListener {

	private ImageView backmap, setting, qiandao,libao,cangku,zahuopu,chongzhi;
	private TextView username, viplevel,message_text;
	private String user, isNew, uid,godID;
	private MyProgressbar vipProgressBar;
	/**
	 * progress is drawn on vipProgressBar, whose maximum is 10000; level picks the VIP label.
	 */
	private int level,progress;
	private Button send;
	private ListView listview;
	private ListAdapter adapter;
	/**
	 * Holds the spinner from the latest showProgressDialog call; each call replaces it, and every
	 * dismiss in this class acts on whichever one is current.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Replaced at the start of each list parse and filled by httpGetTask1's handler; the adapter
	 * is built on it once the document ends.
	 */
	private ArrayList<Msg> msgs;
	/**
	 * Used by onTouchEvent to hide the soft keyboard.
	 */
	private InputMethodManager imm ;
	private EditText edit;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.message_layout);
		// The Intent must carry extras: getExtras() returns null when it carries none.
		// Missing int keys read as 0 and missing strings as null.
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid = this.getIntent().getExtras().getString("uid");
		godID = this.getIntent().getExtras().getString("godID");
		
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initview();
		// inittext writes to message_text, so it must run after initview has bound that view.
		inittext();
		// Loading starts last, once every view the reply will touch is bound.
		intidata();

	}
	
	/**
	 * Maps godID to the board's heading; a godID outside "0" to "10", or a null one, leaves
	 * whatever text the layout sets.
	 */
	private void inittext() {
		
	if("1".equals(godID)){
		message_text.setText("如来堂许愿留言"); }
   else if("2".equals(godID)){
	   message_text.setText("观音堂许愿留言"); }
   else if("3".equals(godID)){
	   message_text.setText("福禄寿许愿留言"); }
   else if("4".equals(godID)){
	   message_text.setText("财神殿许愿留言"); }
   else if("5".equals(godID)){
	   message_text.setText("关公殿许愿留言"); }
   else if("6".equals(godID)){
	   message_text.setText("灶神殿许愿留言"); }
   else if("7".equals(godID)){
	   message_text.setText("钟馗殿许愿留言"); }
   else if("0".equals(godID)){
	   message_text.setText("杂货铺留言"); }
   else if("9".equals(godID)){
	   message_text.setText("桃花池许愿留言"); }
   else if("8".equals(godID)){ 
	    message_text.setText("天师台许愿留言"); }
   else if("10".equals(godID)){ 
	    message_text.setText("周公像许愿留言"); }
	}

	/**
	 * Requests the board for this user and shrine; the spinner is shown before the task starts and
	 * is closed by httpGetTask1's parse or by handler.
	 */
	private void intidata() {
		HashMap<String, String> data=new HashMap<String, String>();
		data.put("a", "0.19129645405337214");
		data.put("uid", uid);
		data.put("godID", godID);
		showProgressDialog(this, "正在用意念加载！");
		new httpGetTask1(data).execute(Config.GETMESSAGE_URL);
	}

	private void initview() {
		username=this.findViewById(R.id.txusername);
		viplevel=this.findViewById(R.id.tvvip);
		message_text=findViewById(R.id.message_text);
	    vipProgressBar=this.findViewById(R.id.vipprogressBar);
	    // With a maximum of 10000, a progress extra of 2500 fills a quarter of the bar.
	    vipProgressBar.setMax(10000);
        setting=this.findViewById(R.id.setting);
        qiandao=this.findViewById(R.id.ivqiandao);
        libao=this.findViewById(R.id.ivlibao);
        cangku=this.findViewById(R.id.ivcangku);
        zahuopu=this.findViewById(R.id.ivzahuo);
        chongzhi=this.findViewById(R.id.ivchongzhi);
        send=this.findViewById(R.id.btSubmit);
        listview=this.findViewById(R.id.message_list);
        edit=this.findViewById(R.id.edFeedback);
        
        backmap=this.findViewById(R.id.ivbackmap);
    	backmap.setOnClickListener(this);
        setting.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        libao.setOnClickListener(this);
        cangku.setOnClickListener(this);
        zahuopu.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        send.setOnClickListener(this);
        username.setText(user);
        vipProgressBar.setProgress(progress);
        // Only levels 1 to 3 have a label; any other value, including the 0 read for a missing
        // extra, keeps the layout's text.
        if(level==1){
         viplevel.setText("VIP初");
      }
      else if(level==2){
         viplevel.setText("VIP中");
      }
      else if(level==3){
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
		// The bundle passes the user state on to whichever screen is opened; it is built on every
		// click, even for send and back, which do not use it.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
		bundle.putString("godID", "1");
		bundle.putInt("type", 1);
		switch (v.getId()) {
		case R.id.btSubmit:
			// Only an exactly empty box is refused; a message made of spaces is still sent.
			if((!"".equals(edit.getText().toString()))){
			HashMap<String, String> data=new HashMap<String, String>();
			data.put("a", "0.19129645405337214");
			data.put("uid", uid);
			// The text travels under the key massage next to uid and godID, and httpGetTask
			// handles the reply.
			data.put("massage", edit.getText().toString());
			data.put("godID", godID);
			showProgressDialog(this, "正在用意念加载！");
			new httpGetTask(data).execute(Config.SETMESSAGE_URL);
			}else{
				Toast.makeText(this, "留言不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting:
			Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
			Intent setintent = new Intent(GetMessage.this, Setting.class);
			setintent.putExtras(bundle);
			startActivity(setintent);
			break;
		case R.id.ivbackmap:
			// Back only closes this screen, returning to the one beneath it.
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(GetMessage.this, GetSignActivity.class);
			signintent.putExtras(bundle);
			startActivity(signintent);
			break;
		case R.id.ivlibao:
			if("1".equals(isNew))
			{Intent intent = new Intent(GetMessage.this, NewUsergift.class);
			intent.putExtras(bundle);
			startActivity(intent);}
			else if("0".equals(isNew)){
				Intent intent = new Intent(GetMessage.this, NewUsergift.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.ivcangku:
			Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(GetMessage.this, MyStore.class);
			storeintent.putExtras(bundle);
			startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(this, "欢迎来到杂货铺", Toast.LENGTH_SHORT).show();
			Intent shopintent = new Intent(GetMessage.this, ShopActivity.class);
			shopintent.putExtras(bundle);
			startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent1 = new Intent(GetMessage.this, ChongzhiActivity.class);
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		}

	}
	
	/**
	 * Posts one message with its data map to the URL given to execute and reacts to the msg text
	 * of the server's reply.
	 */
	class httpGetTask extends AsyncTask<String, String, String> {
		HashMap<String, String> data=new HashMap<String, String>();
		private httpGetTask(HashMap<String, String> data) {
			this.data=data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				// Toasts and the dialog belong to the main thread, so the failure is posted to
				// handler instead of shown here; returning null then keeps onPostExecute from
				// reporting it a second time.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request failed and the handler has already closed the
			// dialog; an empty reply fails the same way.
			if (!TextUtils.isEmpty(result)) {
			    // The spinner closes before parsing, so a reply that is not ok leaves only its
			    // toast on screen.
			    mpDialog.dismiss();
				try {
					/** 得到解析器工厂 */
					SAXParserFactory factory = SAXParserFactory.newInstance();
					/** 创建解析器 */
					SAXParser parser = factory.newSAXParser();
					/** 得到xml中的相应关系对象 */
					XMLReader xmlReader = parser.getXMLReader();
					/** 禁用外部实体 */
					try {
						// With external entities turned off the parser does not fetch anything the
						// reply names; a reader that rejects either feature only logs it and
						// parses anyway.
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					/** 设置内容访问形式 */
					xmlReader.setContentHandler(new MyHandler());
					/** 开始访问 */
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();

				}

			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		/**
		 * Reads the post reply: tempName holds the name of the open element so characters can tell
		 * text directly inside msg from any other text.
		 */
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
				// Cleared on every close, so text that follows a closing tag matches no element.
				tempName=null;
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);
				if("msg".equals(tempName)){
					String theString = new String(ch, start, length);
					// The chunk is compared as delivered: ok reloads the board, and anything else
					// is shown as the server's own message.
					if("ok".equals(theString))
					{Toast.makeText(GetMessage.this, " 留言成功", Toast.LENGTH_SHORT).show();
					// The spinner from the post was already closed in onPostExecute; a new one is
					// opened for the reload and httpGetTask1 closes it.
					mpDialog.dismiss();
					HashMap<String, String> data=new HashMap<String, String>();
					data.put("a", "0.19129645405337214");
					data.put("uid", uid);
					data.put("godID", godID);
					showProgressDialog(GetMessage.this, "正在用意念加载！");
					new httpGetTask1(data).execute(Config.GETMESSAGE_URL);}
				    else{
				    	Toast.makeText(GetMessage.this, theString, Toast.LENGTH_SHORT).show();
				    }
				}
			}
			
		}
		
	}
	
	/**
	 * Creates a fresh non-cancelable spinner with the given text and stores it in mpDialog, so the
	 * next dismiss closes this one.
	 */
	public void showProgressDialog(Context mcontext, String message) {
		mpDialog = null;
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(mcontext);
		}
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	/**
	 * what == 1 is the only message sent, by either task when the request throws or its reply is
	 * empty, and by the list task when its reply is unreadable.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(GetMessage.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
			    mpDialog.dismiss();
			}
		}
	};
	
	/**
	 * Downloads the board for uid and godID and rebuilds the ListView from the reply.
	 */
	class httpGetTask1 extends AsyncTask<String, String, String> {
		HashMap<String, String> data=new HashMap<String, String>();
		private httpGetTask1(HashMap<String, String> data) {
			this.data=data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return NetWork.sendGetRequest(params[0], data, "utf-8");
			} catch (Exception e) {
				// As in httpGetTask, the failure goes through handler so the toast and the dismiss
				// happen on the main thread.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On success the dialog is closed in endDocument; an empty reply or a parse error before
			// the document ends is a failure, which handler reports and closes it.
			if (!TextUtils.isEmpty(result)) {
				
				try {
					/** 得到解析器工厂 */
					SAXParserFactory factory = SAXParserFactory.newInstance();
					/** 创建解析器 */
					SAXParser parser = factory.newSAXParser();
					/** 得到xml中的相应关系对象 */
					XMLReader xmlReader = parser.getXMLReader();
					/** 禁用外部实体 */
					try {
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					/** 设置内容访问形式 */
					xmlReader.setContentHandler(new MyHandler());
					/** 开始访问 */
					xmlReader.parse(new InputSource(new StringReader(result)));
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error is reported even when startDocument has already replaced msgs;
					// endDocument is never reached, so the list keeps its old adapter.
					handler.sendEmptyMessage(1);
				}

			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		/**
		 * Turns the reply into Msg objects: startElement sets currentstate, characters appends
		 * text to the field that state names, and endElement stores a finished Msg and resets the
		 * state.
		 */
		public class MyHandler extends DefaultHandler {
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			int currentstate = 0;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;
			Msg msg;
			private String tempName;

			@Override
			public void startDocument() throws SAXException {
				super.startDocument();
				// Each parse starts from an empty list, so a reload replaces the old messages
				// rather than adding to them.
				msgs = new ArrayList<Msg>();
			}

			@Override
			public void endDocument() throws SAXException {
                // The adapter is built only here, after the whole document has been read, and the
                // spinner closes with it.
                adapter=new ListAdapter(msgs, GetMessage.this);
                listview.setAdapter(adapter);
				mpDialog.dismiss();

			}

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				super.startElement(uri, localName, qName, attributes);
				// Example: <msg><text1>Ann</text1><text2>Hi</text2></msg> creates a Msg, puts Ann
				// in its name and Hi in its text, and adds it to msgs on </msg>.
				if (localName.equals("xml")) {
					currentstate = 0;
				} else if (localName.equals("msg")) {
					msg = new Msg();
				} else if (localName.equals("text1")) {
					currentstate = RSS_MONEY;
				} else if (localName.equals("text2")) {
					currentstate = RSS_TYPEID;
				} else {
					currentstate = 0;
				}

			}

			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				super.endElement(uri, localName, qName);
				// A Msg is added when its element closes, after its fields are set. Text after a
				// closing tag belongs to no field.
				if ("msg".equals(qName)) {
					msgs.add(msg);
				}
				currentstate = 0;

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
				super.characters(ch, start, length);

				String theString = new String(ch, start, length);

				switch (currentstate) {
				case 0:
					break;
				case RSS_MONEY:
					// The parser may deliver one text in several chunks (a long text, an escaped
					// character), so each chunk is added to what the field already holds.
					msg.setName(msg.getName() == null ? theString : msg.getName() + theString);
					break;
				case RSS_TYPEID:
					msg.setText(msg.getText() == null ? theString : msg.getText() + theString);
					break;
				}

			}

		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity only sees touches that no view consumed, so tapping empty space hides the
		// soft keyboard of the focused view; the null checks cover a screen with no focused view
		// or no window token.
		if (event.getAction()==MotionEvent.ACTION_DOWN) { 
			System.out.println("down");
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			  } 
			return super.onTouchEvent(event);
		}
}
