/*
 * Holds the server endpoint addresses as public static strings, which the app reads by name
 * wherever it sends a request. Nothing here builds requests or joins parameters, so callers take a
 * field and add their own query or body. The fields are not final, so any code can reassign one at
 * runtime and every later reader sees the new address.
 */
package net;

public class Config {
	/**
	 * LOGIN_URL and REGIST_URL hold the same page, so changing one without the other sends the two
	 * flows to different addresses.
	 */
	public static String LOGIN_URL = "http://www.app-server.example/Index.aspx";
	/**
	 * Most endpoints sit under the XML folder of one host, and no shared base string is used, so
	 * moving the host means editing every field.
	 */
	public static String MAINDATA_URL = "http://www.app-server.example/XML/GetUserInfo.aspx";
	public static String JUANZENGYUANBAO_URL = "http://www.app-server.example/XML/SetGongDeIngot.aspx";
	public static String GETYUANBAO_URL = "http://www.app-server.example/XML/GetGongDeIngot.aspx";
	public static String MYSTORE_URL = "http://www.app-server.example/XML/GetMyProducts.aspx";
	public static String SALE_URL = "http://www.app-server.example/XML/SetSellMyProduct.aspx";
	public static String NEWUSERGIFT_URL = "http://www.app-server.example/XML/GetNovicePackage.aspx";
	public static String SIGN_URL = "http://www.app-server.example/XML/GetSignPackage.aspx";
	public static String SHOP_URL = "http://www.app-server.example/XML/GetShopInfo.aspx";
	public static String SHOPBUY_URL = "http://www.app-server.example/XML/SetBuyProduct.aspx";
	public static String GETGODGOODS_URL = "http://www.app-server.example/XML/GetGodProducts.aspx";
	public static String SETGODPRODUCTS_URL = "http://www.app-server.example/XML/SetGodProducts.aspx";

	/**
	 * Endpoints come in Get and Set pairs on one resource name, such as GetHuangYan here and
	 * SetHuangYan below, so keep both halves on the same host when editing.
	 */
	public static String GETHUANGYAN_URL = "http://www.app-server.example/XML/GetHuangYan.aspx";
	public static String JIBAI_URL = "http://www.app-server.example/XML/SetHuangYan.aspx";
	public static String GETMYADD_URL = "http://www.app-server.example/XML/GetMyAdditional.aspx";
	public static String GETEMPTY_URL = "http://www.app-server.example/XML/GetEmptyAdditional.aspx";
	public static String SETBUY_URL = "http://www.app-server.example/XML/SetBuyAdditional.aspx";
	public static String GETGOODS_URL = "http://www.app-server.example/XML/GetMyAdditionalProducts.aspx";
	public static String SETMYGODPRODUCTS_URL = "http://www.app-server.example/XML/SetMyAdditionalProducts.aspx";

	public static String CHECKNAME_URL = "http://www.app-server.example/XML/CheckName.aspx";
	public static String REGIST_URL = "http://www.app-server.example/Index.aspx";

	public static String CHOUQIAN_URL = "http://www.app-server.example/XML/SetGuanYing.aspx";

	public static String CHOUQIANPEOPLE_URL = "http://www.app-server.example/XML/GetGuanYing.aspx";
	public static String XIUGAI_URL = "http://www.app-server.example/XML/SetUpdateAdditional.aspx";
	/**
	 * CHONGZHI_URL, like LOGIN_URL, is a root page outside the XML folder, unlike the rest.
	 */
	public static String CHONGZHI_URL = "http://www.app-server.example/AlipayInterface.aspx";

	public static String GETMESSAGE_URL = "http://www.app-server.example/XML/GetMessages.aspx";
	public static String SETMESSAGE_URL = "http://www.app-server.example/XML/SetMessages.aspx";

	public static String GETRECORD_URL = "http://www.app-server.example/XML/GetPurchaseRecords.aspx";

	public static String GETPUBLISH_URL = "http://www.app-server.example/XML/GetPublish.aspx";

	public static String CYBEDEX_URL = "http://www.app-server.example/XML/GetSearchLuckLoveNum.aspx";

	public static String JIBAIXIANZI_URL = "http://www.app-server.example/XML/SetWorship.aspx";

	public static String JIAQIANGTAOHUA_URL = "http://www.app-server.example/XML/SetLuckLoveNumber.aspx";

	public static String ZHOUGONGSEARCH_URL = "http://www.app-server.example/XML/GetOneiromancy.aspx";

	public static String OPEN_URL = "http://www.app-server.example/XML/SetOpenTreasure.aspx";
	public static String HITCOUNT_URL = "http://www.app-server.example/XML/GetPlayGame.aspx";
	public static String SETSCORE_URL = "http://www.app-server.example/XML/SetPlayGame.aspx";
	public static String GETOPEN_URL = "http://www.app-server.example/XML/GetOpenTreasureRecords.aspx";
	public static String HITSCORE_URL = "http://www.app-server.example/XML/GetGameRanking.aspx";

	public static String JIBAINUM_URL = "http://www.app-server.example/XML/GetCountByGod.aspx";

	public static String GETLIWU_URL = "http://www.app-server.example/XML/GetLoginFlashTips.aspx";

	public static String GETDINGDAN_URL = "http://www.app-server.example/XML/CreateOrderList.aspx";

	/**
	 * GETPOSTORDER drops the _URL suffix the other fields use, so a search for that suffix will
	 * miss it.
	 */
	public static String GETPOSTORDER = "http://www.app-server.example/XML/FinishOrderList.aspx";
}
