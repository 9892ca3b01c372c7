/*
 * Holds the string keys under which sift pages pass data in Bundles, the level numbers, and the
 * FROM_TYPE markers for where a page was entered from. AreaSiftController reads HANDLE_DATA,
 * PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME, SOURCE_LAYOUT and SHOW_LAYOUT from its constructor bundle. It
 * treats SHOW_LAYOUT as an int array of per-header flags, where 0 hides a header.
 */
package com.dortefen.sift;

/**
 *
 * 筛选基类
 *
 */
public interface SiftInterface {

	// 传递数据专用
	public static final String ID = "ID";
	public static final String NAME = "NAME";
	// 传递专用
	public static final String SHOW_LAYOUT = "SIFT_SHOW_LAYOUT";
	public static final String SHOW_BACK = "SIFT_SHOW_BACK";
	
	// 处理多选专用标识
	public static final int LEVEL_4 = 4;
	public static final String HANDLE_AREAS = "HANDLE_AREAS";
	public static final String HANDLE_SUBWAYS = "HANDLE_SUBWAYS";
	
	//处理level
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	
	public static final String EXIT_BUNDLE = "SIFT_EXIT_BUNDLE";
	public static final String PREVIOUS_TO_NEXT_BUNDLE = "SIFT_PREVIOUS_TO_NEXT_BUNDLE";
	public static final String ENTER_BUNDLE = "SIFT_ENTER_BUNDLE";
	
	public static final String ENTER_ACTION = "SIFT_ENTER_ACTION";
	public static final String PREVIOUS_TO_NEXT_ITEM_POS = "SIFT_PREVIOUS_TO_NEXT_ITEM_POS";
	public static final String PREVIOUS_TO_NEXT_ITEM_URL = "SIFT_PREVIOUS_TO_NEXT_ITEM_URL";
	public static final String MORE_TO_FIR_ITEM_URL = "SIFT_MORE_TO_FIR_ITEM_URL";
	public static final String MORE_TO_FIR_ITEM_BUNDLE = "SIFT_MORE_TO_FIR_ITEM_BUNDLE";
	public static final String PREVIOUS_TO_NEXT_ITEM_TITLE_NAME = "SIFT_PREVIOUS_TO_NEXT_ITEM_TITLE_NAME";
	
	/**
	 * AreaSiftController reads this as the label written into its action logs.
	 */
	public static final String PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME = "SIFT_PREVIOUS_TO_NEXT_ITEM_TOTAL_NAME";
	public static final String PREVIOUS_TO_NEXT_ITEM_LOGO = "SIFT_PREVIOUS_TO_NEXT_ITEM_LOGO";
	public static final String CATE = "SIFT_CATE";
	
	public static final String ENUM = "ENUM";
	public static final String SHOW_ANIM = "SHOW_ANIM";
	public static final String PREVIOUS_TO_NEXT_SIGN= "SIFT_PREVIOUS_TO_NEXT_SIGN";
	/**
	 * Holds a 1-based header index. AreaSiftController matches it against child index plus one.
	 */
	public static final String SOURCE_LAYOUT = "SIFT_SOURCE_LAYOUT";
	/**
	 * Differs in case from AreaSiftController.PID_KEY ("pid"), so the two keys address different
	 * bundle entries.
	 */
	public static final String PID = "PID";
	public static final String DIR_NAME = "DIR_NAME";
	/**
	 * Same string as AreaSiftController.HANDLE_DATA_KEY. AreaSiftController reads the value as a
	 * serialized List of AreaBean.
	 */
	public static final String HANDLE_DATA = "HANDLE_DATA";

	/**
	 * 进入跳行
	 */
	enum FROM_TYPE{
		FIRST,//第一级别
		SECOND,//第二级别
		THIRD,//第三级别
		FOURTH_NO_AREA,//第四级别无区域
		FOURTH_WITH_AREA,//第四级别（区域，地铁等）有区域
		SORT,//排序
		MORE,//更多
		MORE_NO_AREA,//更多条目无区域
		THIRD_NO_AREA,//第三级别无区域
		THIRD_WITH_AREA,//第三级别有区域
		AREA,//区台界
		ALL_AREA_SUB,//区台界类子项
	}
}
