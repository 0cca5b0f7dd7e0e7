/*
 * Performs the daily sign-in request for one user and shows its outcome. onCreate reads the user
 * state from the Intent, then initdata sends uid to SIGN_URL on httpGetTask and opens a spinner.
 * MyHandler parses the XML reply: msg text ok shows a success line, any other msg text shows the
 * error image with that text, and gift text fills tvword. The store button opens MyStore with the
 * same user state and closes this screen; close just finishes it.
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
import android.widget.Button;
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

public class GetSignActivity extends Activity implements View.OnClickListener {
    private ImageView close,oksign;
    private Button btngotostore;
    /**
     * str keeps the last msg text read from the reply.
     */
    private String uid,str;
    private TextView tvok,tvword;
    private ProgressDialog mpDialog;
    private String user, isNew;
	private int level,progress;
    /**
     * The Intent must carry extras, as on the other screens; uid is the only one the request uses,
     * and onClick passes the rest on.
     */
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.getsign_activity_layout);
		progress = this.getIntent().getExtras().getInt("progress");
		isNew = this.getIntent().getExtras().getString("isNew");
		user = this.getIntent().getExtras().getString("user");
		level = this.getIntent().getExtras().getInt("level");
		uid = this.getIntent().getExtras().getString("uid");
		initview();
		initdata();

    }
    private void initdata() {
    	HashMap<String, String> data=new HashMap<String, String>();
		data.put("uid", uid);
		data.put("a", "0.6709208218380809");
		// The task starts before the spinner is shown, which still works: onPostExecute and
		// handler both run on the main thread after onCreate returns, and by then mpDialog exists.
		new httpGetTask(data).execute(Config.SIGN_URL);
		showProgressDialog(this);
	}
	private void initview() {
    	close=findViewById(R.id.sign_close);
		btngotostore=findViewById(R.id.btnsign_gostore);
		tvok=findViewById(R.id.tvsignok);
		tvword=findViewById(R.id.tvsignok_word);
		oksign=findViewById(R.id.iv_oksign);
		close.setOnClickListener(this);
		btngotostore.setOnClickListener(this);
		
        
	}
	@Override
	public void onClick(View v) {
		// The bundle forwards this screen's user state to MyStore.
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putString("user", user);
		bundle.putString("isNew", isNew);
		bundle.putString("uid", uid);
		bundle.putInt("level", level);
	   switch(v.getId()){
	   case R.id.btnsign_gostore:
			Intent intent = new Intent(GetSignActivity.this, MyStore.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// finish removes this screen, so going back from the store skips it.
			finish();
			break;
	   case R.id.sign_close:
		   finish();
		   break;
	   }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	
	}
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
				// Posted to handler because the toast and the dismiss must run on the main thread;
				// the null return stops onPostExecute from reporting again.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request failed and the handler has already closed the
			// dialog; an empty or unreadable reply fails the same way.
			if (!TextUtils.isEmpty(result)) {
				 // Closed before parsing, so the result views are visible while MyHandler fills
				 // them.
				 mpDialog.dismiss();
				 try{
					 /**得到解析器工厂*/
					 SAXParserFactory factory = SAXParserFactory.newInstance();
					 /**创建解析器*/
					 SAXParser parser = factory.newSAXParser();
					 /**得到xml中的相应关系对象*/
					 XMLReader  xmlReader= parser.getXMLReader(); 
					 /**禁用外部实体*/
					 try {
						 xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						 xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					 /**设置内容访问形式*/
					 xmlReader.setContentHandler(new MyHandler()); 
					 /**开始访问*/
					 xmlReader.parse(new InputSource(new StringReader(result)));
				 }catch ( Exception e) {
				    e.printStackTrace();
				    handler.sendEmptyMessage(1);
			     }
				
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		/**
		 * tempName holds the name of the open element so characters can route text from msg and
		 * gift to their views.
		 */
		public class MyHandler extends DefaultHandler{
			private String tempName;
			
			@Override
			public void startDocument() throws SAXException {
				
				super.startDocument();
				System.out.println("----------Start Parse Document----------");
			}
			
			@Override
			public void endDocument() throws SAXException {
				
				System.out.println("----------End Parse Document----------");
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
				// Example: <msg>ok</msg><gift>10 coins</gift> sets the success line and then puts
				// 10 coins in tvword; with an error msg, tvword shows the error unless a later
				// gift replaces it.
				if("msg".equals(tempName))
				{
					str= new String(ch, start, length);
					if("ok".equals(str)){
						tvok.setText("恭喜您领取成功");
					}
					else{
						oksign.setImageResource(R.drawable.error);
						tvok.setText("非常抱歉");
						tvword.setText(str);
					}
				}
				else if("gift".equals(tempName)){
					String gift= new String(ch, start, length);
					tvword.setText(gift);
				}
			}
			
		}
		
	}
	/**
	 * Opens a fresh non-cancelable spinner and stores it in mpDialog, for the reply handling or
	 * handler to close.
	 */
	public void showProgressDialog(Context mcontext) {
		mpDialog = null;
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(mcontext);
		}
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在获取用户数据。。。请稍候！");
		mpDialog.setCancelable(false);
		mpDialog.show();
	}
	/**
	 * Sent by httpGetTask when the request throws or its reply is empty or unreadable; it closes
	 * the dialog on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				Toast.makeText(GetSignActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG)
						.show();
			    mpDialog.dismiss();
			}
		}
	};

}
