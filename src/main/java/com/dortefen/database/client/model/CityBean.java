/*
 * Room entity for the city table that can also stream a reduced form of itself. writeObject and
 * readObject carry the superclass fields plus id, name and dirname. save writes that form to a
 * file named local_store in a private app directory, and getCityFromFile reads it back into a new
 * bean. Columns outside that stream, such as pinyin, hot or the version fields, are not stored in
 * the file.
 */
package com.dortefen.database.client.model;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.log.LOGGER;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 城市信息封装
 */
@Entity(tableName = "city")
public class CityBean extends StreamableBase implements BaseType, Serializable {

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
    /**
     * The Java name differs from the column: provinceId maps to proid.
     */
    @ColumnInfo(name = "proid")
    public String provinceId;

    @Ignore
    private String detailname;

    @ColumnInfo(name = "pinyin")
    public String pinyin;// 拼音

    @ColumnInfo(name = "hot")
    public int hot;

    @ColumnInfo(name = "tuan")
    public int tuan;

    @ColumnInfo(name = "capletter")
    public String capletter; // 大写拼音字母

    @ColumnInfo(name = "sort")
    public int sort; // 排序

    @ColumnInfo(name = "versionname")
    public String versionName;

    @ColumnInfo(name = "versiontime")
    public String versionTime;

    @Ignore
    public boolean isAbroad;

    public CityBean() {
        super();
    }

    @Ignore
    public CityBean(String id2, String name2) {
        id = id2;
        name = name2;
    }

    /**
     * Fields are read in the order writeObject writes them: superclass first, then id, name and
     * dirname. Changing the order on one side breaks reading on the other.
     */
    @Override
    public void readObject(DataInputStream in) throws IOException {
        super.readObject(in);
        id = in.readUTF();
        name = in.readUTF();
        dirname = in.readUTF();
    }

    @Override
    public void writeObject(DataOutputStream out) throws IOException {
        super.writeObject(out);
        // A null id is written as the text "null" and reads back as that string, not as null.
        out.writeUTF(id + "");
        // A null name or dirname is written as an empty string, so it reads back as "".
        if (null == name) {
            out.writeUTF("");
        } else {
            out.writeUTF(name);
        }
        if (null == dirname) {
            out.writeUTF("");
        } else {
            out.writeUTF(dirname);
        }

    }

    /**
     * Shared by save and getCityFromFile, so both resolve the same directory.
     */
    public static final String DIR_CITY_FILE = "dir_city_file";

    /**
     * 在本地文件中保存本地存储的城市信息
     *
     * @param context 上下文环境
     * @return 保存的结果
     */
    public boolean save(Context context) {
        boolean result = false;
        String citydata = "local_store";

        // 如果文件夹存在，则直接使用，否则的话需要新建
        File dir = context.getDir(CityBean.DIR_CITY_FILE, Context.MODE_PRIVATE);

        String dirFileStr = dir.getAbsolutePath();
        File dirFile = new File(dirFileStr);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File dataFile = dirFile;
        try {
            dataFile = new File(dirFileStr + File.separator + citydata); // 以本地城市信息文件命名
            // An existing file is deleted, and a missing one is created; either way, the
            // FileOutputStream below opens an empty file.
            if (dataFile.exists()) { // 如果文件已经存在，则删除
                dataFile.delete();
            } else {
                dataFile.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(dataFile);
            DataOutputStream out = new DataOutputStream(fileOutputStream);
            // Only the streamed fields are written, so the file holds one city's id, name and
            // dirname after the superclass data.
            this.writeObject(out);

            out.flush();
            out.close();
            result = true;
        } catch (Exception e) {
            // On any failure the method returns false and removes the file, so a half-written
            // record is not left for getCityFromFile.
            LOGGER.i("citybean", e.toString());
            if (dataFile.exists()) {
                dataFile.delete();
            }
        }
        return result;
    }

    /**
     * 从获取到的文件中解析得到城市信息
     *
     * @param context 上下文环境
     * @return 城市实体信息bean
     */
    public static CityBean getCityFromFile(Context context) {
        // Stays null when no file exists; if reading fails after the bean is created, the partly
        // read bean is returned.
        CityBean bean = null;

        String citydata = "local_store";
        File dir = context.getDir(CityBean.DIR_CITY_FILE, Context.MODE_PRIVATE);
        String dirFileStr = dir.getAbsolutePath();
        File dirFile = new File(dirFileStr);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        try {
            File dataFile = new File(dirFileStr + File.separator + citydata);
            if (dataFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(dataFile);
                DataInputStream in = new DataInputStream(fileInputStream);

                bean = new CityBean();
                bean.readObject(in);

                // Closing the data stream also closes the file stream it wraps.
                in.close();
            }
        } catch (Exception e) {
            LOGGER.d("citybean", e.toString());
        }

        return bean;
    }

    public String getCapletter() {
        return capletter;
    }

    public void setCapletter(String capletter) {
        this.capletter = capletter;
    }

    /**
     * The int column is exposed as text: sort 3 returns "3".
     */
    public String getSort() {
        return sort + "";
    }

    /**
     * Parsed with Integer.parseInt, so a non-numeric string throws NumberFormatException and
     * leaves sort unchanged.
     */
    public void setSort(String sort) {
        this.sort = Integer.parseInt(sort);
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public int getTuan() {
        return tuan;
    }

    public void setTuan(int tuan) {
        this.tuan = tuan;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * 将数字字符串转化为int型；如果转化异常，则返回-1
     */
    private int parseId2Int(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getDetailname() {
        return detailname;
    }

    public void setDetailname(String detailname) {
        this.detailname = detailname;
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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Returns the name only, which is null when unset.
     */
    @Override
    public String toString() {
        return name;
    }

    public boolean getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }


    /**
     * Pinned so Java serialization uses this value instead of one computed from the class
     * structure.
     */
    private static final long serialVersionUID = 4035219586181765252L;
}
