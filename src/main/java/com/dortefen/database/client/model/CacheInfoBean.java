/*
 * Serializable record describing one cache entry: its key, cache type, list URL and visit time,
 * detail string, cache time and path. The nested CACHE_TYPE enum gives each kind a name, a TEMP or
 * CACHE category and two counts, and maps a stored name back to a kind.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

public class CacheInfoBean implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String cacheKey;

	private CACHE_TYPE cacheType;
	private String listUrl;
	private long listVisitTime;
	private String detailUtps;
	private long cachedTime;
	private String cachePath;

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public CACHE_TYPE getCacheType() {
		return cacheType;
	}

	public void setCacheType(CACHE_TYPE cacheType) {
		this.cacheType = cacheType;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public long getListVisitTime() {
		return listVisitTime;
	}

	public void setListVisitTime(long listVisitTime) {
		this.listVisitTime = listVisitTime;
	}

	public String getDetailUtps() {
		return detailUtps;
	}

	public void setDetailUtps(String detailUtps) {
		this.detailUtps = detailUtps;
	}

	public long getCachedTime() {
		return cachedTime;
	}

	public void setCachedTime(long cachedTime) {
		this.cachedTime = cachedTime;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public enum CACHE_TYPE {
		/**
		 * DETAIL is the only constant with non-zero counts; LIST_TEMP and LIST_CACHE share the
		 * name "list" and differ only in category.
		 */
		CATE_PHONEBOOK("phone_num", Type.CACHE, 0, 0),
		LIST_TEMP("list", Type.TEMP, 0, 0),
		LIST_CACHE("list", Type.CACHE, 0, 0),
		LIST_HOT("list_hot", Type.CACHE, 0, 0),
		DETAIL("detail", Type.CACHE, 100, 20);

        public enum Type {
            TEMP, CACHE
        }

		private String mName;
		private Type mType;
		private int mMaxNum;
		private int mDelNum;

        CACHE_TYPE(String name, Type type, int maxNum, int delNum) {
			mName = name;
			mType = type;
			mMaxNum = maxNum;
			mDelNum = delNum;
		}

		public String getName() {
			return mName;
		}

		public Type getType() {
			return mType;
		}

		public int getMaxNum() {
			return mMaxNum;
		}

		public int getDelNum() {
			return mDelNum;
		}

		public boolean isCateCache() {
			return this == CATE_PHONEBOOK;
		}

		/**
		 * True for both list kinds, temporary and cached; LIST_HOT is reported separately.
		 */
		public boolean isListCache() {
			return this == LIST_TEMP || this == LIST_CACHE;
		}

		public boolean isListHotCache() {
			return this == LIST_HOT;
		}

		public boolean isDetailCache() {
			return this == DETAIL;
		}

		/**
		 * Returns the first constant, in declaration order, whose name matches, so "list" gives
		 * LIST_TEMP rather than LIST_CACHE; an unknown name gives LIST_CACHE, and a null name
		 * throws NullPointerException.
		 */
		public static CACHE_TYPE getCacheTypeByName(String fileName) {
			CACHE_TYPE[] values = values();
			for (CACHE_TYPE cacheType : values) {
				if (fileName.equals(cacheType.getName())) {
					return cacheType;
				}
			}
			return LIST_CACHE;// 默认
		}
	}
}
