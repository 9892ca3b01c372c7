/*
 * Carries a list of search suggestions as serializable plain data with no logic beyond getters and
 * setters. Each suggestion has a title, a cate value, a search key and a transfer action string.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchImplyBean implements BaseType, Serializable{
	/**
	 * Null until setItemBeans is called, so callers must check before iterating.
	 */
	private ArrayList<SearchImplyItemBean> itemBeans = null;

	public ArrayList<SearchImplyItemBean> getItemBeans() {
		return itemBeans;
	}

	public void setItemBeans(ArrayList<SearchImplyItemBean> itemBeans) {
		this.itemBeans = itemBeans;
	}
	
	public static class SearchImplyItemBean implements Serializable {
		
		public static final String OLD_CATE_TYPE = "sale";
	    
	    private String implyTitle;
	    
	    /**
	     * cate的值
	     */
	    private String cate;
	    
	    private String searchKey;
	    
	    /**
	     * Starts as an empty string rather than null, so getTransferAction returns "" when it was
	     * never set.
	     */
	    private String transferAction = "";
	    
	    public String getTransferAction() {
			return transferAction;
		}

		public void setTransferAction(String transferAction) {
			this.transferAction = transferAction;
		}

		public String getImplyTitle() {
	        return implyTitle;
	    }
	    
	    public void setImplyTitle(String implyTitle) {
	        this.implyTitle = implyTitle;
	    }
	    
	    public void setCate(String cate) {
	        this.cate = cate;
	    }
	    
	    public String getCate() {
	        return cate;
	    }
	    
	    public void setSearchKey(String searchKey) {
	        this.searchKey = searchKey;
	    }
	    
	    public String getSearchKey() {
	        return searchKey;
	    }
	    
	}
}
