/*
 * Room entity for the area table, keyed by id, with parent id, names, pinyin, province, sort and
 * hot columns. The haschild flag is excluded from the table, so it is false on every loaded row
 * until it is set.
 */
package com.dortefen.database.client.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.dortefen.commons.entity.BaseType;

import java.io.Serializable;

/**
 * 地址信息Bean
 */
@Entity(tableName = "area")
public class AreaBean implements BaseType, Serializable {

	@ColumnInfo(name = "pid")
	public String pid;
    @NonNull
	@ColumnInfo(name = "id")
    @PrimaryKey
	public String id;
	@ColumnInfo(name = "name")
	public String name;
    @ColumnInfo(name = "dirname")
    public String dirname;

    @ColumnInfo(name = "pinyin")
    public String pinyin;// 拼音

    @ColumnInfo(name = "proid")
    public int proid;

    @ColumnInfo(name = "sort")
    public int sort;

    @ColumnInfo(name = "hot")
    public int hot;

    @Ignore
    private boolean haschild = false;


    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean haschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

	public AreaBean() {
		super();
	}

	/**
	 * Sets only id and name; every other field keeps its default, null or 0.
	 */
	public AreaBean(String id2, String name2) {
		id = id2;
		name = name2;
	}

	/**
	 * 功能：将数字字符串转化为int型；如果转化异常，则返回一个-1
	 */
	private int parseId2Int(String string) {
		int state = -1;
		try {
			state = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return state;
	}

	public String getDirname() {
		return dirname;
	}
	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
    
    /**
     * Copies id, name, dirname and pid from the argument into this object; pinyin, proid, sort,
     * hot and haschild keep their current values.
     */
    public void copy(AreaBean out) {
        this.id = out.getId();
        this.name = out.getName();
        this.dirname = out.getDirname();
        this.pid = out.getPid();
    }
}
