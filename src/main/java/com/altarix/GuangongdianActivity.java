/*
 * Runs a temple altar screen. On creation it reads the user's name, id, VIP level and progress
 * from the launching intent, fills the header, and asks the server for the goods placed on the
 * altar for god id 5. httpGetTask1 parses the XML reply into the shared goods list and draws each
 * recognised offering into the next free altar slot, along with the incense and lamp images.
 * Tapping incense or lamp sends an httpGetTask order whose "ok" reply relaunches this screen so
 * the altar reloads; other buttons open sibling screens with the same user extras. Music starts on
 * create, resume and restart and pauses on stop unless num marks a move to another screen, and one
 * spinner, shared by both requests, is closed when a reply is handled or when handler gets a
 * failure message.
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import tools.Music;

import view.MyProgressbar;

/**
 * 关公殿场景
 */
public class GuangongdianActivity extends Activity implements View.OnClickListener {
    /**
     * Assigned this instance in onCreate; a later instance of the screen replaces it.
     */
    public static Activity activity;
    // 界面图标
    private ImageView back, backmap, gongfeng, setting, qiandao, libao, cangku, zahuopu,
            chongzhi, shangxiang, diandeng, lazhu1, lazhu2, xiang, xuyuan;
    /**
     * Altar contents from the latest goods reply. Null until the first reply starts parsing,
     * replaced by a new list at each document start, and read by the offering button to count used
     * slots.
     */
    private ArrayList<Goods> goods;
    private String uid, user;
    private int level;
    private String isNew;
    // 用户名和等级
    private TextView username, viplevel;
    private MyProgressbar vipProgressBar;
    /**
     * VIP progress from the launching intent, shown against the bar maximum of 10000 and passed on
     * unchanged to every screen opened from here.
     */
    private int progress;
    // 网络请求失败时提示并关闭加载框
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Toast.makeText(GuangongdianActivity.this, "请求失败，请重试！", Toast.LENGTH_LONG).show();
                mpDialog.dismiss();
            }
        }
    };
    /**
     * With 1, onStop pauses the music. Paths that move to another screen of the app set it to 2
     * first so the music keeps playing through the change; onRestart sets it back to 1. Paths that
     * leave it at 1 (settings, sign-in, gift, recharge) pause the music when this screen stops.
     */
    private int num = 1;
    /**
     * Single spinner shared by both request types: showProgressDialog replaces it, and the reply
     * handlers or the failure message dismiss it.
     */
    private ProgressDialog mpDialog;
    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    /**
     * Altar slots in fill order, where slot i shows the i-th recognised offering. The order
     * follows the assignments in initview, not the numbers in the view ids, so slot 0 is
     * guangongdian_image02 and slot 2 is guangongdian_image01.
     */
    private ImageView[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guangongdian_activity_layout);
        // The launching intent must carry extras, and every screen opened from here passes the
        // same keys back. getInt gives 0 for a missing progress or level, and getString gives
        // null.
        progress = getIntent().getExtras().getInt("progress");
        isNew = getIntent().getExtras().getString("isNew");
        user = getIntent().getExtras().getString("user");
        level = getIntent().getExtras().getInt("level");
        uid = getIntent().getExtras().getString("uid");
        activity = this;
        // 开始播放背景音乐
        if (Music.MusicOn)
            Music.start(this, R.raw.xianlingdfian, true);
        // initview fills the header from the extras read above, so those reads must come first.
        initview();
        intidata();
    }

    /**
     * 回到前台时，若音乐开启则播放背景音乐
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Music.MusicOn)
            Music.start(this, R.raw.xianlingdfian, true);
    }

    /**
     * 销毁后手动请求垃圾回收
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * 在stop周期时暂停背景音乐；跳转到其他页面前num被设为2，此时不暂停
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (num == 1)
            Music.pause();
    }

    /**
     * 按返回键时结束页面，并设置num使onStop不暂停音乐
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key's down event. Finishing with num set to 2 keeps the music
        // playing for the screen underneath. Every other key goes to the default handling.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            num = 2;
            this.finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * stop中停止了就得在restart中再开始
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: the next stop (such as home) pauses the music again.
        num = 1;
        if (Music.MusicOn)
            Music.start(this, R.raw.xianlingdfian, true);
    }

    /**
     * 获取关公殿供台上的物品
     */
    private void intidata() {
        // Parameters for the altar goods: the user id, god id 5 and the fixed a value sent with
        // every request on this screen. The spinner shown before execute stays up until
        // endDocument, a parse exception or a failure message closes it.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("a", "0.19129645405337214");
        data.put("uid", uid);
        data.put("godID", "5");
        showProgressDialog(this, "正在用意念加载！");
        new httpGetTask1(data).execute(Config.GETGODGOODS_URL);
    }

    /**
     * Binds the views and wires clicks. This activity is the listener for each button wired here,
     * and onClick tells them apart by view id.
     */
    private void initview() {
        username = findViewById(R.id.txusername);// 用户名
        viplevel = findViewById(R.id.tvvip);// vip等级
        vipProgressBar = findViewById(R.id.vipprogressBar);// vip进度条
        // The progress extra is applied against this maximum, so a progress of 2500 is one quarter
        // of it.
        vipProgressBar.setMax(10000);
        setting = findViewById(R.id.setting);// 设置按钮
        qiandao = findViewById(R.id.ivqiandao);// 签到
        libao = findViewById(R.id.ivlibao);// 新人礼包
        cangku = findViewById(R.id.ivcangku);// 仓库
        zahuopu = findViewById(R.id.ivzahuo);// 杂货铺
        chongzhi = findViewById(R.id.ivchongzhi);// 充值

        backmap = findViewById(R.id.ivbackmap); // 返回地图
        backmap.setOnClickListener(this);
        image1 = findViewById(R.id.guangongdian_image02);
        image2 = findViewById(R.id.guangongdian_image03);
        image3 = findViewById(R.id.guangongdian_image01);
        image4 = findViewById(R.id.guangongdian_image04);
        image5 = findViewById(R.id.guangongdian_image07);
        image6 = findViewById(R.id.guangongdian_image06);
        image7 = findViewById(R.id.guangongdian_image08);
        image8 = findViewById(R.id.guangongdian_image05);
        image9 = findViewById(R.id.guangongdian_image09);
        lazhu1 = findViewById(R.id.guangongdian_lazhu);
        lazhu2 = findViewById(R.id.guangongdian_lazhuyou);
        xiang = findViewById(R.id.guangongdian_xiang);
        xuyuan = findViewById(R.id.guangongdian_xuyuan);
        shangxiang = findViewById(R.id.guangongdian_shangxiang);
        diandeng = findViewById(R.id.guangongdian_diandeng);
        gongfeng = findViewById(R.id.guangongdian_gongfeng);
        back = findViewById(R.id.guangongdian_fanhui);
        // Slot order for the offerings drawn in endDocument. Reordering these assignments changes
        // where each offering appears on the altar.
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

        // 加载用户名
        username.setText(user);
        // 加载进度条进度
        vipProgressBar.setProgress(progress);
        // 加载VIP等级
        if (level == 1) {
            viplevel.setText("VIP初");

        } else if (level == 2) {
            viplevel.setText("VIP中");

        } else if (level == 3) {
            viplevel.setText("VIP高");

        }
    }

    @Override
    public void onClick(View v) {
        // Every screen opened from here gets the same user extras plus godID "5" and type 3.
        Bundle bundle = new Bundle();
        bundle.putInt("progress", this.progress);
        bundle.putString("user", this.user);
        bundle.putString("isNew", this.isNew);
        bundle.putString("uid", this.uid);
        bundle.putInt("level", this.level);
        bundle.putString("godID", "5");
        bundle.putInt("type", 3);
        switch (v.getId()) {
            // Incense (typeID 14) and lamp (typeID 15) differ only in typeID. Both post to the
            // set-products URL and rely on httpGetTask to reload the screen on an ok reply. num is
            // set first because that reload starts a new copy of this screen, and the music must
            // not pause when this one stops.
            case R.id.guangongdian_shangxiang:
                num = 2;
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("a", "0.19129645405337214");
                data.put("uid", uid);
                data.put("godID", "5");
                data.put("typeID", "14");
                showProgressDialog(GuangongdianActivity.this, "正在用意念加载！");
                new httpGetTask(data).execute(Config.SETGODPRODUCTS_URL);
                break;
            case R.id.guangongdian_diandeng:
                num = 2;
                HashMap<String, String> data1 = new HashMap<String, String>();
                data1.put("a", "0.19129645405337214");
                data1.put("uid", uid);
                data1.put("godID", "5");
                data1.put("typeID", "15");
                showProgressDialog(GuangongdianActivity.this, "正在用意念加载！");
                new httpGetTask(data1).execute(Config.SETGODPRODUCTS_URL);
                break;
            case R.id.guangongdian_gongfeng:
                // goods stays null until the first goods reply has been parsed, so the screen
                // opens before the altar loads. The limit counts the offerings only, not incense
                // (檀香) and oil lamps (油灯) that take no slot, so nine or more offerings block the
                // offering screen.
                int offered = 0;
                for (int i = 0; goods != null && i < goods.size(); i++) {
                    if (!"檀香".equals(goods.get(i).getItemName()) && !"油灯".equals(goods.get(i).getItemName())) {
                        offered++;
                    }
                }
                // Example: goods of 檀香, 油灯 and nine fruits give offered 9, so the full-altar toast
                // shows. Eight fruits plus 檀香 give 8, and the offering screen opens.
                if (offered < 9) {
                    num = 2;
                    Intent intent = new Intent(GuangongdianActivity.this,
                            GongpinActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(GuangongdianActivity.this, "供台已经满了", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same as the back key: finishes with the music left playing.
            case R.id.guangongdian_fanhui:
                num = 2;
                this.finish();
                break;
            case R.id.guangongdian_xuyuan:
                // Opens the message screen and finishes this one, so leaving that screen does not
                // return here.
                num = 2;
                Intent gxuyuanintent = new Intent(GuangongdianActivity.this,
                        GetMessage.class);
                gxuyuanintent.putExtras(bundle);
                startActivity(gxuyuanintent);
                GuangongdianActivity.this.finish();
                break;
            case R.id.setting:
                Toast.makeText(GuangongdianActivity.this, "设置", Toast.LENGTH_SHORT).show();
                Intent setintent = new Intent(GuangongdianActivity.this, Setting.class);
                setintent.putExtras(bundle);
                startActivity(setintent);
                break;
            case R.id.ivbackmap:
                // The map starts its own music, which this screen's onStop must not pause.
                num = 2;
                GuangongdianActivity.this.finish();
                break;
            case R.id.ivqiandao:
                Intent signintent = new Intent(GuangongdianActivity.this,
                        GetSignActivity.class);
                signintent.putExtras(bundle);
                startActivity(signintent);
                break;
            case R.id.ivlibao:
                // Opens the gift screen only when isNew is "1" or "0", both in the same way. Any
                // other value, null included, makes this tap do nothing.
                if ("1".equals(isNew)) {
                    Intent intent = new Intent(GuangongdianActivity.this,
                            NewUsergift.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if ("0".equals(isNew)) {
                    Intent intent = new Intent(GuangongdianActivity.this,
                            NewUsergift.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.ivcangku:
                num = 2;
                Toast.makeText(GuangongdianActivity.this, "欢迎来到仓库",
                        Toast.LENGTH_SHORT).show();
                Intent storeintent = new Intent(GuangongdianActivity.this,
                        MyStore.class);
                storeintent.putExtras(bundle);
                startActivity(storeintent);
                break;
            case R.id.ivzahuo:
                num = 2;
                Toast.makeText(GuangongdianActivity.this, "欢迎来到杂货铺",
                        Toast.LENGTH_SHORT).show();
                Intent shopintent = new Intent(GuangongdianActivity.this,
                        ShopActivity.class);
                shopintent.putExtras(bundle);
                startActivity(shopintent);
                break;
            case R.id.ivchongzhi:
                Intent intent = new Intent(GuangongdianActivity.this,
                        ChongzhiActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    // 显示加载进度的圆
    public void showProgressDialog(Context context, String str) {
        // Each call makes a fresh dialog and drops the reference to the previous one, so only the
        // newest dialog can be dismissed later. It can't be cancelled, so the user waits until a
        // reply or a failure closes it.
        mpDialog = null;
        mpDialog = new ProgressDialog(context);
        mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置成旋转的圆样式
        mpDialog.setMessage(str);
        mpDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        mpDialog.show();
    }

    /**
     * Puts the drawable for a known offering name into slot num and returns true. An unknown name
     * changes nothing and returns false, so endDocument keeps that slot free for the next item.
     * Names must match exactly, so a name with stray spaces counts as unknown. num must be below
     * 9, the length of images.
     */
    private boolean setimage(String itemname, int num) {
        boolean f = true;
        if ("蛋糕".equals(itemname)) {
            images[num].setImageResource(R.drawable.dangao);
        } else if ("草莓".equals(itemname)) {
            images[num].setImageResource(R.drawable.caomei);
        } else if ("香梨".equals(itemname)) {
            images[num].setImageResource(R.drawable.yali);
        } else if ("馒头".equals(itemname)) {
            images[num].setImageResource(R.drawable.mantou);
        } else if ("熏猪头".equals(itemname)) {
            images[num].setImageResource(R.drawable.zhutou);
        } else if ("烧鸡".equals(itemname)) {
            images[num].setImageResource(R.drawable.shaoji);
        } else if ("小熊猫香烟".equals(itemname)) {
            images[num].setImageResource(R.drawable.xiaoxiongmao);
        } else if ("中华香烟".equals(itemname)) {
            images[num].setImageResource(R.drawable.zhonghua);
        } else if ("XO洋酒".equals(itemname)) {
            images[num].setImageResource(R.drawable.yangjiu);
        } else if ("烧酒".equals(itemname)) {
            images[num].setImageResource(R.drawable.baijiu);
        } else if ("蜡烛".equals(itemname)) {
            images[num].setImageResource(R.drawable.lazhu2);
        } else if ("苹果".equals(itemname)) {
            images[num].setImageResource(R.drawable.pingguo);
        } else if ("净水".equals(itemname)) {
            images[num].setImageResource(R.drawable.jingshui);
        } else if ("康乃馨".equals(itemname)) {
            images[num].setImageResource(R.drawable.kangnaixin);
        } else if ("黄玫瑰".equals(itemname)) {
            images[num].setImageResource(R.drawable.huangmeigui);
        } else if ("金钥匙".equals(itemname)) {
            images[num].setImageResource(R.drawable.jinyaoshi);
        } else if ("圆梦石".equals(itemname)) {
            images[num].setImageResource(R.drawable.yuanmengshi);
        } else if ("桃花水晶石".equals(itemname)) {
            images[num].setImageResource(R.drawable.shuijingshi);
        } else if ("香蕉".equals(itemname)) {
            images[num].setImageResource(R.drawable.xiangjiao);
        } else if ("葡萄".equals(itemname)) {
            images[num].setImageResource(R.drawable.putao);
        } else if ("水蜜桃".equals(itemname)) {
            images[num].setImageResource(R.drawable.shuimitao);
        } else if ("水果拼盘".equals(itemname)) {
            images[num].setImageResource(R.drawable.shuiguopinpan);
        } else if ("大米饭".equals(itemname)) {
            images[num].setImageResource(R.drawable.damifan);
        } else if ("红烧鱼".equals(itemname)) {
            images[num].setImageResource(R.drawable.hongshaoyu);
        } else if ("粽子".equals(itemname)) {
            images[num].setImageResource(R.drawable.zongzi);
        } else if ("月饼".equals(itemname)) {
            images[num].setImageResource(R.drawable.yuebing);
        } else {
            f = false;
        }
        return f;
    }

    /**
     * Sends an incense or lamp order and acts on the text of the msg element in the XML reply.
     */
    class httpGetTask extends AsyncTask<String, String, String> {
        HashMap<String, String> data = new HashMap<String, String>();

        private httpGetTask(HashMap<String, String> data) {
            super();
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String rsp = null;
            try {
                // Runs off the main thread. On any exception the failure message is posted and
                // null is returned, which onPostExecute then ignores, so the failure is reported
                // once.
                rsp = NetWork.sendGetRequest(params[0], data, "utf-8");
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A non-empty reply closes the spinner before parsing, because what follows either
            // relaunches the screen or shows the server's text.
            if (!TextUtils.isEmpty(result)) {
                mpDialog.dismiss(); // 消除加载圈圈
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    // 获得解析器
                    XMLReader xmlReader = saxParser.getXMLReader();
                    // 不解析外部实体
                    xmlReader.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    // 得到事件处理器
                    MyHandler userHandler = new MyHandler();
                    // 绑定事件
                    xmlReader.setContentHandler(userHandler);
                    // 解析
                    xmlReader.parse(new InputSource(new StringReader(result)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (result != null) {
                // An empty reply fails as a request that throws does.
                handler.sendEmptyMessage(1);
            }
        }

        /**
         * Acts only on text inside a msg element. tempName holds the open element's local name and
         * is cleared at its end tag, so text between elements is ignored.
         */
        public class MyHandler extends DefaultHandler {
            private String tempName;

            public MyHandler() {
                super();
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
                if ("msg".equals(tempName)) {
                    // An exact "ok" relaunches this screen with the five user extras and finishes
                    // the current one, so the fresh copy fetches the updated altar. Any other msg
                    // text is shown as it is in a toast.
                    if ("ok".equals(new String(ch, start, length))) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress", progress);
                        bundle.putString("user", user);
                        bundle.putString("isNew", isNew);
                        bundle.putString("uid", uid);
                        bundle.putInt("level", level);
                        Intent reloadintent = new Intent(
                                GuangongdianActivity.this, GuangongdianActivity.class);
                        reloadintent.putExtras(bundle);
                        startActivity(reloadintent);
                        GuangongdianActivity.this.finish();
                    } else {
                        Toast.makeText(GuangongdianActivity.this,
                                new String(ch, start, length), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    // 获取商品
    class httpGetTask1 extends AsyncTask<String, String, String> {
        HashMap<String, String> data = new HashMap<String, String>();

        private httpGetTask1(HashMap<String, String> data) {
            super();
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String rsp = null;
            try {
                rsp = NetWork.sendGetRequest(params[0], data, "utf-8");
            } catch (Exception e) {
                // Same failure path as httpGetTask: the message is posted here, and the null
                // result makes onPostExecute do nothing more.
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            return rsp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Unlike httpGetTask, the spinner stays up until endDocument has drawn the altar. A
            // parse exception posts the failure message instead, which also closes it.
            if (!TextUtils.isEmpty(result)) {
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser saxParser = spf.newSAXParser();
                    // 获得解析器
                    XMLReader xmlReader = saxParser.getXMLReader();
                    // 不解析外部实体
                    xmlReader.setEntityResolver(new EntityResolver() {
                        @Override
                        public InputSource resolveEntity(String publicId, String systemId) {
                            return new InputSource(new StringReader(""));
                        }
                    });
                    // 得到事件处理器
                    MyHandler userHandler = new MyHandler();
                    // 绑定事件
                    xmlReader.setContentHandler(userHandler);
                    // 解析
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

        /**
         * Builds one Goods per item element and keeps only the text of its typeID and itemName
         * children. currentstate records which of those two the next text belongs to.
         */
        public class MyHandler extends DefaultHandler {
            private final int RSS_TITLE = 1;
            private final int RSS_LINK = 2;
            private final int RSS_DESCRIPTION = 3;
            private final int RSS_CATEGORY = 4;
            private final int RSS_PUBDATE = 5;
            private final int RSS_HUODE = 6;
            private final int RSS_VALIDITY = 7;
            private final int RSS_TYPEID = 8;
            private final int RSS_MONEY = 9;
            /**
             * Zero means incoming text is ignored. Only RSS_TITLE and RSS_TYPEID make characters
             * store anything.
             */
            int currentstate = 0;
            Goods good;
            private String tempName;

            public MyHandler() {
                super();
            }

            @Override
            public void startDocument() throws SAXException {
                super.startDocument();
                // A fresh list at each document start, so after a parse goods holds only this
                // reply's items.
                goods = new ArrayList<Goods>();
            }

            @Override
            public void endDocument() throws SAXException {
                // num counts filled altar slots and hides the activity field of the same name.
                // Example: 蛋糕, 檀香, an unknown name, then 草莓 put 蛋糕 in slot 0, show the incense
                // image, draw nothing for the unknown name and put 草莓 in slot 1. Any 油灯 entry
                // gives both lamp views the same image.
                int num = 0;
                for (int i = 0; i < goods.size(); i++) {
                    if ("檀香".equals(goods.get(i).getItemName())) {
                        xiang.setImageResource(R.drawable.xiang);
                    } else if ("油灯".equals(goods.get(i).getItemName())) {
                        lazhu1.setImageResource(R.drawable.lazhu1);
                        lazhu2.setImageResource(R.drawable.lazhu1);
                    } else {
                        boolean f = setimage(goods.get(i).getItemName(), num);
                        if (f) {
                            num++;
                        }
                    }
                }
                // Dismissed only after drawing, so the spinner covers the whole load.
                mpDialog.dismiss();
            }

            @Override
            public void startElement(String uri, String localName,
                                     String qName, Attributes attributes) throws SAXException {
                super.startElement(uri, localName, qName, attributes);
                // The xml root and any element other than item, typeID or itemName reset
                // currentstate to 0, so their text is dropped.
                if (localName.equals("xml")) {
                    currentstate = 0;
                } else if (localName.equals("item")) {
                    // Opens a new Goods, and the text of its typeID and itemName children is
                    // stored into it.
                    good = new Goods();
                } else if (localName.equals("typeID")) {
                    currentstate = RSS_TYPEID;
                } else if (localName.equals("itemName")) {
                    currentstate = RSS_TITLE;
                } else {
                    currentstate = 0;
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName)
                    throws SAXException {
                super.endElement(uri, localName, qName);
                // Appended at the item end tag, once all its children have been read.
                if ("item".equals(qName)) {
                    GuangongdianActivity.this.goods.add(good);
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
                        // endElement does not reset currentstate, so without this reset the
                        // whitespace after the closing tag would overwrite the stored name.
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
