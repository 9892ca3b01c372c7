/*
 * Room entity for the subway table, where lines and stations are stored as flat rows linked by pid
 * and ordered by sort. The same class is also the container that SubwayParser returns. In that
 * role it holds the version, the city id and the row list in fields that Room ignores.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;
import java.util.List;

/**
 * 地铁实体bean
 *
 */
@Entity(tableName = "subway")
public class SubwayBean implements BaseType, Serializable  {
	private static final long serialVersionUID = -8660943571571186898L;
	@Ignore
	private String version;
	@Ignore
	private List<SubwayBean> subwayBeans;
	@Ignore
	private String cityid;
	@ColumnInfo(name = "siteid")
	public String siteid;
	@ColumnInfo(name = "pid")
	public String pid;
	/**
	 * Primary key with no setter. SubwayParser never assigns it, so it must be set before these
	 * rows are inserted.
	 */
	@NonNull
	@ColumnInfo(name = "id")
	@PrimaryKey
	public String id;
	@ColumnInfo(name = "name")
	public String name;
	@ColumnInfo(name = "sort")
	public int sort;

	public SubwayBean(){}

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<SubwayBean> getSubwayBeans() {
        return subwayBeans;
    }

    public void setSubwayBeans(List<SubwayBean> subwayBeans) {
        this.subwayBeans = subwayBeans;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

	public int getSort(){
		return sort;
	}
    public void setSort(int sort){
    	this.sort = sort;
    }

    public String getSiteid(){
		return siteid;
	}

    public void setSiteid(String siteid){
    	this.siteid = siteid;
    }
    
    public String getPid(){
		return pid;
	}
    
    public void setPid(String pid){
    	this.pid = pid; 
    }

    public String getName(){
		return name;
	}

    public void setName(String name){
    	this.name = name;
    }

	/**
	 * Prints the nested row list recursively but leaves out id.
	 */
	@Override
	public String toString() {
		return "SubwayBean{" +
				"siteid='" + siteid + '\'' +
				", pid='" + pid + '\'' +
				", name='" + name + '\'' +
				", sort=" + sort +
				", version='" + version + '\'' +
				", subwayBeans=" + subwayBeans +
				", cityid='" + cityid + '\'' +
				'}';
	}
}
