/*
 * Plain property holder for a publish draft, passed around as a BaseType. It holds the category
 * name and id, a timestamp, a data string, the city directory, parameter and filter strings, a
 * full path, and strings for album image, camera image, camera directory, network image and voice.
 * Every field has a getter and setter with no validation or logic. Unset fields stay null, and id
 * stays 0.
 */
package com.dortefen.database.client.model;

import com.dortefen.commons.entity.BaseType;

import java.util.Date;

public class PublishDraftBean implements BaseType{
	
	private int id;

	private String cateName;

	private String cateid;

	/**
	 * Kept by reference: getTime returns the same Date object passed to setTime, so changing that
	 * object later changes this draft.
	 */
	private Date time;

	/**
	 * Stored as an opaque string; nothing here parses or checks its format.
	 */
	private String data;

	private String cityDir;

	private String params;

	private String filterParams;

	private String fullPath;

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getCateid() {
		return cateid;
	}

	public void setCateid(String cateid) {
		this.cateid = cateid;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCityDir() {
		return cityDir;
	}

	public void setCityDir(String cityDir) {
		this.cityDir = cityDir;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getFilterParams() {
		return filterParams;
	}

	public void setFilterParams(String filterParams) {
		this.filterParams = filterParams;
	}
    /**
     * These media fields are set independently of the fields above, and none of them is required.
     */
    private String albumImage;
    private String cameraImage;
    private String cameraDir;
    private String networkImage;
    private String voice;

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    public String getCameraImage() {
        return cameraImage;
    }

    public void setCameraImage(String cameraImage) {
        this.cameraImage = cameraImage;
    }

    public String getCameraDir() {
        return cameraDir;
    }

    public void setCameraDir(String cameraDir) {
        this.cameraDir = cameraDir;
    }

    public String getNetworkImage() {
        return networkImage;
    }

    public void setNetworkImage(String networkImage) {
        this.networkImage = networkImage;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
