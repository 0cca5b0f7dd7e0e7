/*
 * Runs the shop screen: it takes the user's progress, name, level, id and new-user flag from the
 * launching intent, shows them, and on creation starts two background GET requests, one for the
 * goods on sale and one for purchase records. Each reply is XML read by a SAX handler that fills
 * the shared goods or array list and then binds it to the grid or the list. Tapping a grid cell
 * moves the selection tracked by itemIndex, and the buy button sends the selected good's type ID
 * in a third request whose msg reply either opens the success screen or is shown as a toast. Every
 * task reports failure through handler message 1, and the tasks, the handler and
 * showProgressDialog all share the one mpDialog spinner. Music is paused when the screen stops
 * unless it is being left with the back key.
 */
package com.altarix;

import adapter.GridViewAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cybedex.R;

import dalvik.system.VMRuntime;

import entity.Goods;
import entity.Record;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import net.Config;
import net.NetWork;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tools.Music;

import view.MyProgressbar;

/**
 * @Function 商店界面
 */
public class ShopActivity extends Activity implements View.OnClickListener {

    // 忽略外部实体，防止XXE
    private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Every external entity reference resolves to empty text instead of being fetched; all
            // three task parsers install this resolver before parsing.
            return new InputSource(new StringReader(""));
        }
    };

    /**
     * Its maximum is set to 10000 in initview, so the progress extra is read on that scale: a
     * value of 2500 fills a quarter of the bar.
     */
    private MyProgressbar vipProgressBar;
    private TextView username;
    private TextView viplevel;// VIP级别
    private ImageView backmap;// 返回地图
    private ImageView setting;// 设置

    private ImageView qiandao;// 签到
    private ImageView libao;// 礼包
    private ImageView cangku;// 仓库
    private ImageView zahuopu;// 杂货铺
    private ImageView chongzhi;// 充值
    private GridView gridview;

    private GridViewAdapter adapter;
    private TextView xiaoer;
    private TextView shophelp;
    private TextView shopprice;
    private ArrayList<Goods> goods;

    /**
     * Index into goods of the selected good; static, so it is shared by every instance of this
     * screen. endDocument of the goods parse resets it to 0, a grid click moves it, and the buy
     * button reads it.
     */
    private static int itemIndex = 0;
    private Button btbuy;
    private int progress;
    private Button shopback;
    private String isNew;
    private String user;
    private int level;
    private String uid;
    /**
     * Set to true on every grid click.
     */
    private boolean iscleck;// 判断是否点击
    private Button shopmsg;
    private ArrayList<Record> array;
    private ListView list;
    private ProgressDialog mpDialog;
    /**
     * Stays 1 unless the back key is pressed, which sets it to 2 so that onStop leaves the music
     * playing while the screen finishes.
     */
    private int num = 1;

    /**
     * Created on the main thread, so background tasks can send message 1 from doInBackground and
     * the toast and dialog dismissal still run on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only code handled: it shows the failure toast and dismisses
            // whatever dialog mpDialog currently holds.
            if (msg.what == 1) {
                Toast.makeText(ShopActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG)
                        .show();
                mpDialog.dismiss();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shop_activity_layout);
        // 设置堆内存利用率75%
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
        // 设置堆内存大小
        VMRuntime.getRuntime().setMinimumHeapSize(14 * 1024 * 1024);
        // The launching intent must carry extras, or getExtras returns null and these reads throw.
        // A missing int key reads as 0 and a missing string key reads as null.
        progress = getIntent().getExtras().getInt("progress");
        isNew = getIntent().getExtras().getString("isNew");
        user = getIntent().getExtras().getString("user");
        level = getIntent().getExtras().getInt("level");
        uid = getIntent().getExtras().getString("uid");
        // Music.MusicOn acts as a global switch; when it is off, no track is started here or in
        // onResume or onRestart.
        if (Music.MusicOn) {
            Music.start(this, R.raw.beijingyinyue, true);
        }
        // initview must run first, because the request handlers write into the views it looks up,
        // such as gridview, shopprice and list.
        initview();
        intidata();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Music.MusicOn) {
            Music.start(this, R.raw.beijingyinyue, true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop that is not caused by the back key, for example opening another screen from
        // onClick, pauses the music. After the back key num is 2, so the music is left running.
        if (num == 1) {
            Music.pause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        // Only a back-key press is consumed (returns true) and finishes the screen; any other key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            num = 2;
            finish();
        } else {
            retval = super.onKeyDown(keyCode, event);
        }
        return retval;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Music.MusicOn) {
            // Returning to this screen runs onRestart and then onResume, so this track is started
            // first and beijingyinyue is started right after it.
            Music.start(this, R.raw.xianlingdfian, true);
        }
    }

    /**
     * 
     * @title initview
     * @description 初始化控件
     */
    private void initview() {
        username = findViewById(R.id.txusername);
        viplevel = findViewById(R.id.tvvip);
        vipProgressBar = findViewById(R.id.vipprogressBar);
        // Fixes the bar's scale before setProgress is called further down with the intent value.
        vipProgressBar.setMax(10000);
        backmap = findViewById(R.id.ivbackmap);
        backmap.setOnClickListener(this);
        setting = findViewById(R.id.setting);

        qiandao = findViewById(R.id.ivqiandao);
        libao = findViewById(R.id.ivlibao);
        cangku = findViewById(R.id.ivcangku);
        zahuopu = findViewById(R.id.ivzahuo);
        chongzhi = findViewById(R.id.ivchongzhi);
        gridview = findViewById(R.id.shopgv);
        // A transparent selector hides the grid's default highlight; selection is shown instead
        // through item_select_bg and the goods' check flags.
        gridview.setSelector(new ColorDrawable(0));
        xiaoer = findViewById(R.id.xiaoer);
        shophelp = findViewById(R.id.shophelp);
        shopprice = findViewById(R.id.shopprice);
        btbuy = findViewById(R.id.shopbuy);
        shopmsg = findViewById(R.id.shopmsg);
        list = findViewById(R.id.shop_list);
        list.setDividerHeight(0);
        setting.setOnClickListener(this);
        qiandao.setOnClickListener(this);
        libao.setOnClickListener(this);
        cangku.setOnClickListener(this);
        zahuopu.setOnClickListener(this);
        chongzhi.setOnClickListener(this);
        btbuy.setOnClickListener(this);
        shopmsg.setOnClickListener(this);
        username.setText(user);
        vipProgressBar.setProgress(progress);
        // 判断VIP级别
        if (level == 1) {
            viplevel.setText("VIP初");
        } else if (level == 2) {
            viplevel.setText("VIP中");
        } else if (level == 3) {
            viplevel.setText("VIP高");
        }
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The grid only has items after the goods reply has been parsed, so adapter and
                // goods are set by the time this listener runs.
                iscleck = true;
                ((Goods) gridview.getItemAtPosition(itemIndex)).setIscheck(false);
                view.setBackgroundResource(R.drawable.item_select_bg);
                itemIndex = position;
                // goods is the same list the adapter was built with, so setting the flag here and
                // invalidating below redraws the checked cell.
                goods.get(position).setIscheck(true);
                // For a good named X with prize 100, the label reads 【X】售价100元宝 followed by a
                // space.
                shopprice.setText("【" + goods.get(position).getItemName()
                        + "】" + "售价" + goods.get(position).getPrize() + "元宝 ");
                shophelp.setText(goods.get(position).getShuoming());
                adapter.notifyDataSetInvalidated();

            }
        });

    }

    /**
     * 
     * @title intidata
     * @description 服务器請求數據
     */
    private void intidata() {
        // Every request in this class sends the same fixed "a" value. The goods and record
        // requests are started together under a single spinner, and both endDocument handlers
        // dismiss that same dialog.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("a", "0.19129645405337214");
        showProgressDialog(this, "正在用意念加载！");
        new httpGetTask1(data).execute(Config.SHOP_URL);

        HashMap<String, String> data1 = new HashMap<String, String>();
        data1.put("a", "0.19129645405337214");
        // godID "0" is the same value that the message button passes on to GetMessage.
        data1.put("godID", "0");
        new httpGetTask2(data1).execute(Config.GETRECORD_URL);

    }

    @Override
    public void onClick(View v) {
        // Each click builds a bundle with the five values this screen received, so every screen
        // opened below gets the same user state.
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);
        bundle.putString("user", user);
        bundle.putString("isNew", isNew);
        bundle.putString("uid", uid);
        bundle.putInt("level", level);
        switch (v.getId()) {
        case R.id.shopbuy:
            // With no goods loaded (the list request failed or had no item) nothing is bought.
            if (goods == null || goods.isEmpty()) {
                break;
            }
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("a", "0.19129645405337214");
            data.put("uid", uid);
            // Buys the good at itemIndex, which is 0 right after loading and the last grid
            // position tapped after that.
            data.put("typeID", goods.get(itemIndex).getTypeID());
            showProgressDialog(this, "正在用意念加载！");
            // The spinner shown just before this call stays up until onPostExecute receives a
            // non-empty reply or the handler gets message 1.
            new httpGetTask(data).execute(Config.SHOPBUY_URL);
            break;
        case R.id.shopmsg:
            Intent gxuyuanintent = new Intent(this, GetMessage.class);
            bundle.putString("godID", "0");
            gxuyuanintent.putExtras(bundle);
            startActivity(gxuyuanintent);
            break;
        case R.id.setting:
            Toast.makeText(this, "设置", Toast.LENGTH_SHORT).show();
            Intent setintent = new Intent(this, Setting.class);
            setintent.putExtras(bundle);
            startActivity(setintent);
            break;
        // Goes back to the previous screen without setting num, so onStop still pauses the music.
        case R.id.ivbackmap:
            finish();
            break;
        case R.id.ivqiandao:
            Intent signintent = new Intent(this, GetSignActivity.class);
            signintent.putExtras(bundle);
            startActivity(signintent);
            break;
        case R.id.ivlibao:
            // 判断是否是新用户是否领取过新手礼包
            if ("1".equals(isNew)) {
                Intent intent = new Intent(this, NewUsergift.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("0".equals(isNew)) {
                Intent intent = new Intent(this, NewUsergift.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
        case R.id.ivcangku:
            Toast.makeText(this, "欢迎来到仓库", Toast.LENGTH_SHORT).show();
            Intent storeintent = new Intent(this, MyStore.class);
            storeintent.putExtras(bundle);
            startActivity(storeintent);
            break;
        case R.id.ivzahuo:
            // This button points to the screen already open, so it only shows a toast.
            Toast.makeText(this, "已经在杂货铺", Toast.LENGTH_SHORT).show();
            break;
        case R.id.ivchongzhi:
            Intent intent = new Intent(this, ChongzhiActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    /**
     * 
     * @Description 自动添加异步加载蒙层
     */
    public void showProgressDialog(Context context, String str) {
        // Each call overwrites mpDialog, so any later dismiss from a task or the handler acts on
        // the newest dialog. Setting it as not cancelable keeps the back key from closing it while
        // a request runs.
        mpDialog = null;
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mpDialog.setMessage(str);
        mpDialog.setCancelable(false);
        mpDialog.show();
    }

    // 购买物品
    class httpGetTask extends AsyncTask<String, String, String> {
        /**
         * Replaced by the constructor argument, which holds the query parameters sent with the
         * request.
         */
        HashMap<String, String> data = new HashMap<String, String>();

        private httpGetTask(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... uri) {
            String result = null;
            try {
                // The reply text returned here is what onPostExecute parses as XML.
                result = NetWork.sendGetRequest(uri[0], data, "utf-8");
            } catch (Exception e) {
                // Called on the background thread; the handler carries the failure report over to
                // the UI thread.
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            // Stays null when the request threw.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A request that threw has already reported through handler message 1, which also
            // dismisses the dialog; an empty reply fails the same way.
            if (!TextUtils.isEmpty(result)) {
                // The spinner is closed before parsing, so a reply that cannot be parsed shows no
                // message at all.
                mpDialog.dismiss();
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.setContentHandler(new MyHandler());
                    xmlReader.parse(new InputSource(new StringReader(result)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result != null) {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        public class MyHandler extends DefaultHandler {
            /**
             * Local name of the element that is currently open, or null between elements.
             */
            private String tempName;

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
                // Cleared on every closing tag, so text after </msg> is not taken as part of msg.
                tempName = null;
            }

            @Override
            public void characters(char[] ch, int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
                if ("msg".equals(tempName)) {
                    // 购买成功则跳转到成功界面，否则提示服务器返回的信息
                    if ("ok".equals(new String(ch, start, length))) {
                        // Passes the same five user values on to the success screen.
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        bundle.putString("user", user);
                        bundle.putString("isNew", isNew);
                        bundle.putString("uid", uid);
                        bundle.putInt("level", level);
                        Intent buyokintent = new Intent(ShopActivity.this,
                                BuyOkActivity.class);
                        buyokintent.putExtras(bundle);
                        startActivity(buyokintent);
                    } else {
                        Toast.makeText(ShopActivity.this,
                                new String(ch, start, length),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    /**
     * Loads the goods on sale and the shopkeeper line, and fills the grid, the price label and the
     * help text.
     */
    class httpGetTask1 extends AsyncTask<String, String, String> {
        HashMap<String, String> data = new HashMap<String, String>();

        private httpGetTask1(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... uri) {
            String result = null;
            try {
                result = NetWork.sendGetRequest(uri[0], data, "utf-8");
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply has already been reported through message 1 from doInBackground; an
            // empty one is skipped without a message.
            if (!TextUtils.isEmpty(result)) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.setContentHandler(new MyHandler());
                    xmlReader.parse(new InputSource(new StringReader(result)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception raised while parsing, including one thrown from endDocument,
                    // sends message 1, which shows the failure toast and closes the spinner.
                    handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        public class MyHandler extends DefaultHandler {
            /**
             * The good being built: startElement creates it on each item tag, characters fills it,
             * and endElement adds it to goods.
             */
            Goods good;
            private String tempName;
            /**
             * Text of the duibai element, shown in xiaoer once the document has been read.
             */
            String duibai = null;
            /**
             * State codes for currentstate. Each one marks which field the next text goes into,
             * and the tag that sets it is chosen in startElement: itemName uses RSS_TITLE, prize
             * uses RSS_DESCRIPTION, Outprize uses RSS_LINK, and so on.
             */
            final int RSS_TITLE = 1;
            final int RSS_LINK = 2;

            final int RSS_DESCRIPTION = 3;

            final int RSS_CATEGORY = 4;

            /**
             * 0 means text is ignored; every other value sends the next text to one field.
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
                // A fresh list is made for each document, so goods holds only the goods from the
                // latest reply.
                goods = new ArrayList<Goods>();
            }

            @Override
            public void endDocument() throws SAXException {
                // A new adapter is built over the filled list once the whole document has been
                // read.
                adapter = new GridViewAdapter(goods, ShopActivity.this, 0);
                gridview.setAdapter(adapter);
                // Needs at least one item in the response (a reply without one fails like an
                // unreadable one); the first good is checked and shown by default, matching
                // itemIndex = 0.
                goods.get(0).setIscheck(true);
                itemIndex = 0;
                shopprice.setText("【" + goods.get(0).getItemName() + "】"
                        + "售价" + goods.get(0).getPrize() + "元宝 ");
                shophelp.setText(goods.get(0).getShuoming());
                adapter.notifyDataSetChanged();
                xiaoer.setText(duibai);
                // This dismiss and the one in the record handler act on the same dialog from
                // intidata.
                mpDialog.dismiss();
            }

            @Override
            public void startElement(String uri, String localName,
                    String qName, Attributes attributes) throws SAXException {
                super.startElement(uri, localName, qName, attributes);
                // For <item><itemName>X</itemName><prize>100</prize></item>, the item tag creates
                // a Goods, then the two child tags route X to setItemName and 100 to setPrize.
                if (localName.equals("xml")) {
                    currentstate = 0;
                } else if (localName.equals("duibai")) {
                    currentstate = RSS_MONEY;
                } else if (localName.equals("item")) {
                    good = new Goods();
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
                // A good is added only when its item closes, so every field set between the
                // opening and closing tags is included.
                if ("item".equals(qName)) {
                    goods.add(good);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
                String theString = new String(ch, start, length);
                // Each case stores the text it receives and then resets the state to 0, so
                // whitespace or later text is not written into the same field.
                switch (currentstate) {
                case RSS_TITLE:
                    good.setItemName(theString);
                    currentstate = 0;
                    break;
                case RSS_LINK:
                    good.setOutprize(theString);
                    currentstate = 0;
                    break;
                case RSS_DESCRIPTION:
                    good.setPrize(theString);
                    currentstate = 0;
                    break;
                case RSS_CATEGORY:
                    good.setNum(theString);
                    currentstate = 0;
                    break;
                case RSS_PUBDATE:
                    good.setShuoming(theString);
                    currentstate = 0;
                    break;

                case RSS_HUODE:
                    good.setHuode(theString);
                    currentstate = 0;
                    break;
                case RSS_VALIDITY:
                    good.setValidity(theString);
                    currentstate = 0;
                    break;
                case RSS_TYPEID:
                    good.setTypeID(theString);
                    currentstate = 0;
                    break;
                case RSS_MONEY:
                    // Keeps the shopkeeper line separate from the goods, for use in endDocument.
                    duibai = theString;
                    currentstate = 0;
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Loads the purchase records into array and shows them through mAdapter in the side list.
     */
    class httpGetTask2 extends AsyncTask<String, String, String> {
        HashMap<String, String> data = new HashMap<String, String>();

        private httpGetTask2(HashMap<String, String> data) {
            this.data = data;
        }

        @Override
        protected String doInBackground(String... uri) {
            String result = null;
            try {
                result = NetWork.sendGetRequest(uri[0], data, "utf-8");
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Here a parse failure is only logged and does not send message 1.
            if (!TextUtils.isEmpty(result)) {
                try {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                    xmlReader.setEntityResolver(NO_EXTERNAL_ENTITIES);
                    xmlReader.setContentHandler(new MyHandler());
                    xmlReader.parse(new InputSource(new StringReader(result)));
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
            /**
             * The record being built: each msg tag creates one, and it is added to array when that
             * msg closes.
             */
            Record record;
            private String tempName;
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

            @Override
            public void startDocument() throws SAXException {
                super.startDocument();
                // A fresh record list is made for each document; it has to exist before mAdapter
                // is attached, because getCount reads its size.
                array = new ArrayList<Record>();
            }

            @Override
            public void endDocument() throws SAXException {
                // The list is bound only after parsing ends, so mAdapter always sees the full
                // array.
                list.setAdapter(mAdapter);
                mpDialog.dismiss();
            }

            @Override
            public void startElement(String uri, String localName,
                    String qName, Attributes attributes) throws SAXException {
                super.startElement(uri, localName, qName, attributes);
                // nickName text goes to setNickName through RSS_MONEY, and Num text goes to setNum
                // through RSS_TYPEID; msg starts a new Record.
                if (localName.equals("xml")) {
                    currentstate = 0;
                } else if (localName.equals("nickName")) {
                    currentstate = RSS_MONEY;
                } else if (localName.equals("msg")) {
                    record = new Record();
                } else if (localName.equals("Num")) {
                    currentstate = RSS_TYPEID;
                } else {
                    currentstate = 0;
                }

            }

            @Override
            public void endElement(String uri, String localName, String qName)
                    throws SAXException {
                super.endElement(uri, localName, qName);
                // A record is added only when its msg closes, after both of its fields have been
                // read.
                if ("msg".equals(qName)) {
                    array.add(record);
                }
            }

            @Override
            public void characters(char[] ch, int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
                String theString = new String(ch, start, length);
                // Only the two states set in startElement are handled; any other text is ignored.
                switch (currentstate) {
                case RSS_TYPEID:
                    record.setNum(theString);
                    currentstate = 0;
                    break;
                case RSS_MONEY:
                    record.setNickName(theString);
                    currentstate = 0;
                    break;

                default:
                    break;
                }
            }
        }

    }

    /**
     * Row adapter over array; getItem returns null and getItemId returns 0 for every row, so only
     * getView and getCount carry data.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is never reused; passing a
            // null parent means the layout params from the row's root are not applied.
            View retval = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.record_item, null);

            TextView title = retval.findViewById(R.id.rlist_nickName);
            TextView num = retval.findViewById(R.id.rlist_num);

            // Each row shows the record's nick name and its Num value at the same position in
            // array.
            title.setText(array.get(position).getNickName());
            num.setText(array.get(position).getNum());
            return retval;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // array is set by startDocument of the record parse before this adapter is attached,
            // so it is not null when the list asks for the count.
            return array.size();
        }
    };
}
