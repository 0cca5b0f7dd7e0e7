/*
 * Collects an email, a password typed twice and a nickname, checks them locally, then registers
 * through two chained POSTs. The nickname is first checked at Config.CHECKNAME_URL, and the full
 * form is sent to Config.REGIST_URL only if that reply contains "true". Each request runs in an
 * AsyncTask whose onPostExecute runs on the main thread, as do the handler's failure messages, so
 * the shared mpDialog is only touched on that thread. The registration reply is either an
 * email-taken text, which restarts this screen, or XML whose uid element opens MainActivity with
 * that uid. Taps on the background views hide the soft keyboard.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cybedex.R;

import dalvik.system.VMRuntime;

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

/**
 * 判断昵称是否存在，再进行下一步的注册操作
 */
public class RegisterActivity extends Activity implements View.OnClickListener{
	private EditText email,psd,name,psdtoo;
	/**
	 * Copies of the field texts taken when the register button is tapped. sName and sEmail are
	 * reused in the second request, so later edits to those two fields are not sent.
	 */
	private String sEmail,sPsd,sName,sPsdtoo;
	private ImageView finish;
	/**
	 * Used only by onTouchEvent, since onClick fetches its own InputMethodManager.
	 */
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags
		(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register_activity_layout);
		// Dalvik runtime hints: a target heap utilization of 75% and a minimum heap of 14 × 1024 ×
		// 1024 = 14,680,064 bytes.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
        VMRuntime.getRuntime().setMinimumHeapSize(14 * 1024 * 1024);
        imm=(InputMethodManager) 
		getSystemService(Context.INPUT_METHOD_SERVICE);
        initview();
	}
	private void initview(){
		email=findViewById(R.id.reemail);
		psd=findViewById(R.id.repsd);
		psdtoo=findViewById(R.id.rerpsd);
		name=findViewById(R.id.rename);
		finish=findViewById(R.id.fastfinish);
		findViewById(R.id.traceroute_rootview)
		.setOnClickListener(this);
		findViewById(R.id.rescrollView)
		.setOnClickListener(this);
		finish.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The root view and the scroll view act the same: either one hides the keyboard for the
		// tapped view's window.
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			break;
		case R.id.rescrollView:
			 InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		        imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);  
			break;
		case R.id.fastfinish:
		    sEmail=email.getText().toString();
			sPsd=psd.getText().toString();
			sPsdtoo=psdtoo.getText().toString();
			sName=name.getText().toString();
			//判断输入的信息是否都存在
			if("".equals(sEmail) 
					|| "".equals(sPsd)
					|| "".equals(sPsdtoo)
							|| "".equals(sName)){
				// Each check ends the case with break on its first failure, so one message is
				// shown per tap, in this order: empty fields, email format, then password match.
				Toast.makeText(RegisterActivity.this,
						" 输入的信息不完整", Toast.LENGTH_SHORT).show();
				break;
			}
			//判断输入的邮箱是否正确
			  boolean isMail=sEmail.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			  // The pattern must match the whole string. "a.b@c-d.com" passes as a, .b, @, c, -d,
			  // .com, while "a@b" fails because the domain needs at least one dot-part after it.
			  if(!isMail){
				  Toast.makeText(RegisterActivity.this,
							"邮箱格式不正确", Toast.LENGTH_SHORT).show();
				  break;
			  }
			//判断两次输入的密码是否一致
			if(!sPsd.equals(sPsdtoo)){
				  Toast.makeText(RegisterActivity.this,
							"两次密码输入不一致", Toast.LENGTH_SHORT).show();
				  break;
			}
			HashMap<String, String> data=new HashMap<String, String>();
			data.put("Name", sName);
			// The dialog is shown right after execute. onPostExecute and handler messages can't
			// run until this click handler returns on the main thread, so mpDialog is set before
			// either of them dismisses it.
			new httpGetTask(data).execute(Config.CHECKNAME_URL);
			showProgressDialog(RegisterActivity.this,
					"检查昵称是否可用");
			break;
		default:
			break;
		}
	}
	/**
	 * Holds only the latest dialog, because showProgressDialog replaces the reference. A dialog
	 * must be dismissed before a new one is shown, or it stays on screen with nothing left to
	 * reach it.
	 */
	ProgressDialog mpDialog = null;
	/**
	 * 显示提示框
	 * @param context 指向启动这个提示框的activity
	 * @param str 显示对用户的提示信息
	 */
	public void showProgressDialog(Context context, String str){
    	 mpDialog = null;
     		mpDialog = new ProgressDialog(context);
     		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
     		mpDialog.setMessage(str);
    		// Not cancelable, so it stays up until a result path or the handler dismisses it.
    		mpDialog.setCancelable(false);
    		mpDialog.show();
     }
	/**
	 * 检查昵称是否可用，可用就注册
	 */
	class  httpGetTask extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data) {
			this.data=data;
		}
		protected String doInBackground(String... params) {
			String ret = null;
			try {				
				ret = NetWork.submitPostData(data, "utf-8",params[0]);
			} catch (Exception e) {
				// Posted from the worker thread. The handler was created with the activity on the
				// main thread, so the toast and the dismiss run there.
				handler.sendEmptyMessage(1);
				return null;
			}
			return ret;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On an exception, the dialog is closed by the handler message that doInBackground
			// sent; an empty result fails the same way.
			if (!TextUtils.isEmpty(result)) {
				// A reply containing "true" anywhere counts as an available nickname.
				if(result.contains("true")){
					//gone掉进度条
					mpDialog.dismiss();
					HashMap<String, String> data=new HashMap<String, String>();
					// Validation has already made both password fields equal, so sending psd as
					// txtPsw2 and psdtoo as txtPsw puts the same value under both keys.
					data.put("txtPsw2", psd.getText().toString());
					data.put("txtPsw", psdtoo.getText().toString());
					data.put("txtName", sName);
					data.put("txtEmail", sEmail);
					data.put("mode", "1");
					new httpGetTask1(data).execute(Config.REGIST_URL);
					//弹出对话框
					showProgressDialog(RegisterActivity.this,
							"正在注册。。。");
				}else{
					Toast.makeText(RegisterActivity.this,
							" 昵称已被占用", Toast.LENGTH_SHORT).show();
					    mpDialog.dismiss();
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	/**
	 * 再注册
	 */
	class  httpGetTask1 extends AsyncTask<String, Integer, String> {
		HashMap<String, String> data=new HashMap<String, String>();

		private httpGetTask1(HashMap<String, String> data) {
			this.data=data;
		}
		protected String doInBackground(String... params) {
			String ret = null;
			try {				
				ret = NetWork.submitPostData(data, "utf-8",params[0]);
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				return null;
			}
			return ret;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!TextUtils.isEmpty(result)) {
				// A reply with this text starts a fresh RegisterActivity and finishes this one,
				// which empties the form. Any other non-empty reply is parsed as XML.
				if(result.contains("邮箱已注册")){
					//重新回到注册信息
			  Toast.makeText(RegisterActivity.this, "邮箱已经存在请重新注册",Toast.LENGTH_SHORT)
			  .show();
			  Intent intent = new Intent(RegisterActivity.this,RegisterActivity.class);
			  startActivity(intent);
			  finish();
				}else{
					try {  
						SAXParserFactory factory = SAXParserFactory.newInstance();
						   SAXParser parser = factory.newSAXParser();  
						   //创建一个读取（XMLReader）对象  
						   XMLReader xmlReader = parser.getXMLReader();  
						   //不解析外部实体
						   try {
							   // If the reader rejects a feature, the exception is swallowed, any
							   // later setFeature in this block is skipped, and parsing still goes
							   // on.
							   xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
							   xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						   } catch (Exception ignored) {
						   }
						  //创建Handler 对象并把它关联到读取器  
						   MyHandler xmlHandler = new MyHandler(); 
						   xmlReader.setContentHandler(xmlHandler);  
						   // 通过Handler 来解析XML 文档  
						   xmlReader.parse(new InputSource(new StringReader(result)));  
						  } catch (Exception e) {  
					       e.printStackTrace();  
					       // Malformed XML or a parser setup error ends in the generic failure
					       // toast through the handler.
					       handler.sendEmptyMessage(1);
					  }  
				}
			} else if (result != null) {
				handler.sendEmptyMessage(1);
			}
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * 取得xml中的用户注册结果
		 */
		public class MyHandler extends DefaultHandler {  
		  
			 /**
			  * Name of the element that is currently open, or null between elements.
			  */
			 private String tempName; 
		  //文件开始  
		   @Override  
		   public void startDocument() throws SAXException {  
		    super.startDocument();  
		    System.out.println("----------Start Parse Document----------");    
		   }
		  //文件结束  
		   @Override  
		   public void endDocument() throws SAXException {  
		    System.out.println("----------End Parse Document----------"); 
		   }
		  //元素开始  
		   @Override  
		   public void startElement(String uri, String localName, String qName, Attributes attributes)  
		      throws SAXException { 
		    super.startElement(uri, localName, qName, attributes);  
		    tempName=localName;
		   }
		  //元素结束  
		   @Override  
		   public void endElement(String uri, String localName, String qName) throws SAXException {
		    super.endElement(uri, localName, qName); 
		    tempName=null;
		   }
		   
		  //元素内容  
		   @Override  
		   public void characters(char[] ch, int start, int length) throws SAXException {  
		    super.characters(ch, start, length);  
		    // tempName is set by startElement and cleared by endElement. Only text directly inside
		    // a uid element counts as success. Any other text, including text after a closing tag,
		    // shows the failure toast and clears the form; whitespace between tags is no text.
		    if("uid".equals(tempName)){
		    	Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
		    	Bundle bundle=new Bundle();
		    	// The uid text is passed untrimmed, as the only extra for MainActivity.
		    	bundle.putString("uid", new String(ch, start, length));
		    	intent.putExtras(bundle);
			startActivity(intent);
			finish();
		    }else if(new String(ch, start, length).trim().length()>0){
		    	Toast.makeText(RegisterActivity.this, "注册失败请重新注册", Toast.LENGTH_SHORT).show();
		        mpDialog.dismiss();
		        email.setText("");
                psd.setText("");
                psdtoo.setText("");
                name.setText("");
		    }
		   }  
		  
		  }
	}
	/**
	 * 请求失败（或回复为空、无法解析）时提示并关闭进度框
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled, and every failure path in both tasks sends that code.
			if (msg.what==1) {
				Toast.makeText(RegisterActivity.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				mpDialog.dismiss();
			}
		}
	};
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches that no view consumed. The soft keyboard is toggled with
		// HIDE_NOT_ALWAYS when a focused view with a window token exists.
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			System.out.println("down");
			if (RegisterActivity.this.getCurrentFocus()!=null && 
					RegisterActivity.this.getCurrentFocus().getWindowToken()!=null) {
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Returning true consumes every touch event that reaches here, not just ACTION_DOWN.
		return true;
	}
}
