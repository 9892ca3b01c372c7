/*
 * Loads cached JSON text for a cache category and name. If nothing is cached on disk, it falls
 * back to an asset bundled with the app. readCachedJson builds a path under AppCommonInfo.sDatadir
 * from the CacheType and name, using the same directories and prefixes CommonJsonWriter writes to.
 * It decodes the content as UTF-8 through readFileToString and returns null on any failure.
 * cacheFile is shared state: readCachedJson sets it, and hasCachedFile reuses it for the types it
 * does not rebuild itself. The static helpers turn any stream or asset into a string.
 */
package com.dortefen.home;

import android.content.Context;
import android.content.res.AssetManager;

import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.home.CommonJsonWriter.CacheType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.util.CharArrayBuffer;

public class CachedJsonReader {
  
  /**
   * Same directory name CommonJsonWriter uses for home caches.
   */
  public static final String HOME_DIR_NAME = "newhome";
  
  private CacheType cacheType;
  
  private File cacheFile;
  
  private String mFileName;
  
  private Context mContext;
  
  private final String publishDirName = "newPublish";
  
  private final String homeNewsDirName = "homenews";
  
  private final String financeDirName = "homeFinancial";
  
  private final String weatherDirName = "weather";
  
  private final String centerDirName = "center";
  
  private final String tabIconDirName = "tabicon";
  
  private final String jobCateDirName = "jobcate";
  
  private final String signDirName = "sign";
  
  /**
   * No file access happens here; the path is resolved on each read.
   */
  public CachedJsonReader(Context context, CacheType type, String fileName) {
    cacheType = type;
    mFileName = fileName;
    mContext = context;
  }
  
  public String readCachedJson() {
    // Replaced by the file or asset text, or by null on failure, so callers can tell a failed read
    // (null) from empty content.
    String jsonResult = "";
    if (cacheType == CacheType.CACHE_HOME) {
      // For example, CACHE_HOME with name "beijing" gives <sDatadir>/newhome/home_beijing.json.
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + HOME_DIR_NAME + File.separator + "home_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_PUBLISH) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + publishDirName + File.separator + "publish_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_NEWS) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + homeNewsDirName + File.separator + "news_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_FINANCE) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + financeDirName + File.separator + "financial_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_WEATHER) {
      // Weather, center, tab icon and sign files use the bare name with no prefix.
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + weatherDirName + File.separator + mFileName
          + ".json");
    } else if (cacheType == CacheType.CACHE_CENTER) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + centerDirName + File.separator + mFileName
          + ".json");
    } else if (cacheType == CacheType.CACHE_TAB_ICON) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + tabIconDirName + File.separator + mFileName
          + ".json");
    } else if (cacheType == CacheType.CACHE_JOB_CATE) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + jobCateDirName + File.separator + "job_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_SIGN) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + signDirName + File.separator + mFileName + ".json");
    }
    try {
      // A cached file takes priority over the bundled asset.
      if (cacheFile.exists()) {
        final InputStream is = new FileInputStream(cacheFile);
        jsonResult = readFileToString(is);
        
      } else {
        // If openDefaultAsset could not open the asset it returns null, and readFileToString then
        // returns null without throwing.
        jsonResult = readFileToString(openDefaultAsset());
        
      }
    } catch (Exception e) {
      // Any exception, whether opening, decoding or reading, is logged and turned into a null
      // result instead of being thrown.
      LOGGER.e("CachedJsonReader", e.toString());
      jsonResult = null;
    }
    return jsonResult;
  }
  
  /**
   * true，存在 false，不存在
   * 
   * @return
   */
  public boolean hasCachedFile() {
    // Only home and publish rebuild the path here. Other types check whatever cacheFile the last
    // readCachedJson call left, and report false before any such call.
    if (cacheType == CacheType.CACHE_HOME) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + HOME_DIR_NAME + File.separator + "home_"
          + mFileName + ".json");
    } else if (cacheType == CacheType.CACHE_PUBLISH) {
      cacheFile = new File(AppCommonInfo.sDatadir + File.separator + publishDirName + File.separator + "publish_"
          + mFileName + ".json");
    }
    return cacheFile != null && cacheFile.exists();
  }
  
  private InputStream openDefaultAsset() {
    String fileName = "";
    // Bundled defaults exist only for the home and publish types, under separate asset folders
    // with the same file prefixes as the cache.
    String ASSEST_HOME = "unfoldcategory" + File.separator + "homenew" + File.separator + "home_" + mFileName + ".json";
    String ASSEST_PUBLISH = "publish_data" + File.separator + "publishnew" + File.separator + "publish_" + mFileName
        + ".json";
    if (this.cacheType == CacheType.CACHE_HOME) {
      fileName = ASSEST_HOME;
    } else if (this.cacheType == CacheType.CACHE_PUBLISH) {
      fileName = ASSEST_PUBLISH;
    }
    try {
      // ACCESS_STREAMING opens the asset for sequential reading. An IOException is logged and
      // becomes a null stream rather than an exception.
      return mContext.getAssets().open(fileName, AssetManager.ACCESS_STREAMING);
    } catch (IOException e) {
      LOGGER.e("CachedJsonReader", e.toString());
      return null;
    }
  }
  
  public static String readAssetToString(final Context context, final String fileName) throws IOException {
    // Unlike openDefaultAsset, an IOException from opening the asset reaches the caller.
    return readFileToString(context.getAssets().open(fileName));
  }
  
  public static String readFileToString(final InputStream fileStream) throws IOException {
    // A null stream returns null, which lets callers pass the result of openDefaultAsset straight
    // in.
    if (fileStream == null) {
      return null;
    }
    String json = null;
    Reader reader = null;
    try {
      reader = new InputStreamReader(fileStream, "UTF-8");
      // The buffer starts at 4096 chars and grows as needed. Text is read 1024 chars at a time, so
      // a 2500-char file arrives as 1024, 1024, 452, then -1.
      CharArrayBuffer charBuffer = new CharArrayBuffer(4 * 1024);
      char[] array = new char[1024];
      int read;
      while ((read = reader.read(array)) != -1) {
        charBuffer.append(array, 0, read);
      }
      json = charBuffer.toString();
    } finally {
      // Closing the reader also closes the stream passed in, so the caller must not reuse that
      // stream.
      if (reader != null) {
        reader.close();
      }
    }
    return json;
  }
}
