/*
 * Holds the parsed data of the initfilter action: fixed parameters, a list of special items looked
 * up by id, and an ordered unitparas list from which the first, second and third filters are
 * picked. The ordinal getters build on each other: the second pick leaves out the first, the third
 * leaves out both, and the "remaining" lists remove the picks and move an item with id "laiyuan"
 * to the front. These getters work on shallow clones, so the stored order stays as it was.
 * removeDistanceFilter and addDistanceFilter are the methods that edit the stored list in place.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.commons.entity.BaseType;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterBean extends ActionBean implements BaseType {
	private static final long serialVersionUID = 1L;
	
	public static final String ACTION = "initfilter";
	
	public static final String FILTER_SIGN_STRING = "58tuan";
	
	private FILTER_TYPE filterType;
	private String pricePreFix;
	private FilterFixedparasBean filterFixedparasBean;
	/**
	 * Both lists start empty, so the size checks below work before any setter is called.
	 */
	private ArrayList<FilterItemBean> specialFilterItemBeans = new ArrayList<FilterItemBean>();
	private ArrayList<FilterItemBean> unitparasFilterItemBeans = new ArrayList<FilterItemBean>();
	
	/**
	 * 在title上显示的筛选控件
	 */
	private FilterItemBean onTitleFilterItemBean;
	
	private String filterSign;
	
	private boolean isDragMap;
	
	public static enum FILTER_TYPE{
		cmc,
		cmcs,
		
	}
	
	public FILTER_TYPE getFilterType() {
		return filterType;
	}
	
	public void setFilterType(FILTER_TYPE filterType) {
		this.filterType = filterType;
	}
	
	public String getPricePreFix() {
		return pricePreFix;
	}

	public void setPricePreFix(String pricePreFix) {
		this.pricePreFix = pricePreFix;
	}

	public FilterFixedparasBean getFilterFixedparasBean() {
		return filterFixedparasBean;
	}
	
	public void setFilterFixedparasBean(FilterFixedparasBean filterFixedparasBean) {
		this.filterFixedparasBean = filterFixedparasBean;
	}
	
	public ArrayList<FilterItemBean> getSpecialFilterItemBeans() {
		return specialFilterItemBeans;
	}

	public void setSpecialFilterItemBeans(
			ArrayList<FilterItemBean> specialFilterItemBeans) {
		this.specialFilterItemBeans = specialFilterItemBeans;
	}

	public ArrayList<FilterItemBean> getUnitparasFilterItemBeans() {
		return unitparasFilterItemBeans;
	}
	
	public void setUnitparasFilterItemBeans(
			ArrayList<FilterItemBean> unitparasFilterItemBeans) {
		this.unitparasFilterItemBeans = unitparasFilterItemBeans;
	}

	public FilterItemBean getOnTitleBean() {
		return onTitleFilterItemBean;
	}

	public void setOnTitleBean(FilterItemBean onTitleFilterItemBean) {
		this.onTitleFilterItemBean = onTitleFilterItemBean;
	}
	
	public FilterBean() {
		super(ACTION);
	}

	@Override
	protected WebActionErr check() {
		return null;
	}
	
	@Override
	public String help() {
		return "筛选数据\n{\"action\":\"" + ACTION + "\", \"data\": data_str};\n" + "【data】：筛选数据";
	}

	public String getFilterSign() {
		return filterSign;
	}
	
	public void setFilterSign(String filterSign) {
		this.filterSign = filterSign;
	}

	public boolean isDragMap() {
		return isDragMap;
	}
	public void setDragMap(boolean isDragMap) {
		this.isDragMap = isDragMap;
	}
	
	/**
	 * Prints only the type and the fixed parameters; the item lists are left out.
	 */
	@Override
	public String toString() {
		return "FilterBean [filterType=" + filterType
				+ ", filterFixedparasBean=" + filterFixedparasBean + "]";
	}

	/**
	 * Takes index 0 whatever its pid is; an empty list gives null.
	 */
	public FilterItemBean getFirstFilterItemBean() {
		if (this.getUnitparasFilterItemBeans().size() > 0 ) {
			return this.getUnitparasFilterItemBeans().get(0);
		}
		return null;
	}

	/**
	 * Works on a shallow clone. remove drops the first pick by identity, because FilterItemBean
	 * does not override equals. The first remaining item whose pid is null or "0" is returned.
	 * Example: [A, B pid "5", C pid "0"] gives C. If every remaining item has another pid, the
	 * result is null.
	 */
	public FilterItemBean getSecondFilterItemBean() {

		if (this.getUnitparasFilterItemBeans().size() > 1 ) {
			ArrayList<FilterItemBean> temp = (ArrayList<FilterItemBean>) this.getUnitparasFilterItemBeans().clone();
			FilterItemBean firstFilterItemBean = this.getFirstFilterItemBean();
			if (firstFilterItemBean != null) {
				temp.remove(firstFilterItemBean);
			}
			
			for (FilterItemBean filterItemBean : temp) {
				if (filterItemBean.getPid() == null || "0".equals(filterItemBean.getPid())) {
					return filterItemBean;
				}
			}

		}
		return null;
	}

	/**
	 * Needs at least three items and repeats the same scan after also removing the second pick.
	 * Example: [A, B pid null, C pid "3", D pid "0"] picks B as second and D as third.
	 */
	public FilterItemBean getThirdFilterItemBean() {

		if (this.getUnitparasFilterItemBeans().size() > 2 ) {
			ArrayList<FilterItemBean> temp = (ArrayList<FilterItemBean>) this.getUnitparasFilterItemBeans().clone();
			FilterItemBean firstFilterItemBean = this.getFirstFilterItemBean();
			if (firstFilterItemBean != null) {
				temp.remove(firstFilterItemBean);
			}
			FilterItemBean secondFilterItemBean = this.getSecondFilterItemBean();
			if (secondFilterItemBean != null) {
				temp.remove(secondFilterItemBean);
			}

			for (FilterItemBean filterItemBean : temp) {
				if (filterItemBean.getPid() == null || "0".equals(filterItemBean.getPid())) {
					return filterItemBean;
				}
			}
		}
		return null;
	}

	/**
	 * The third pick is non-null only with more than two items, which is also when
	 * getMoreRemoveTwoFilterItemBean returns a list, so the && keeps size() off null. Example: [A,
	 * B, C, D], all top-level, leaves [C, D]; C is the third pick and is taken out, so D is
	 * returned.
	 */
	public FilterItemBean getFourFilterItemBeanNoRelyArea() {
		ArrayList<FilterItemBean> filterBeanArrayList=getMoreRemoveTwoFilterItemBean();
		FilterItemBean threeFilterItemBean=getThirdFilterItemBean();

		if (threeFilterItemBean!=null&&filterBeanArrayList.size() == 2){
			filterBeanArrayList.remove(threeFilterItemBean);
			return filterBeanArrayList.get(0);
		}
		return null;
	}

	/**
	 * Gives the only item left after the first and second picks are removed, for example the last
	 * of three items when a second pick exists; any other count gives null.
	 */
	public FilterItemBean getFourFilterItemBeanRelyArea() {
		ArrayList<FilterItemBean> filterBeanArrayList=getMoreRemoveTwoFilterItemBean();
		if (filterBeanArrayList!=null&&filterBeanArrayList.size() == 1){
			return filterBeanArrayList.get(0);
		}
		return null;
	}

	/**
	 * Same computation as getFourFilterItemBeanRelyArea.
	 */
	public FilterItemBean getThreeFilterItemBeanNoRelyArea() {
		ArrayList<FilterItemBean> filterBeanArrayList= getMoreRemoveTwoFilterItemBean();
		if (filterBeanArrayList!=null&&filterBeanArrayList.size() == 1) {
			return filterBeanArrayList.get(0);
		}
		return null;
	}

	/**
	 * Uses the list minus only the first item, so two stored items [A, B] give B whatever B's pid
	 * is.
	 */
	public FilterItemBean getThreeFilterItemBeanRelyArea() {
		ArrayList<FilterItemBean> filterBeanArrayList= getMoreRemoveOneFilterItemBean();
		if (filterBeanArrayList!=null&&filterBeanArrayList.size() == 1){
			return filterBeanArrayList.get(0);
		}
		return null;
	}
	/**
	 * Null for fewer than two items; otherwise a clone without the first item, keeping all the
	 * others whatever their pid.
	 */
	public ArrayList<FilterItemBean> getMoreRemoveOneFilterItemBean() {
		if (this.getUnitparasFilterItemBeans().size() > 1) {
			ArrayList<FilterItemBean> temp = (ArrayList<FilterItemBean>) this.getUnitparasFilterItemBeans().clone();
			FilterItemBean firstFilterItemBean = this.getFirstFilterItemBean();
			if (firstFilterItemBean != null) {
				temp.remove(firstFilterItemBean);
			}

			// Moves the first "laiyuan" item to the front. The break is required: add after
			// iter.remove changes the list structurally, and a further iter.next() would throw
			// ConcurrentModificationException.
			for (Iterator<FilterItemBean> iter = temp.iterator(); iter.hasNext();) {
				FilterItemBean filterItemBean = iter.next();
				if ("laiyuan".equals(filterItemBean.getId())) {
					iter.remove();
					temp.add(0,filterItemBean);
					break;
				}
			}
			return temp;
		}
		return null;
	}
	/**
	 * Same steps as getMoreRemoveOneFilterItemBean plus removal of the second pick; null for two
	 * items or fewer.
	 */
	public ArrayList<FilterItemBean> getMoreRemoveTwoFilterItemBean() {

		if (this.getUnitparasFilterItemBeans().size() > 2) {
			ArrayList<FilterItemBean> temp = (ArrayList<FilterItemBean>) this.getUnitparasFilterItemBeans().clone();
			FilterItemBean firstFilterItemBean = this.getFirstFilterItemBean();
			if (firstFilterItemBean != null) {
				temp.remove(firstFilterItemBean);
			}
			FilterItemBean secondFilterItemBean = this.getSecondFilterItemBean();
			if (secondFilterItemBean != null) {
				temp.remove(secondFilterItemBean);
			}

			for (Iterator<FilterItemBean> iter = temp.iterator(); iter.hasNext();) {
				FilterItemBean filterItemBean = iter.next();
				if ("laiyuan".equals(filterItemBean.getId())) {
					iter.remove();
					temp.add(0,filterItemBean);
					break;
				}
			}
			return temp;
		}
		return null;
	}
	/**
	 * Also removes the third pick under the same more-than-two check, so three top-level items
	 * yield an empty list rather than null.
	 */
	public ArrayList<FilterItemBean> getMoreRemoveThreeFilterItemBean() {

		if (this.getUnitparasFilterItemBeans().size() > 2) {
			ArrayList<FilterItemBean> temp = (ArrayList<FilterItemBean>) this.getUnitparasFilterItemBeans().clone();
			FilterItemBean firstFilterItemBean = this.getFirstFilterItemBean();
			if (firstFilterItemBean != null) {
				temp.remove(firstFilterItemBean);
			}
			FilterItemBean secondFilterItemBean = this.getSecondFilterItemBean();
			if (secondFilterItemBean != null) {
				temp.remove(secondFilterItemBean);
			}
			FilterItemBean thirdFilterItemBean = this.getThirdFilterItemBean();
			if (thirdFilterItemBean != null) {
				temp.remove(thirdFilterItemBean);
			}

			for (Iterator<FilterItemBean> iter = temp.iterator(); iter.hasNext();) {
				FilterItemBean filterItemBean = iter.next();
				if ("laiyuan".equals(filterItemBean.getId())) {
					iter.remove();
					temp.add(0,filterItemBean);
					break;
				}
			}
			return temp;
		}
		return null;
	}

	/**
	 * Only the first "sort" item counts: if it is hidden, the result is null even when a later
	 * "sort" item is shown. Null entries are skipped.
	 */
	public FilterItemBean getSortFilterItemBean() {
		final String SORT = "sort";
		for (FilterItemBean filterItemBean : this.getSpecialFilterItemBeans()) {
			if (filterItemBean != null && SORT.equals(filterItemBean.getId())) {
				if (filterItemBean.isShow()) {
					return filterItemBean;
				} else {
					return null;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first special item with id "keywords", the same string as
	 * FilterItemBean.KEYWORDS. Null entries are skipped and the show flag is not checked.
	 */
	public FilterItemBean getKeyFilterItemBean(){
		final String KEYS = "keywords";
		for (FilterItemBean filterItemBean : this.getSpecialFilterItemBeans()) {
			if (filterItemBean != null && KEYS.equals(filterItemBean.getId())) {
				return filterItemBean;
			}
		}
		return null;
	}
	
	/**
	 * Same lookup for "pricerange", matching FilterItemBean.PRICERANGE.
	 */
	public FilterItemBean getRangeFilterItemBean(){
		final String PRICERANGE = "pricerange";
		for (FilterItemBean filterItemBean : this.getSpecialFilterItemBeans()) {
			if (filterItemBean != null && PRICERANGE.equals(filterItemBean.getId())) {
				return filterItemBean;
			}
		}
		return null;
	}
	
	/**
	 * Same lookup for "local", matching FilterItemBean.LOCAL.
	 */
	public FilterItemBean getAreaFilterItemBean(){

		final String AREA = "local";
		for (FilterItemBean filterItemBean : this.getSpecialFilterItemBeans()) {
			if (filterItemBean != null && AREA.equals(filterItemBean.getId())) {
				return filterItemBean;
			}
		}
		return null;
	}
	
	/**
	 * Edits the stored unitparas list directly. It removes only the first "distance" item and
	 * returns it, or returns null when there is none.
	 */
	public FilterItemBean removeDistanceFilter(){
		final String DISTANCE = "distance";
		Iterator<FilterItemBean> iter = this.unitparasFilterItemBeans.iterator();
		while(iter.hasNext()){
			FilterItemBean filterItemBean = iter.next();
			if (filterItemBean != null && DISTANCE.equals(filterItemBean.getId())) {
				iter.remove();
				return filterItemBean;
			}
		}
		return null;
	}
	
	/**
	 * Inserting at index 0 makes the item what getFirstFilterItemBean returns. No null or
	 * duplicate check is made.
	 */
	public void addDistanceFilter(FilterItemBean filterItemBean){
		this.unitparasFilterItemBeans.add(0, filterItemBean);
	}
	
	/**
	 * Same lookup for "sub", matching FilterItemBean.SUB.
	 */
	public FilterItemBean getSubwayFilterItemBean(){
		final String SUB = "sub";
		for (FilterItemBean filterItemBean : this.getSpecialFilterItemBeans()) {
			if (filterItemBean != null && SUB.equals(filterItemBean.getId())) {
				return filterItemBean;
			}
		}
		return null;
	}
}
