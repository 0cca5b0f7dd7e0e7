/*
 * Shows the user's name, a VIP label and a progress bar, plus a list of nickname and prize pairs
 * fetched from Config.GETOPEN_URL. onCreate reads the user state from the intent extras, then
 * initdata opens a spinner and starts httpGetTask before initview binds the views. The task sends
 * an HTTP GET off the main thread and parses the XML reply with a SAX handler. The handler fills
 * the activity's prizes and nickNames lists and, at endDocument, attaches MyAdapter and dismisses
 * the spinner. Request or parse failures go to handler, which shows a toast and dismisses the
 * spinner; icon taps open other screens with the same user state, or finish.
 */
package com.altarix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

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

public class BaozangList extends Activity implements View.OnClickListener
{
	private TextView username;
	private TextView viplevel;
	private MyProgressbar vipProgressBar;
	private ImageView setting;
	private ImageView cangku;
	private ImageView zahuopu;
	private ImageView libao;
	private ImageView qiandao;
	private ImageView chongzhi;
	private ImageView backmap;
	private ListView list;
	/**
	 * Spinner shown while the list loads; closed either by endDocument on success or by handler on
	 * failure.
	 */
	private ProgressDialog mpDialog;
	/**
	 * VIP progress from the intent, drawn on vipProgressBar and copied into the bundle that
	 * onClick builds.
	 */
	private int progress = 0;
	/**
	 * VIP tier from the intent; 1, 2 and 3 pick the label in initview, and any other value leaves
	 * tvvip showing its layout text.
	 */
	private int level;
	private String user;
	/**
	 * String flag from the intent; onClick compares it with "1" and "0" when the gift icon is
	 * tapped.
	 */
	private String isNew;
	private String uid;
	/**
	 * Written only by MyHandler during parsing and read by MyAdapter; it stays null until
	 * startDocument runs.
	 */
	private ArrayList<String> prizes;
	private ArrayList<String> nickNames;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws because
		// content was already added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.baozang_list_layout);
		// getExtras is used without a null check, so this activity must be started with an intent
		// that carries these extras.
		progress = getIntent().getExtras().getInt("progress");
		this.isNew = getIntent().getExtras().getString("isNew");
		this.user = getIntent().getExtras().getString("user");
		level = getIntent().getExtras().getInt("level");
		this.uid = getIntent().getExtras().getString("uid");
		// initdata starts the request before initview binds the views; this order holds because
		// onPostExecute, and so endDocument's use of list, is posted to the main thread and cannot
		// run until onCreate has returned.
		initdata();
		initview();
	}

	private void initview()
	{
		username = findViewById(R.id.txusername);
		viplevel = findViewById(R.id.tvvip);
		vipProgressBar = findViewById(R.id.vipprogressBar);
		// A max of 10000 sets the scale for the progress extra; for example, a progress of 2500
		// fills a quarter of the bar.
		vipProgressBar.setMax(10000);
		setting = findViewById(R.id.setting);
		qiandao = findViewById(R.id.ivqiandao);
		libao = findViewById(R.id.ivlibao);
		cangku = findViewById(R.id.ivcangku);
		zahuopu = findViewById(R.id.ivzahuo);
		chongzhi = findViewById(R.id.ivchongzhi);
		backmap = findViewById(R.id.ivbackmap);
		list = findViewById(R.id.baozang_list);
		// A zero divider height removes the line drawn between rows.
		list.setDividerHeight(0);

		backmap.setOnClickListener(this);
		setting.setOnClickListener(this);
		qiandao.setOnClickListener(this);
		libao.setOnClickListener(this);
		cangku.setOnClickListener(this);
		zahuopu.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		username.setText(user);
		vipProgressBar.setProgress(progress);

		if (level == 1)
		{
			viplevel.setText("VIP初");
		} else if (level == 2)
		{
			viplevel.setText("VIP中");
		} else if (level == 3)
		{
			viplevel.setText("VIP高");
		}

	}

	private void initdata()
	{
		// The map stays empty, so no entries from it are passed with the request.
		HashMap<String, String> data = new HashMap<String, String>();
		// 加载

		showProgressDialog(BaozangList.this, "正在用意念加载！");

		// execute returns at once, and the non-cancellable spinner stays up until endDocument or
		// handler dismisses it.
		new httpGetTask(data).execute(Config.GETOPEN_URL);

	}

	public void showProgressDialog(Context context, String msg)
	{
		// The new dialog replaces whatever mpDialog held before, and endDocument and handler
		// dismiss the one referenced at that time.
		mpDialog = null;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// style参数值设置进度条样式（系统提供的样式有两个，一个是horizontal表示横向进度条，一个是spinner表示菊花样
		mpDialog.setMessage(msg);// msg参数值 设置ProgressDialog提示信息。
		mpDialog.setCancelable(false);// 设置ProgressDialog不能被取消
		mpDialog.show();

	}

	/**
	 * Fetches the list on a worker thread and parses the XML reply on the main thread. The parse
	 * fills prizes and nickNames, then attaches the adapter.
	 */
	class httpGetTask extends AsyncTask<String, String, String>
	{

		/**
		 * The constructor replaces this initial empty map with the caller's map, which is then
		 * handed to NetWork.sendGetRequest.
		 */
		HashMap<String, String> data = new HashMap<String, String>();

		private httpGetTask(HashMap<String, String> data)
		{
			this.data = data;
		}

		@Override
		protected String doInBackground(String... urls)
		{
			String result = null;
			try
			{
				// urls[0] is the single URL given to execute in initdata.
				result = NetWork.sendGetRequest(urls[0], data, "utf-8");
			} catch (Exception e)
			{
				// The failure is posted to handler because the toast and dismiss cannot run on
				// this worker thread; result stays null, so onPostExecute then skips both of its
				// branches and the message is not sent twice.
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			// Parsing, and with it the adapter setup and dialog dismissal in endDocument, runs
			// only for a non-empty reply. An empty or unreadable reply fails through the handler.
			if (!TextUtils.isEmpty(result))
			{
				try
				{
					// 创建一个解析xml的工厂对象
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// 解析xml
					SAXParser parser;
					parser = spf.newSAXParser();
					// 得到XML读取器
					XMLReader xmlReader = parser.getXMLReader();
					// 不解析外部实体
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					// 设置DefaultHandler文档处理器
					xmlReader.setContentHandler(new MyHandler());
					// 开始解析
					xmlReader.parse(new InputSource(new StringReader(result)));

				} catch (Exception e)
				{
					// Any exception while parsing, such as a SAXException from malformed XML,
					// lands here before endDocument has run, so handler is what closes the
					// spinner.
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			} else if (result != null)
			{
				// Only an empty string reaches this branch, because a null result was already
				// reported from doInBackground.
				handler.sendEmptyMessage(1);
			}

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

		}

		/**
		 * 当前类 继承自 DefaultHandler
		 * 
		 */
		public class MyHandler extends DefaultHandler
		{

			/**
			 * good and nickName hold the latest text seen for a prize-type field and for nickName.
			 * endElement copies both at each closing msg, so a msg without one of them repeats the
			 * previous entry's value, or null for the first entry.
			 */
			String good = null;
			String nickName = null;
			private String tempName;

			/**
			 * 在文档开始时调用，一个 xml 文档中只会被调用一次，所以我们可以在此进行一些 初始化操作.
			 * 
			 * @throws SAXException
			 * 
			 */
			@Override
			public void startDocument() throws SAXException
			{
				super.startDocument();
				// 创建存储对象
				prizes = new ArrayList<String>();
				// Fresh lists on each parse, so a reply's rows never append to those of an earlier
				// reply.
				nickNames = new ArrayList<String>();
			}

			/**
			 * 文档解析完毕，设置列表适配器并关闭进度框.
			 * 
			 * @throws SAXException
			 * 
			 */
			@Override
			public void endDocument() throws SAXException
			{
				// 创建适配器

				MyAdapter adapter = new MyAdapter();
				// setAdapter may touch the ListView here because the whole parse runs inside
				// onPostExecute on the main thread.
				list.setAdapter(adapter);

				mpDialog.dismiss();
			}

			/**
			 * Tells characters which field the next text belongs to, with 0 meaning ignore.
			 * characters resets it to 0 after one call, so only the first chunk of an element's
			 * text is kept.
			 */
			int currentstate = 0;
			/**
			 * Labels for currentstate: RSS_TITLE sends text to nickName, RSS_MONEY discards it,
			 * and each of the others sends it to good.
			 */
			final int RSS_TITLE = 1;
			final int RSS_LINK = 2;
			final int RSS_DESCRIPTION = 3;
			final int RSS_CATEGORY = 4;
			final int RSS_PUBDATE = 5;
			final int RSS_HUODE = 6;
			final int RSS_VALIDITY = 7;
			final int RSS_TYPEID = 8;
			final int RSS_MONEY = 9;

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes atts) throws SAXException
			{
				super.startElement(uri, localName, qName, atts);

				// Tag names select a state; for example, <prize>p1</prize> sets RSS_DESCRIPTION,
				// so characters stores "p1" in good.
				if (localName.equals("xml"))
				{
					currentstate = 0;
				} else if (localName.equals("msg"))
				{
					currentstate = RSS_MONEY;
				}

				else if (localName.equals("Num"))
				{
					currentstate = RSS_TYPEID;
				} else if (localName.equals("nickName"))
				{
					// The adapter shows nickName in R.id.name.
					currentstate = RSS_TITLE;
				} else if (localName.equals("prize"))
				{
					currentstate = RSS_DESCRIPTION;
				} else if (localName.equals("Outprize"))
				{
					currentstate = RSS_LINK;
				} else if (localName.equals("Num"))
				{
					currentstate = RSS_CATEGORY;
				} else if (localName.equals("shuoming"))
				{
					currentstate = RSS_PUBDATE;
				} else if (localName.equals("huode"))
				{
					currentstate = RSS_HUODE;
				} else if (localName.equals("validity"))
				{
					currentstate = RSS_VALIDITY;
				}

				else
				{
					// Any unlisted tag clears the state so its text is ignored.
					currentstate = 0;
				}
			}

			/**
			 * 用来标记当前标签已经结束，当前标签已经结束，所以需要做一些当前标签信息存储工作。
			 * 
			 * @param uri
			 * @param localName
			 * @param qName
			 * @throws SAXException
			 */
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException
			{
				super.endElement(uri, localName, qName);
				// prizes and nickNames are appended together here only. That keeps them the same length,
				// which the adapter's position lookups depend on.
				if ("msg".equals(qName))
				{
					// For <msg><nickName>n1</nickName><prize>p1</prize></msg> this appends "p1" to
					// prizes and "n1" to nickNames at the same index.
					prizes.add(good);
					nickNames.add(nickName);
				}

			}

			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException
			{

				super.characters(ch, start, length);
				// Only the slice from start for length chars belongs to this call; the rest of ch
				// may hold other data.
				String theString = new String(ch, start, length);

				switch (currentstate)
				{

				case RSS_TITLE:

					nickName = theString;
					currentstate = 0;
					break;

				case RSS_LINK:
					good = theString;
					currentstate = 0;
					break;

				case RSS_DESCRIPTION:
					good = theString;
					currentstate = 0;
					break;
				case RSS_CATEGORY:
					good = theString;
					currentstate = 0;
					break;
				case RSS_PUBDATE:
					good = theString;
					currentstate = 0;
					break;
				case RSS_HUODE:
					good = theString;
					currentstate = 0;
					break;
				case RSS_VALIDITY:
					good = theString;
					currentstate = 0;
					break;
				case RSS_TYPEID:
					good = theString;
					currentstate = 0;
					break;
				// Text directly inside msg, usually whitespace before the first child, only clears
				// the state.
				case RSS_MONEY:
					currentstate = 0;
					break;
				}

			}

		}
	}

	/**
	 * Row count comes from nickNames, and each row reads the same position from prizes. Both lists must
	 * be non-null and equal in length, which startDocument and endElement guarantee.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{

			return nickNames.size();
		}

		@Override
		public Object getItem(int position)
		{

			// The item is the nickname string, not the prize.
			return nickNames.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			// The position doubles as the row id, since rows have no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// 获取一个布局文件
			View view = LayoutInflater.from(BaozangList.this).inflate(
					R.layout.baozang_list_item, null);

			// Each call inflates a fresh row and does not use convertView.
			TextView title = view.findViewById(R.id.name);

			TextView link = view.findViewById(R.id.goods);

			title.setText(nickNames.get(position));
			link.setText(prizes.get(position));

			return view;
		}

	}

	/**
	 * Created as a field with the no-argument constructor, so it binds to the main looper when the
	 * activity is built; messages sent from doInBackground are therefore handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private android.os.Handler handler = new android.os.Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// What 1 is sent from doInBackground when the request throws, and from
			// onPostExecute when the reply is empty or unreadable.
			if (msg.what == 1)
			{
				Toast.makeText(BaozangList.this, "请求失败，请重试！",
						Toast.LENGTH_LONG).show();
				// mpDialog was set in initdata before the task started, so it is non-null whenever
				// a failure message arrives.
				mpDialog.dismiss();
			}
		}
	};

	@Override
	public void onClick(View v)
	{

		// Every screen opened from here receives the user state passed into this
		// activity.
		Bundle ba = new Bundle();
		ba.putInt("progress", progress);
		ba.putString("user", user);
		ba.putString("isNew", isNew);
		ba.putString("uid", uid);
		ba.putInt("level", level);
		// godID and type are fixed for this screen, unlike the user fields copied from the intent.
		ba.putString("godID", "4");
		ba.putInt("type", 3);
		Intent setintent;
		switch (v.getId())
		{
		case R.id.setting:
			Toast.makeText(BaozangList.this, "设置", Toast.LENGTH_SHORT).show();
			setintent = new Intent(BaozangList.this, Setting.class);
			setintent.putExtras(ba);
			BaozangList.this.startActivity(setintent);

			break;
		// Back only finishes; the bundle built above is not used on this path.
		case R.id.ivbackmap:
			finish();
			break;
		case R.id.ivqiandao:
			Intent signintent = new Intent(BaozangList.this,
					GetSignActivity.class);
			signintent.putExtras(ba);
			BaozangList.this.startActivity(signintent);
			break;
		case R.id.ivlibao:

			// Both known isNew values open NewUsergift with the same bundle; any other value,
			// including null, opens nothing.
			if ("1".equals(isNew))
			{
				Intent intent = new Intent(BaozangList.this, NewUsergift.class);

				intent.putExtras(ba);
				BaozangList.this.startActivity(intent);
			} else if ("0".equals(isNew))
			{
				Intent intent = new Intent(BaozangList.this, NewUsergift.class);

				intent.putExtras(ba);
				BaozangList.this.startActivity(intent);

			}
			break;
		case R.id.ivcangku:
			Toast.makeText(BaozangList.this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
			Intent storeintent = new Intent(BaozangList.this, MyStore.class);
			storeintent.putExtras(ba);
			BaozangList.this.startActivity(storeintent);
			break;
		case R.id.ivzahuo:
			Toast.makeText(BaozangList.this, "欢迎来到杂货铺", Toast.LENGTH_SHORT)
					.show();
			Intent shopintent = new Intent(BaozangList.this, ShopActivity.class);
			shopintent.putExtras(ba);
			BaozangList.this.startActivity(shopintent);
			break;
		case R.id.ivchongzhi:
			Intent intent = new Intent(BaozangList.this, ChongzhiActivity.class);
			intent.putExtras(ba);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
