/*
 * Holds the settings of one "loadpage" jump: the target page type, its URL and title, and many
 * display and navigation flags. Callers fill it through setters and read it back through getters.
 * The constructor fixes the action name. check() validates only the page type. toJson() and
 * toAllJson() rebuild JSON text from the fields, and each writes a different set of keys. The
 * PAGE_TYPE_ and TOP_RIGHT_FLAG_ constants list the string values the fields are compared with,
 * and help() returns fixed reference text describing the protocol keys.
 */
package com.dortefen.frame.parse.beans;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.beans.AbstractPageJumpBean;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * A mutable bean, usually one instance per jump; no method here synchronizes, so any sharing
 * across threads has to be coordinated by the caller.
 */
public class PageJumpBean extends AbstractPageJumpBean {

	/**
	 * This fixed version id is used by Java serialization, so changing fields incompatibly without
	 * changing it can break the reading of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	// 加载页面
	private String action;

	// 跳转来源
	public enum SourceFlag {
		/**
		 * fromHistory, fromCollectHistory, fromShortCut and fromFoot each test for exactly one
		 * constant; JS and NEARMAP have no such helper and show only through getSourceFlag or
		 * fromWhere.
		 */
		JS, // 普通跳转的前缀
		FOOT, // 从足迹跳转
		NEARMAP, // 从附近地图跳转
		SIFTHIS, // 从筛选记录跳转
		SHORTCUT, // 从快捷筛选条目跳转
		COLHIS
		// 从收藏历史记录跳转
	}

	public static final String REQUEST_POST = "post";

	/**
	 * Kept beside the parsed fields but never written by toJson or toAllJson, which rebuild their
	 * output from the individual fields instead.
	 */
	private String actionJson;

	private String url;

	/**
	 * The only field that check() validates, and in both serializers it decides whether the
	 * collection keys are written: they are added only when it equals PAGE_TYPE_DETAIL.
	 */
	private String pageType;

	/**
	 * Serialized only by toAllJson, under the key list_name.
	 */
	private String listname; // 列表页面列表项名称

	private String title;
	// 追加web页面的收藏地址
	private String collectionUrl;

	private boolean showArea = false;

	private boolean isFinish = false;

	private boolean showPub = false;

	private boolean backToRoot = false;

	/**
	 * Stored exactly as given; check() does not compare it with the TOP_RIGHT_FLAG_ values, so any
	 * string reaches the serialized top_right key.
	 */
	private String topRight;
	// 是否记录最近的
	private boolean recordRecent = false;
	// 是否显示筛选记录
	private boolean showSift = false;

	/**
	 * Serialized under the key recovery in both toJson and toAllJson.
	 */
	private boolean supportRecovery = false;
	// 定位要求，取值0/1/2
	private int locateDemand;

	// 跳转来源，默认为JS
	private SourceFlag sourceFlag = SourceFlag.JS;

	/**
	 * Written only by toAllJson, under the key full.
	 */
	private boolean full;

	// 列表页支持区域筛选的城市
	private String supportcity;
	// 是否支持下拉刷新
	private boolean supportPullRefresh;
	//是否支持url跳转的参数格式，默认支持
	private boolean supportUrlFormat = true;
	//是否支持url跳转新url的参数city默认不支持
	private boolean supportUrlCity = false;

	/**
	 * 是否不记录足迹，默认记录
	 */
	private boolean nostep;
	/**
	 * Written only by toAllJson, under the key anim.
	 */
	private String anim;

	/**
	 * Serialized inverted, as hide_collection, and only for detail pages; for example, false here
	 * is written as hide_collection=true.
	 */
	private boolean showCollectionBtn = false;

	/**
	 * Written only by toAllJson, under the key partner.
	 */
	private boolean partner;

	/**
	 * Neither serializer writes this field, so it is lost when a bean is round-tripped through
	 * toJson or toAllJson.
	 */
	private String requestType;

	/**
	 * Written only by toAllJson, together with categoryid.
	 */
	private String tradeline;

	private String categoryId;

	// 回退制定页面
	private String backProtocol;
	//是否支持放大
	private boolean supportZoom;

	private String backType;
	//点击埋点
	private String mark;
	/**
	 * Written only by toJson; toAllJson leaves this key out.
	 */
	private String domainTips;
	/**
	 * The getter returns, and the setter stores, this same map instance without copying it, so a
	 * caller that changes the returned map changes what later serialization writes.
	 */
	private HashMap<String, String> logParamMap;

	/**
	 * Included in the JSON only when non-empty.
	 */
	private String jsCallback;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getTradeline() {
		return tradeline;
	}

	public void setTradeline(String tradeline) {
		this.tradeline = tradeline;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Passes loadpage to the superclass and also stores it in the local action field, which
	 * getAction returns. A later setAction therefore changes what the serializers write under
	 * action, but not the value given to the superclass.
	 */
	public PageJumpBean() {
		super("loadpage");
		setAction("loadpage");
	}

	public static final String PAGE_TYPE_LIST = "list";

	public static final String PAGE_TYPE_MAIN = "main";

	public static final String PAGE_TYPE_SETTING = "setting";

	public static final String PAGE_TYPE_PERSONCENTER = "personcenter";

	public static final String PAGE_TYPE_CHILD_CATE = "childcate";

	public static final String PAGE_TYPE_CAMERA = "camera";

	public static final String PAGE_TYPE_HOTAPP = "hotapp";

	public static final String PAGE_TYPE_USERFEEDBACK = "userfeedback";

	public static final String PAGE_TYPE_USERHELP = "userhelp";

	public static final String PAGE_TYPE_ABOUT = "about";

	public static final String PAGE_TYPE_CHANGECITY = "changecity";

	public static final String PAGE_TYPE_RECRUIT_CATE = "recruitcate";

	public static final String PAGE_TYPE_REFRESH_REMIND = "refreshRemind";
	
	/**
	 * The one page type that both serializers compare against, to decide whether hide_collection
	 * and url_collection are written.
	 */
	public static final String PAGE_TYPE_DETAIL = "detail";

	public static final String PAGE_TYPE_LINK = "link";

	public static final String PAGE_TYPE_LOGIN = "login";

	public static final String PAGE_TYPE_WINDOW = "window";

	public static final String PAGE_TYPE_GROUP_BUY_NEAR = "neargroup";

	public static final String PAGE_TYPE_GROUP_BUY_SEARCH = "groupsearch";

	public static final String PAGE_TYPE_GROUP_BUY_HOME = "groupbuy";

	public static final String PAGE_TYPE_NEAR_LIST = "nearlist";

	public static final String PAGE_TYPE_MYBANGBANG = "mybangbang";

	public static final String PAGE_TYPE_MYRECRUITMENT = "myrecruitment";

	public static final String PAGE_TYPE_MYFAVOR = "myfavor";

	public static final String PAGE_TYPE_GUESSFAVOR = "guessfavor";

	public static final String PAGE_TYPE_MSG_CENTER = "msgcenter";

	public static final String PAGE_TYPE_MORE = "more";

	public static final String PAGE_TYPE_MYHISTORY = "myhistory";

	public static final String PAGE_TYPE_BACK_RELOAD = "backreload";

	public static final String PAGE_TYPE_PUBLISH = "publish";

	public static final String PAGE_TYPE_PUBLISH_CATEGORY = "publish_category";

	public static final String PAGE_TYPE_SEARCH_CATE = "searchcate";

	public static final String PAGE_TYPE_SEARCH_RESULT_LIST = "searchresultlist";

	// 我的发布
	public static final String PAGE_TYPE_MYPUBLISH = "mypublish";

	// 订阅页面
	public static final String PAGE_TYPE_SUBSCRIPTION = "subscription";
	// 我的订阅列表页面
	public static final String PAGE_TYPE_SUBSCRIPTION_LIST = "subscription_list";
	public static final String PAGE_TYPE_WEATHER = "weather";
    

	// 我的预约
	public static final String PAGE_TYPE_MYAPPOINTMENT = "myappointment";

	public static final String PAGE_TYPE_WEB_COMMON = "common"; // 通用

	public static final String PAGE_TYPE_MYSHOP = "myshop";

	// 聊天界面
	public static final String PAGE_TYPE_CHAT_DETAIL = "chatdetail";
	
	// 用户任务中心
	public static final String PAGE_TYPE_TASK_CENTER = "taskCenter";

	// URL跳转
	public static final String PAGE_TYPE_LINK_POST = "link_post";

	// 消息盒子
	public static final String PAGE_TYPE_MYMESSAGE = "mymessage";

	/**
	 * Values for topRight; this class stores topRight as given and never compares it with these
	 * flags.
	 */
	public static final String TOP_RIGHT_FLAG_SEARCH = "sou";

	public static final String TOP_RIGHT_FLAG_MAP = "map";

	public static final String TOP_RIGHT_FLAG_HTDE = "hide";

	public boolean isSupportPullRefresh() {
		return supportPullRefresh;
	}

	public void setSupportPullRefresh(boolean supportPullRefresh) {
		this.supportPullRefresh = supportPullRefresh;
	}

	/**
	 * Returns the local field rather than the name given to the superclass, so a value from
	 * setAction takes precedence.
	 */
	@Override
	public String getAction() {
		return action;
	}

	/**
	 * Returns the first validation error, or null when everything passes. Only pagetype is
	 * checked, through the inherited judgeValueLegal, so its rules for a missing or unknown value
	 * come from the superclass.
	 */
	@Override
	protected ActionBean.WebActionErr check() {
		ActionBean.WebActionErr err = judgeValueLegal("pagetype", pageType);
		if (err != null) {
			return err;
		}
		return null;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionJson() {
		return actionJson;
	}

	public void setActionJson(String actionJson) {
		this.actionJson = actionJson;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getListname() {
		return listname;
	}

	public void setListname(String listname) {
		this.listname = listname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isShowArea() {
		return showArea;
	}

	public void setShowArea(boolean showArea) {
		this.showArea = showArea;
	}

	/**
	 * Because the field is named isFinish, the getter is isFinish() and the setter is setFinish();
	 * both serializers write it as isfinish.
	 */
	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public boolean isShowPub() {
		return showPub;
	}

	public void setShowPub(boolean showPub) {
		this.showPub = showPub;
	}

	public boolean isBackToRoot() {
		return backToRoot;
	}

	public void setBackToRoot(boolean backToRoot) {
		this.backToRoot = backToRoot;
	}

	public String getTopRight() {
		return topRight;
	}

	public void setTopRight(String topRight) {
		this.topRight = topRight;
	}

	public boolean isRecordRecent() {
		return recordRecent;
	}

	public void setRecordRecent(boolean recordRecent) {
		this.recordRecent = recordRecent;
	}

	public boolean isShowSift() {
		return showSift;
	}

	public void setShowSift(boolean showSift) {
		this.showSift = showSift;
	}

	public boolean isSupportRecovery() {
		return supportRecovery;
	}

	public void setSupportRecovery(boolean supportRecovery) {
		this.supportRecovery = supportRecovery;
	}

	public SourceFlag getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(SourceFlag sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	/**
	 * Calls equals on the constant rather than on the field, so a null sourceFlag gives false
	 * instead of throwing; the three helpers below do the same.
	 */
	public boolean fromHistory() {
		return SourceFlag.SIFTHIS.equals(sourceFlag);
	}

	public boolean fromCollectHistory() {
		return SourceFlag.COLHIS.equals(sourceFlag);
	}

	public boolean fromShortCut() {
		return SourceFlag.SHORTCUT.equals(sourceFlag);
	}

	public boolean fromFoot() {
		return SourceFlag.FOOT.equals(sourceFlag);
	}

	/**
	 * Any int is accepted here, even though the field comment names 0, 1 and 2; toAllJson writes
	 * the stored number under locate_demand.
	 */
	public int getLocateDemand() {
		return locateDemand;
	}

	public void setLocateDemand(int locateDemand) {
		this.locateDemand = locateDemand;
	}

	public boolean isFull() {
		return full;
	}

	public void setFull(boolean full) {
		this.full = full;
	}

	public String getSupportcity() {
		return supportcity;
	}

	public void setSupportcity(String supportcity) {
		this.supportcity = supportcity;
	}

	public boolean isNostep() {
		return nostep;
	}

	public void setNostep(boolean nostep) {
		this.nostep = nostep;
	}

	public boolean isPartner() {
		return partner;
	}

	public void setPartner(boolean partner) {
		this.partner = partner;
	}

	public void setBackProtocol(String backProtocol) {
		this.backProtocol = backProtocol;
	}

	public String getBackProtocol() {
		return backProtocol;
	}

	/**
	 * Builds a label from the enum constant's name, for example FOOT gives 跳转自：FOOT. Unlike the
	 * from* checks, it calls toString directly on the field, so it relies on sourceFlag being
	 * non-null.
	 */
	public String fromWhere() {
		return "跳转自：" + sourceFlag.toString();
	}

	public boolean isShowCollectionBtn() {
		return showCollectionBtn;
	}

	public void setShowCollectionBtn(boolean showCollectionBtn) {
		this.showCollectionBtn = showCollectionBtn;
	}

	public String getCollectionUrl() {
		return collectionUrl;
	}

	public void setCollectionUrl(String collectionUrl) {
		this.collectionUrl = collectionUrl;
	}

	public String getAnim() {
		return anim;
	}

	public void setAnim(String anim) {
		this.anim = anim;
	}

	public String getBackType() {
		return backType;
	}

	public void setBackType(String backType) {
		this.backType = backType;
	}

	public String getDomainTips() {
		return domainTips;
	}

	public void setDomainTips(String domainTips) {
		this.domainTips = domainTips;
	}

	public boolean isSupportUrlFormat() {
		return supportUrlFormat;
	}

	public void setSupportUrlFormat(boolean supportUrlFormat) {
		this.supportUrlFormat = supportUrlFormat;
	}

	public boolean isSupportUrlCity() {
		return supportUrlCity;
	}

	public void setSupportUrlCity(boolean supportUrlCity) {
		this.supportUrlCity = supportUrlCity;
	}

	public HashMap<String, String> getLogParamMap() {
		return logParamMap;
	}

	public void setLogParamMap(HashMap<String, String> logParamMap) {
		this.logParamMap = logParamMap;
	}

	public boolean isSupportZoom() {
		return supportZoom;
	}

	public void setSupportZoom(boolean supportZoom) {
		this.supportZoom = supportZoom;
	}


	public String getJsCallback() {
		return jsCallback;
	}

	public void setJsCallback(String jsCallback) {
		this.jsCallback = jsCallback;
	}


	/**
	 * Gathers the entries in a LinkedHashMap and converts the whole map with
	 * JSONObject.valueToString. Unlike toAllJson, it writes domainTips but leaves out location,
	 * step, partner, list, animation, category and tradeline fields.
	 */
	public String toJson() {
		LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("action", getAction());
		json.put("url", url);
		json.put("pagetype", pageType);
		json.put("title", title);
		json.put("showarea", showArea);
		json.put("isfinish", isFinish);
		json.put("showpub", showPub);
		json.put("backtoroot", backToRoot);
		json.put("backprotocal", backProtocol);
		json.put("top_right", topRight);
		json.put("is_recent", recordRecent);
		json.put("showsift", showSift);
		json.put("recovery", supportRecovery);
		json.put("backtype", backType);
		json.put("domainTips", domainTips);
		json.put("ABMark", mark);
		// The collection keys are added only for the detail page type, and hide_collection is the
		// negation of showCollectionBtn.
		if (PAGE_TYPE_DETAIL.equals(pageType)) {
			json.put("hide_collection", !showCollectionBtn);
			json.put("url_collection", collectionUrl);
		}
		// TextUtils.isEmpty is true for both null and an empty string, so js_callback is left out
		// in either case.
		if (!TextUtils.isEmpty(jsCallback)) {
			json.put("js_callback", jsCallback);
		}
		json.put("pullRefresh", supportPullRefresh);
		// The map is put into the outer map as is, so it is converted together with the other
		// values.
		json.put("logParam", logParamMap);
		// Stays null if the conversion throws, so callers must be prepared for a null return.
		String jsonString = null;
		try {
			jsonString = JSONObject.valueToString(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * Writes every key that toJson writes except domainTips, and adds locate_demand, full, nostep,
	 * partner, list_name, anim, categoryid and tradeline. Any JSONException is swallowed, and the
	 * method then returns null.
	 */
	public String toAllJson() {
		try {
			JSONObject json = new JSONObject();
			json.put("action", getAction());
			json.put("url", url);
			json.put("pagetype", pageType);
			json.put("title", title);
			json.put("showarea", showArea);
			json.put("isfinish", isFinish);
			json.put("showpub", showPub);
			json.put("backtoroot", backToRoot);
	
			json.put("top_right", topRight);
			json.put("is_recent", recordRecent);
			json.put("showsift", showSift);
			json.put("recovery", supportRecovery);
			json.put("backtype", backType);
			// Uses the same detail-only rule as toJson, so the inverted hide_collection flag and
			// url_collection appear only for that page type.
			if (PAGE_TYPE_DETAIL.equals(pageType)) {
				json.put("hide_collection", !showCollectionBtn);
				json.put("url_collection", collectionUrl);
			}
			json.put("locate_demand", locateDemand);
			json.put("full", full);
			json.put("nostep", nostep);
			json.put("partner", partner);
			json.put("list_name", listname);
			json.put("anim", anim);
			// Puts the same value under backtype a second time; a JSONObject keeps one entry per
			// key, so only one backtype appears in the output.
			json.put("backtype", backType);
			json.put("categoryid", categoryId);
			json.put("tradeline", tradeline);
			json.put("ABMark", mark);
			json.put("backprotocal", backProtocol);
			json.put("pullRefresh", supportPullRefresh);
			// The map is wrapped in its own JSONObject, so logParam nests as a JSON object inside
			// the result.
			json.put("logParam", new JSONObject(logParamMap));
			if (!TextUtils.isEmpty(jsCallback)) {
				json.put("js_callback", jsCallback);
			}
			return json.toString();
		} catch (JSONException e) {
		}
		// Reached only when a put throws; the exception is dropped without printing, whereas
		// toJson prints the stack trace.
		return null;
	}

	/**
	 * Returns fixed reference text describing the loadpage keys, their meanings and the accepted
	 * pagetype values. It is built only from literals and reads no fields, so it never reflects
	 * the current bean's values.
	 */
	@Override
	public String help() {
		return "{  \n" + "\"action\":\"loadpage\",\n" + "\"url\":”\",\n"
				+ "\"pagetype\":””,\n"
				+ "\"title\":””,\n"
				+ "\"showarea\":””,\n"
				+ "\"isfinish\":\"true/false\",\n"
				+ "\"categoryid\":\"\", //类别Id\n"
				+ "\"showpub\":\"\",\n"
				+ "\"backtoroot\":\"\",\n"
				+ "\"backprotocol\":\"\",\n"
				+ "\"top_right\":\"\",\n"
				+ "\"is_recent\":\"\"，\n"
				+ "\"showsift\":\"\",\n"
				+ "\"recovery\":\"\"，\n"
				+ "\"hide_collection\":\"true/false\"\n"
				+ "\"url_collection\":\"\"\n"
				+ "\"nostep\":\"\"\n"
				+ "\"anim\":\"\"\n"
				+ "\"locate_demand\":\"0/1/2\"\n"
				+ "\"js_callback\":\"js方法\"\n"
				+ "}\n"
				+ "【action】：跳转动作\n"
				+ "loadpage:push一个新页面，native和web都有可能，一般出现在老协议\n"
				+ "tel:打电话\n" + "sms:发短信\n" + "im:聊天\n"
				+ "login:登录\n"
				+ "dialog:通用对话框\n"
				+ "weblog:日志\n"
				+ "toast:显示条\n"
				+ "【url】：跳转的Url\n"
				+ "url=\"向张三要\" 从个人中心跳到订阅页的固定Url 4.9.3.0版本加上的协议\n"
				+ "【pagetype】: 标明跳转的目标页面。\n" + "childcate:大类页 CategoryListActivity\n"
				+ "list: 列表页 InfoListFragmentActivity-infolistfragment\n"
				+ "detail: 详情页 InfoDetailActivity\n"
				+ "link: 指需要一个webview加载url的页面，比较通用，不关心具体的业务 SingleLinkedActivity\n"
				+ "main: 首页 HomeActivity\n"
				+ "nearlist: 附近页 InfoListFragmentActivity-nearlistfragment\n"
				+ "groupby: 团购页面 GroupBuyHomeActivity\n" + "neargroup: 附近团购 NearGroupListActivity\n"
				+ "groupsearch: 团购搜索 GroupBuySearchActivity\n"
				+ "publish：发布页面 PublishActivity\n"
				+ "backreload: 返回需要刷新的页面(我的简历到创建简历后返回到我的简历需要刷新) BackReloadActivity\n"
				+ "searchcate: 搜索结果页大类到子类\n" + "searchresultlist：搜索结果页子类到搜索结果\n"
				+ "publish_category：发布的类别页面\n" + "window:调用native的一些页面(比如调用充值页面)\n"
				+ "mypublish：跳到我的发布页面 Android 4.9版本才加上的协议, iOS 4.9添加\n"
				+ "subscription：跳到订阅填写页（注意：不是订阅类别选择页） 4.9.3版本加上的协议\n"
				+ "subscription_list：跳到我的订阅列表页(注意：包括订阅类别选择页) 4.9.3版本加上的协议\n"
				+ "兼容外部跳转的协议：蜂鸟项目添加的，在5.6版本才加上的\n"
				+ "personcenter 个人中心\n"
				+ "mybangbang 我的帮帮\n"
				+ "myfavor 我的收藏\n"
				+ "guessfavor 猜你喜欢\n"
				+ "myhistory 浏览历史\n"
				+ "myrecruitment 我的招聘\n"
				+ "mymessage 消息盒子\n"
				+ "more 更多\n"
				+ "setting 设置\n"
				+ "camera 云相机\n"
				+ "hotapp 热门应用\n"
				+ "userfeedback 用户反馈\n"
				+ "userhelp 用户帮助\n"
				+ "about 关于\n"
				+ "changecity 切换城市\n"
				+ "recruitcate 全职招聘\n"
				+ "refreshRemind 刷新提醒\n"
				+ "weather 天气\n"
				+ "【hide_collection】:是否显示收藏按钮（黄页进入详情页可能包含此key）,只有值为true时，隐藏；不包含此key或值为false时，显示设置成true的时候会影响native的页面跳转出现问题，使用Loadpage的时候不会打开新webview而只在当前页面刷新\n"
				+ "【url_collection】：指定的收藏地址，如果未指定，依然通过帖子id自己组装url\n"
				+ "【showarea】:是否在title上显示区域筛选\n"
				+ "【isfinish】:跳转到目标页面，源页面是否需要关闭。 早起的大类到附近，然后从附近返回直接到首页\n"
				+ "【categoryid】:类别Id，如要跳到哪个类别的列表页\n"
				+ "【showpub】: 是否在title上显示发布按钮\n"
				+ "【backtoroot】: 标明点击返回键webview是否需要执行goback。webview有浏览历史，一般情况下点击返回需要webview回到前一页。如果有backtoroot就不能执行webview.goBack\n"
				+ "【top_right】: 取值 sou/map/hide 附近页面title右上角显示搜索按钮还是地图按钮还是隐藏。\n"
				+ "【is_recent】:是否需要记录最近访问的页面。专用首页足迹\n"
				+ "【showsift】：是否显示筛选记录。\n"
				+ "【recovery】: 是否记录访问现场。比如二手车\n"
				+ "【backprotoclo】: 返回协议\n"
				+ "【nostep】:是否不记录足迹。用于列表页和link页4.7.0.0版本加上的协议，默认不传次参数都需要记录足迹。如果列表页或者link页不需要记录足迹，需要传此参数并设置值为true\n"
				+ "【anim】:页面跳转的动画，如果没有特殊需求，不传这个KEY，就按现有动画走。如果传slideinbottom则表示执行登录页面那种由底部到顶部的动画。5.0拨";
	}

}
