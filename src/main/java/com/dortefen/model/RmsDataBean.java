/*
 * Saves a map of HtmlUpdateBean entries by Java-serializing a whole RmsDataBean into a file named
 * rms inside the app-private directory dir_rms_file, and reads it back the same way. saveRmsData
 * writes the bean passed in, not this instance. Both methods report failure rather than throw:
 * false from the save, null from the read.
 */
package com.dortefen.model;

import android.content.Context;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.StreamableBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class RmsDataBean extends StreamableBase implements BaseType, Serializable{
	private HashMap<String, HtmlUpdateBean> rmsHashmap;
	public static final String DIR_RMS_FILE = "dir_rms_file";
	
	/**
	 * 将数据序列化存入文件
	 * @param rdBean 要保存的数据
	 * @param context
	 * @return 是否保存成功
	 */
	public boolean saveRmsData(RmsDataBean rdBean, Context context) {
		boolean falg = false;
		String name = context.getDir(DIR_RMS_FILE, Context.MODE_PRIVATE).getAbsolutePath();
		File file = new File(name);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			// An existing file is deleted first, then FileOutputStream creates a fresh one, so old
			// content never mixes with new.
			file = new File(name + File.separator + "rms");
			if (file.exists()) {
				file.delete();
			} else {
				file.createNewFile();
			}
			FileOutputStream o = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(o);
			out.writeObject(rdBean);
			out.flush();
			out.close();
			falg = true;
		} catch (Exception e) {
			LOGGER.i("citybean", e.toString());
			if (file.exists()) {
				file.delete();
			}
			falg = false;
		}
		return falg;
	}
	
	/**
	 * 从文件读取数据
	 * @param path 文件夹路径
	 * @return 读取失败或文件不存在时为 null
	 */
	public static HashMap<String, HtmlUpdateBean> getRmsMap(String path) {
		HashMap<String, HtmlUpdateBean> map = null;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			file = new File(path + File.separator + "rms");
			if (file.exists()) {
				FileInputStream i = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(i);
				RmsDataBean rdBean = (RmsDataBean) in.readObject();
				in.close();
				
				map = rdBean.getRmdHashmap();
			}
		} catch (Exception e) {
			// Any read or cast failure is logged here and map stays null, as it does when the file
			// is missing; callers must handle null in both cases.
			LOGGER.d("citybean", e.toString());
		}
		return map;
	}
	
	public HashMap<String, HtmlUpdateBean> getRmdHashmap() {
		return rmsHashmap;
	}

	public void setRmsHashmap(HashMap<String, HtmlUpdateBean> rmsHashmap) {
		this.rmsHashmap = rmsHashmap;
	}
	
}
