/*
 * Manages a single shared on-disk picture cache and the downloads that fill it. setInstance picks
 * internal or external storage and builds the instance, which getInstance then returns. A URI maps
 * to a file in two steps: getFileDirByUri chooses the default directory or a per-key custom
 * subdirectory, and getKey turns path plus query into one file name. store, exists, getRealPath
 * and rxRequestResources all use this pair, so they agree on where a picture lives. Downloads are
 * written under a .download name and renamed into place, and cleanupSimple trims the oldest cached
 * files.
 */
package com.dortefen.commons.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commoncode.network.rx.parser.RxStreamParser;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ImageLoaderUtils {

    public static class ImageUtilsThrowable extends Throwable{
        public ImageUtilsThrowable(String msg){
            super(msg);
        }
    }

	private static final String TAG = LogUtil.makeLogTag(ImageLoaderUtils.class);

	private static final int TIMEOUT = 10;
	private static final String DOWNSUFFIX = ".download";

	private final static String NODEDIA = ".nomedia";

	private static Context mContext;

	/**
	 * Default cache directory; files in it are named by getKey.
	 */
	private File mDefaulCacheDir;
	/**
	 * Parent of the per-key subdirectories chosen by the 58_customImgKey query parameter.
	 */
	private File mCustomCacheDir;
	private static ImageLoaderUtils mImageLoaderUtils;
	public DiskState diskState;
	/**
	 * Called only by store, for failures whose message contains "open failed".
	 */
	private SaveImageLFaiedListener mFailedListener;

	public void setFailedListener(SaveImageLFaiedListener listener){
	    this.mFailedListener = listener;
    }

	/**
	 * 获取单例，未初始化时抛出异常。
	 * 
	 * @return
	 * @usage getInstance()
	 */
	public static ImageLoaderUtils getInstance() {
		// setInstance must have run first; until then this throws.
		if (null == mImageLoaderUtils) {
			throw new RuntimeException("the ImageLoaderUtils is null");
		}
		return mImageLoaderUtils;
	}

	/**
	 * 初始化 默认图片目录.
	 * 
	 * 若已挂载SD卡，则定位于外部；
	 * 否则判断内部空间大小，若内部空间大于500M，则定位于内部，否则定位于外部。
	 * 
	 * @param context
	 */
	public static void setInstance(Context context) {
		// The first call wins: later calls return at once, even with another context.
		if (null != mImageLoaderUtils) {
			return;
		}
		mContext = context;
		// Defaults to removed, so a failing storage-state query counts as no card and falls
		// through to the internal-space check.
		String sdStatus = Environment.MEDIA_REMOVED;
        try{
            sdStatus = Environment.getExternalStorageState();
        }catch (Exception e){

        }

		DiskState initDiskState = DiskState.ExternalDisk;
		boolean isMountSD = Environment.MEDIA_MOUNTED.equals(sdStatus);
		if (isMountSD) {
			initDiskState = DiskState.ExternalDisk;
		} else {
			long capability = FileUtils.getCapability(context.getFilesDir());

			// Without a mounted card, internal storage is chosen only if FileUtils.getCapability
			// reports more than 500 for the files directory; otherwise external is used anyway.
			// Both enum values are handled below, so an instance is always created.
			if (capability > 500) {
				initDiskState = DiskState.InternalDisk;
			} else {
				initDiskState = DiskState.ExternalDisk;
			}
		}
		switch (initDiskState) {
		case ExternalDisk:
			mImageLoaderUtils = new ImageLoaderUtils(context,DiskState.ExternalDisk);
			break;
		case InternalDisk:
			mImageLoaderUtils = new ImageLoaderUtils(context,DiskState.InternalDisk);
			break;
		}
	}

	/******************* 清除图片缓存文件 **********************/

	// 首次（标记为false）删除整个图片缓存目录，否则删除最旧的一部分缓存文件
	public void cleanupSimple(Context context) {
		// On the first call the persisted flag is false, so it is set and the whole default cache
		// is wiped. After that, the default directory and each entry under the custom cache are
		// trimmed only when they hold more than 100 entries, by deleting the oldest `cache` ones.
		// For example, 130 entries on external storage lose their 50 oldest, leaving 80. The
		// .nomedia entry is counted and kept, but still uses up one of those deletions.
		RxDataManager dataManager = RxDataManager.getInstance();
        KvCache.KvCacheEngine spPersistent = dataManager.createSPPersistent("com.dortefen.def_sp_file");
		boolean fistEnter = spPersistent.getBooleanSync("has_imagecache_nomedia",false);
		if (!fistEnter) {
			spPersistent.putBooleanSync("has_imagecache_nomedia",true);
			deleteImageCache(context);
		}else{

			int cache = 50;

			if (diskState == DiskState.InternalDisk) {
				cache = 100;
			}

			// delete default cache
			int defaultCacheLength = 0;
			List<File> defaultFiles = getFileSort(mDefaulCacheDir);
			if (defaultFiles != null) {
				defaultCacheLength = defaultFiles.size();
				LOGGER.e(TAG, "Found disk default cache length to be: " + defaultCacheLength);
				if (defaultCacheLength > 100) {
					int k = defaultFiles.size();
					for (int j = 0; j < cache && j < k; j++) {
						File item = defaultFiles.get(j);
						String name = item.getName();
						if (!".nomedia".equals(name)) {
							LOGGER.e(TAG, "  deleting: " + name);
							item.delete();
						}
					}
				}
			}

			// delete custom cache
			File customCacheList[] = mCustomCacheDir.listFiles();
			int customCacheLength = 0;
			if (customCacheList!=null && customCacheList.length >0) {
				for (File dir : customCacheList) {
					if(dir == null){
						continue;
					}
					// A plain file under the custom cache lists no children, so it yields an empty
					// list and is left alone.
					List<File> customFiles = getFileSort(dir);
					customCacheLength = customFiles.size();
					LOGGER.e(TAG, "Found disk custom cache length to be: " + customCacheLength);
					if (customCacheLength > 100) {
						int k = customFiles.size();
						for (int j = 0; j < cache && j < k; j++) {
							File item = customFiles.get(j);
							String name = item.getName();
							if (!".nomedia".equals(name)) {
								LOGGER.e(TAG, "custom  deleting: " + name);
								item.delete();
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 删除图片缓存.
	 * 第一次进入程序，需要删除图片缓存。
	 * 
	 * @param context
	 */
	public double deleteImageCache(Context context) {
		// The size is read before deletion and returned; the directory is recreated with its
		// .nomedia entry so later stores find it.
		double cacheCapability = FileUtils.getFileSizes(mDefaulCacheDir);
		LOGGER.d(TAG, "Cache capability : " + cacheCapability + "MB");

		delete(mDefaulCacheDir);
		createDirectory(mDefaulCacheDir);
		createNomediaDir(mDefaulCacheDir);
		return cacheCapability;

	}

	/**
	 * Only the default directory gets .nomedia here; custom subdirectories get theirs in
	 * getFileDirByUri or store.
	 */
	private ImageLoaderUtils(Context context,DiskState diskState) {
		this.diskState = diskState;
		File baseCacheDir = null;
		if (diskState == DiskState.InternalDisk) {
			baseCacheDir = context.getFilesDir();
		}else {
			baseCacheDir = context.getExternalCacheDir();
		}
		mDefaulCacheDir = new File(baseCacheDir, CACHE_IMG_DIR);

		mCustomCacheDir = new File(baseCacheDir, CUSTOM_IMG_CACHEDIR);


		createDirectory(mDefaulCacheDir);
		createDirectory(mCustomCacheDir);

		// 创建 .nomedia 目录
		createNomediaDir(mDefaulCacheDir);
	}

	public File getImgCachDir() {
		return mDefaulCacheDir;
	}

	public void checkDirectory() {
		if (mDefaulCacheDir.exists())
			return;

		mDefaulCacheDir.mkdirs();
	}

	/**
	 * Asynchronous download: the response is written to the key plus .download, and the map step
	 * renames it to the key. An existing cached file is replaced; the mapped value is null if that
	 * file cannot be deleted or the rename fails.
	 */
	public Observable<File> rxRequestResources(Uri uri){
        final File fileDir = getFileDirByUri(uri);
        LOGGER.d("58", "rxRequestResources; uri= " + uri);
        final String key = getKey(uri);
        final File tempFile = getFile(fileDir, key + DOWNSUFFIX);

        RxRequest rxRequest = new RxRequest<File>()
                .setUrl(uri.toString())
                .setDownloadFile(tempFile.getAbsolutePath())
                .setParser(new RxFileDownloadParser());

        return RxDataManager.getHttpEngine().exec(rxRequest)
                .map(new Func1<File, File>() {
                    @Override
                    public File call(File tempFile) {
                        // 创建存储需要的文件夹
                        createDirectory(fileDir);
                        File file = getFile(fileDir, key);

                        if ( (file.exists() && (!file.exists() || !file.delete())) || !tempFile.renameTo(file) ) {
                            return null;
                        }

                        return file;
                    }
                });

    }
	
	public BitmapWithCookies requestResourcesWithCookies(Uri uri, boolean saveToSDCard) {
		BitmapWithCookies result = new BitmapWithCookies();
		try {
			LOGGER.d("58", "Requesting: " + uri);
			String query = uri.getQuery();
			String url = uri.toString();
			if (!TextUtils.isEmpty(query) && query.contains("58_customImgKey")) {
				url = url.replace("?58_customImgKey=" + uri.getQueryParameter("58_customImgKey"), "");
			}
			RxRequest rxRequest = new RxRequest<BitmapWithCookies>()
					.setMethod(RxRequest.GET)
					.setUrl(url)
					.setParser(new RxBitmapParser(uri,saveToSDCard));

			result = (BitmapWithCookies) RxDataManager.getHttpEngine().execSync(rxRequest).exec();
		} catch (IllegalArgumentException ex) {
			LOGGER.d("network", "IllegalArgumentException", ex);
		} catch (Throwable ex) {
			LOGGER.d("network", "Exception=" + ex);

		}
		return result;
	}

	private static final String CACHE_IMG_DIR = "wuba/image_cache";
	private static final String CUSTOM_IMG_CACHEDIR = "wuba/custom_cache";

    /**
     * saveToSDCard 为 true 时存入缓存目录，否则直接解码返回图片
     *
     * @param uri
     * @return
     */
    public Bitmap requestResources(Uri uri, boolean saveToSDCard) {
		// With saveToSDCard true the parser stores the body and sets no bitmap, so the picture is
		// read from the cache instead.
		BitmapWithCookies result = requestResourcesWithCookies(uri, saveToSDCard);
		return result.getBitmap();
	}

    /**
     * 下载图片到默认缓存目录
     *
     * @param uri
     * @usage requestResources(Uri uri)
     */
    public void requestResources(Uri uri) {
        requestResources(uri , true);
    }

    /**
     * 下载图片到制定目录.
     *
     * @param dir : 自定义缓存目录文件
     * @param key : 自定义的key
     * @param in : 输入流
     * @usage store(File dir, String key, InputStream in)
     */
    public void store(File dir, String key, InputStream in) {
        LOGGER.d("58", "store: " + key);

        // 获取 输入流
        in = new BufferedInputStream(in);

        OutputStream out = null;
        // 写文件 到本地
        createDirectory(dir);
        createNomediaDir(dir);
        File tempFile = getFile(dir, key + DOWNSUFFIX);

        String storefilefaile = "store failed to store: ";

        try {
            out = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] buff = new byte[2048];
            int readLen;
            while ((readLen = in.read(buff)) > 0) {
                // Checked once per chunk so that an interrupted loader thread stops the copy.
                if (Thread.currentThread().isInterrupted()) {
                    out.close();
                    throw new IOException("the download is canceled!");
                }
                out.write(buff, 0, readLen);
            }
            out.flush();

            // 创建存储需要的文件夹
            if (dir == null) {
                dir = mDefaulCacheDir;
            }
            createDirectory(dir);
            File file = getFile(dir, key);
            if (file.exists())
                file.delete();
            tempFile.renameTo(file);
            LOGGER.d("network", "store complete: " + key);
        } catch (Exception ex) {
            LOGGER.d("network", storefilefaile + key, ex);
            String message = ex.getMessage();
            if(mFailedListener!=null && message!=null && message.contains("open failed")){
    		    mFailedListener.sendToBugly("store failed to store: " + message);
            }
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                }

            // After a successful rename the temp file is gone, so this only cleans up after
            // failures.
            if (tempFile.exists())
                tempFile.delete();
        }
    }

	/**
	 * Uses the same directory and key as store, so true means getRealPath names an existing file.
	 */
	public boolean exists(Uri uri) {
		final File fileDir = getFileDirByUri(uri);
		File file = getFile(fileDir, getKey(uri));
		return file.exists();
	}

	/**
	 * 获取文件 真实的路径
	 * 
	 * @param uri
	 * @return
	 */
	public String getRealPath(Uri uri) {
		return getFileDirByUri(uri).toString() + File.separator + getKey(uri);
	}

	/**
	 * 获取 key
	 * 
	 * @param uri
	 * @return
	 * @usage getKey(Uri uri)
	 */
	private String getKey(Uri uri) {
		// Path and query are joined and percent-encoded so the key is one file name with no
		// separators. A missing query adds nothing: path "/a/b.jpg" with no query gives "%2Fa%2Fb.jpg".
		return uri == null ? null : Uri.encode(uri.getPath() + (uri.getQuery() == null ? "" : uri.getQuery()));
	}

	/**
	 * 创建文件夹.
	 * 
	 * @param dir
	 */
	private final static void createDirectory(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 创建存储不可见的文件夹.
	 * 
	 * @param dir
	 */
	private final static void createNomediaDir(File dir) {
		File nomediaDIR = new File(dir, NODEDIA);
		if (!nomediaDIR.exists()) {
			nomediaDIR.mkdirs();
		}
	}

	/**
	 * 
	 * 获取 File .
	 * 
	 * @param dir
	 * @param key
	 * @return
	 */
	public File getFile(File dir, String key) {
		return new File(dir.toString() + File.separator + key);
	}

	/**
	 * 递归删除文件夹或文件
	 * 
	 * @param file
	 * @usage delete(File file)
	 */
	public static void delete(File file) {
		// Depth-first: children are removed before their directory, each through deleteFileSafely.
		if (file.isFile()) {
			deleteFileSafely(file);
			return;
		}

		if (file.isDirectory()) {

			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				deleteFileSafely(file);
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			deleteFileSafely(file);
		}
	}

	/**
	 * 安全删除文件.
	 * 
	 * @param file
	 * @return
	 */
	public static boolean deleteFileSafely(File file) {
		// Renames the file to its parent plus the current time in milliseconds, then deletes that
		// name. If the rename fails the temp name does not exist, so delete returns false and the
		// original stays.
		if (file != null) {
			String tmpPath = file.getParent() + File.separator
					+ System.currentTimeMillis();
			File tmp = new File(tmpPath);
			file.renameTo(tmp);
			return tmp.delete();
		}
		return false;
	}

	public static enum DiskState {
		ExternalDisk, InternalDisk
	};

	/**
	 * Falls back to the default directory unless the custom-key parameter names a directory inside
	 * the custom cache. A key of "shop" gives custom_cache/shop, created with .nomedia; a key of
	 * "../x" resolves outside and is ignored.
	 */
	private File getFileDirByUri(Uri uri) {
		File fileDir = mDefaulCacheDir;
		if (uri != null) {
			String query = uri.getQuery();
			if (!TextUtils.isEmpty(query)
					&& query.contains("58_customImgKey")) {
				String customKey = uri.getQueryParameter("58_customImgKey");

				File customDir = new File(mCustomCacheDir, customKey);
				if (isInsideDir(mCustomCacheDir, customDir)) {
					fileDir = customDir;
					createDirectory(fileDir);
					createNomediaDir(fileDir);
				}
			}
		}
		return fileDir;
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The separator suffix stops a
	 * sibling such as custom_cache2 from matching custom_cache, and an IOException counts as
	 * outside.
	 */
	private static boolean isInsideDir(File base, File child) {
		try {
			String basePath = base.getCanonicalPath();
			String childPath = child.getCanonicalPath();
			return childPath.equals(basePath)
					|| childPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}


	/**
	 * Sorts entries oldest first by lastModified, so callers delete from the front. A directory
	 * that cannot be listed gives an empty list; only a null path gives null.
	 */
	private List<File> getFileSort(File path) {
		if(path == null){
			return null;
		}
		File[] files = path.listFiles();
		List<File> defaultLists = Arrays.asList(files == null ? new File[0] : files);
		if (defaultLists.size() > 0) {
			Collections.sort(defaultLists, new Comparator<File>() {

				@Override
				public int compare(File file, File otherFile) {
					if (file.lastModified() > otherFile.lastModified()) {
						return 1;
					} else if (file.lastModified() == otherFile.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});
		}

		return defaultLists;
	}
	
	private class RxBitmapParser extends RxStreamParser<BitmapWithCookies> {
        private Uri uri;
        private boolean cacheToSDCard;

        public RxBitmapParser(Uri tempUri , boolean saveToSDCard) {
            this.uri = tempUri;
            this.cacheToSDCard = saveToSDCard;
        }

        @Override
        public void parse(RxRequest<BitmapWithCookies> request, RxResponse<BitmapWithCookies> response) throws Throwable {
            BitmapWithCookies bitmapWithCookies = new BitmapWithCookies();
            // An error page is no picture: it is neither cached nor decoded.
            if (response.statusCode < 200 || response.statusCode >= 300) {
                throw new IOException("HTTP " + response.statusCode + " " + uri);
            }
            InputStream inputStream = RxIoUtils.getInputStream(response.in, response.headers);

            // When caching, the body goes to disk through store and nothing is decoded; otherwise
            // it is decoded in memory and nothing is written.
            if (cacheToSDCard) {		// 判断 是否存入 缓存路径。
                store(getFileDirByUri(uri), getKey(uri), inputStream);
            } else {
                bitmapWithCookies.setBitmap(BitmapFactory.decodeStream(inputStream));
            }

            // Cookies from the headers are kept in both cases.
            bitmapWithCookies.setCookies(RxIoUtils.getCookie(response.headers));
            response.result = bitmapWithCookies;
        }
    }

    public static interface SaveImageLFaiedListener{
        void sendToBugly(String s);
    }
}
