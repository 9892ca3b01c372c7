/*
 * Writes a JSON string to the cache file for one category and name, at the paths CachedJsonReader
 * reads from. writeJson first calls prepareCacheFile, which resolves the file and its directory
 * from the CacheType. It then counts the directory's entries, deletes one entry when there are
 * more than five, and creates missing parent directories. After that it copies the string into the
 * file, replacing any earlier content. getJobCateFile exposes the target path, for the job
 * category type only.
 */
package com.dortefen.home;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

/**
 * <pre>
 * This class is used for writing json content to a single cache file.<br>
 * </pre>
 */
public class CommonJsonWriter {
  
  private CacheType cacheType;
  
  private File cacheFile;
  
  private File cacheDir;
  
  /**
   * Entry count from the last prepareCacheFile. It keeps its earlier value when the directory does
   * not exist.
   */
  private int mSize;
  
  private String mFileName;
  
  private final String homeDirName = "newhome";
  
  private final String homeNewsDirName = "homenews";
  
  private final String financeDirName = "homeFinancial";
  
  private final String publishDirName = "newPublish";
  
  private final String jobCateDirName = "jobcate";
  
  private final String weatherDirName = "weather";
  
  private final String centerDirName = "center";
  
  private final String tabIconDirName = "tabicon";
  
  private final String signDirName = "sign";
  
  /**
   * Entry count above which one entry is deleted before writing.
   */
  private final int maxCacheFiles = 5;
  
  /**
   * Paths are not built here but on every write, so each write reads the current
   * AppCommonInfo.sDatadir.
   */
  public CommonJsonWriter(CacheType type, String fileName) {
    cacheType = type;
    mFileName = fileName;
  }
  
  private void prepareCacheFile() {
    if (cacheType == CacheType.CACHE_HOME) {
      // For example, CACHE_HOME with "beijing" gives <sDatadir>/newhome/home_beijing.json in
      // directory newhome.
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + homeDirName + File.separator + "home_" + mFileName
          + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + homeDirName);
      if (cacheDir.isDirectory()) {
        // Counts every entry in the directory, whatever its name or kind.
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_NEWS) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + homeNewsDirName + File.separator + "news_"
          + mFileName + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + homeNewsDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_PUBLISH) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + publishDirName + File.separator + "publish_"
          + mFileName + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + publishDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_JOB_CATE) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + jobCateDirName + File.separator + "job_"
          + mFileName + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + jobCateDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_FINANCE) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + financeDirName + File.separator + "financial_"
          + mFileName + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + financeDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_WEATHER) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + weatherDirName + File.separator + mFileName
          + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + weatherDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_CENTER) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + centerDirName + File.separator + mFileName
          + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + centerDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_TAB_ICON) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + tabIconDirName + File.separator + mFileName
          + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + tabIconDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    } else if (cacheType == CacheType.CACHE_SIGN) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + signDirName + File.separator + mFileName + ".json");
      cacheDir = new File(AppCommonInfo.sDatadir + File.separator + signDirName);
      if (cacheDir.isDirectory()) {
        mSize = cacheDir.list().length;
      }
    }
    
    // With 6 entries, 6 > 5, so the first File in the array listFiles returns is deleted. The
    // count is taken before this write adds its file, so the directory can hold six entries
    // afterwards.
    if (mSize > maxCacheFiles) {
      cacheDir.listFiles()[0].delete();
    }
    
    try {
      // Parent directories are created only when the target file is missing. If mkdirs fails,
      // opening the FileWriter throws, and writeJson returns false.
      if (!cacheFile.exists()) {
        cacheFile.getParentFile().mkdirs();
      }
    } catch (Exception e) {
      LOGGER.e("CommonJsonWriter", e.toString());
    }
  }
  
  public boolean writeJson(String jsonResult) {
    
    prepareCacheFile();
    
    BufferedReader reader = null;
    BufferedWriter writer = null;
    
    try {
      reader = new BufferedReader(new StringReader(jsonResult));
      // FileWriter truncates an existing file, so the new JSON fully replaces the old.
      writer = new BufferedWriter(new FileWriter(cacheFile));
      final int bufferSize = 1024;
      char[] buffer = new char[bufferSize];
      int charsReaded = -1;
      // Copies the string in 1024-char chunks until the reader returns -1.
      while ((charsReaded = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, charsReaded);
      }
      writer.flush();
    } catch (IOException e) {
      LOGGER.e("CommonJsonWriter", e.toString());
      // The finally block still closes both streams before false is returned.
      return false;
    } finally {
      try {
        if (writer != null) {
          writer.close();
        }
        if (reader != null) {
          reader.close();
        }
      } catch (Exception e) {
        // Close failures are only printed and do not change the result.
        e.printStackTrace();
      }
    }
    
    return true;
  }
  
  /**
   * 返回职位类目的缓存文件，其他缓存类型返回 null
   * 
   * @return
   */
  public File getJobCateFile() {
    // Builds the path directly, without prepareCacheFile, so it works before any write, deletes
    // nothing and does not check that the file exists.
    if (cacheType == CacheType.CACHE_JOB_CATE) {
      return new File(AppCommonInfo.sDatadir + File.separator + jobCateDirName + File.separator + "job_" + mFileName
          + ".json");
    } else {
      return null;
    }
  }
  
  /**
   * Each constant selects a directory and file prefix in both this class and CachedJsonReader. A
   * new constant needs matching branches in both classes to get a path.
   */
  public enum CacheType {
    CACHE_HOME, CACHE_NEWS, CACHE_PUBLISH, CACHE_JOB_CATE, CACHE_FINANCE, CACHE_WEATHER, CACHE_CENTER, CACHE_TAB_ICON,
    CACHE_SIGN
  }
  
}
