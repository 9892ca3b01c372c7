/*
 * Keeps the on-device layout of React Native bundles under the app's files directory. There is a
 * root folder, and one subfolder per bundle id holds the bundle script, an optional buz.zip and a
 * JSON INFO file with version data. One process-wide instance needs its root path set by prepare()
 * or unzipAssets() before the path methods, which assert it. unzipAssets seeds the tree from the
 * packaged zip and writes INFO files from config.json; getBundleInfo and saveInfo then read and
 * rewrite those INFO files. clearCache, unzipAssets and deleteBundle return Observables whose file
 * work runs only when subscribed.
 */
package com.dortefen.rn.strategy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Assertions;
import com.google.gson.Gson;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.ConfigJson;
import com.dortefen.rn.utils.RNFileReader;
import com.dortefen.rn.utils.RNFileWriter;
import com.dortefen.rn.utils.compress.ZipHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 管理框架内部bundle文件的存储路径和版本信息.
 */

public class BundleFileManager {

    /** 框架内部所有文件的根名称. */
    private static final String ROOT_DIR_NAME = "opt_rn";
    /** 用来存储单个bundle下的 版本信息. */
    private static final String INFO_FILE_NAME = "INFO";
    /** 配置文件，包含bundle列表及版本信息. */
    private static final String CONFIG_FILE_NAME = "config.json";
    /** 存储前端页面bundle业务文件的压缩包，在工程assets下面. */
    private static final String ASSET_ZIP_NAME = "rn.zip";
    /** 对应 页面入口bundle文件. */
    private static final String INDEX_BUNDLE_FILE_NAME = "_index.android.bundle";
    /** 对应 带版本号的页面入口bundle文件名格式. */
    private static final String BUNDLE_FILE_FORMAT = "index.android.%s.bundle";
    /** 对应 通用bundle文件. */
    private static final String CORE_BUNDLE_FILE_NAME = "core.android.bundle";
    /** 对应 通用bundle标识文件. */
    private static final String CORE_BUNDLE_MARKER_FILE_NAME = "_core.android.bundle";
    /** 所有bundle的文件存储根目录. xx/files/opt_rn/ */
    private String rootDir;

    /**
     * Shared file helpers, created once in the constructor; unzipAssets builds its own reader
     * instead.
     */
    private RNFileReader reader;
    private RNFileWriter writer;

    /**
     * Private so that the holder class's single instance is the only one.
     */
    private BundleFileManager() {
        reader = new RNFileReader();
        writer = new RNFileWriter();
    }

    /**
     * The holder class is initialized on the first call here, so the instance is created lazily
     * and only once.
     */
    public static BundleFileManager getInstance() {
        return BundleFileManagerHolder.instance;
    }

    /**
     * Only the first call with an empty rootDir sets the path; later calls keep it even with
     * another Context. Example: filesDir "/data/app/files" gives "/data/app/files/opt_rn/", with a
     * trailing separator from joinPath. The mkdirs result is not checked.
     */
    public BundleFileManager prepare(Context context) {
        if (TextUtils.isEmpty(rootDir)) {
            rootDir = joinPath(context.getFilesDir().getAbsolutePath(), ROOT_DIR_NAME);
            File rootDirFile = new File(rootDir);
            if (!rootDirFile.exists()) {
                rootDirFile.mkdirs();
            }
        }
        return this;
    }

    /**
     * Does not assert preparation, so it returns null before prepare() or unzipAssets() has run.
     */
    public String getRootDir() {
        return rootDir;
    }

    public File getRootDirFile() {
        checkPrepared();
        return new File(getRootDir());
    }

    public String readConfigJson() {
        checkPrepared();
        File file = new File(getRootDir(), CONFIG_FILE_NAME);
        return reader.readFile(file);
    }

    /**
     * Returns a BundleInfo with nothing set when the id is empty or no bundle script is found.
     * Otherwise it fills id, script path and the INFO version, which is null when INFO is empty or
     * unreadable.
     */
    public BundleInfo getBundleInfo(String bundleId) {
        BundleInfo bundleInfo = new BundleInfo();

        if (TextUtils.isEmpty(bundleId)) {
            return bundleInfo;
        }

        File file = findBundleFile(bundleId);
        if (file == null) {
            return bundleInfo;
        }
        bundleInfo.setBundleID(bundleId);
        bundleInfo.setBundlePath(file.getAbsolutePath());
        Info info = readInfo(bundleId);
        bundleInfo.setVersion(info.getVersion());
        return bundleInfo;
    }

    /**
     * 删除工程目录下所有文件.
     */
    public Observable<Boolean> clearCache() {
        // The assertion runs when the Observable is built; the directory walk happens only on
        // subscription.
        checkPrepared();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result = deleteDir(getRootDir());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 解压assets中的rn.zip到根目录，并为每个bundle写入版本信息文件.
     */
    public Observable<Boolean> unzipAssets(final Context context) {
        // Unlike prepare(), this assigns rootDir on every call and does not create the folder, but
        // it does make later checkPrepared() calls pass.
        rootDir = joinPath(context.getFilesDir().getAbsolutePath(), ROOT_DIR_NAME);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                InputStream assetIn = null;
                try {
                    // A missing asset makes open throw IOException, which the catch below turns
                    // into a single false followed by completion.
                    assetIn = context.getAssets().open(ASSET_ZIP_NAME);
                    if (assetIn == null) {
                        subscriber.onNext(false);
                    }
                    ZipHelper.getInstance().unzip(assetIn, getRootDir(), null);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                } finally {
                    if (assetIn != null) {
                        try {
                            assetIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // True is emitted only after unzip returned without an IOException.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                return aBoolean;
            }
        }).concatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                RNFileReader reader = new RNFileReader();
                // For each config.json entry, writes an INFO file holding that entry's version and
                // the shared common version. Example: bundleId 12, ver 3 and commonVer 1 give
                // opt_rn/12/INFO with version "3" and commonVersion "1". createNewFile returns
                // false for an existing INFO, so existing files are left unchanged.
                File config = new File(getRootDir(), CONFIG_FILE_NAME);
                if (config.exists()) {
                    String out = reader.readFile(config);
                    Gson gson = new Gson();
                    ConfigJson cj = gson.fromJson(out, ConfigJson.class);
                    for (ConfigJson.DataEntity data : cj.getData()) {
                        Info info = new Info();
                        info.setVersion(String.valueOf(data.getVer()));
                        info.setCommonVersion(String.valueOf(cj.getCommonVer()));
                        File infoFile = getInfoFile(String.valueOf(data.getBundleId()));
                        try {
                            boolean isCreated = infoFile.createNewFile();
                            if (isCreated) {
                                writer.writeFile(new Gson().toJson(info), infoFile);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Emits true even when config.json is absent or some INFO writes failed.
                return Observable.just(true);
            }
        });
    }

    public File getCoreBundleFile() {
        checkPrepared();
        // The core bundle lives directly in the root folder, not in a bundle subfolder.
        return new File(getRootDir(), CORE_BUNDLE_FILE_NAME);
    }

    /**
     * 在bundle目录下查找非_index.android.bundle的.bundle文件.
     */
    public File findBundleFile(String bundleId) {
        // listFiles returns null for a missing folder, which yields null here. Example:
        // "index.android.5.bundle" matches, while "_index.android.bundle" is excluded. With
        // several matches the first entry listed is taken, and File.listFiles gives no ordering
        // guarantee.
        File bundleDir = new File(getBundleDir(bundleId));

        File[] files = bundleDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getAbsolutePath().endsWith(".bundle") && !pathname.getAbsolutePath().endsWith(INDEX_BUNDLE_FILE_NAME);
            }
        });
        if (files == null || files.length < 1) {
            return null;
        }
        return files[0];
    }

    /**
     * 根据bundleId和版本号获得入口文件的全路径.
     */
    public File getVersionedIndexFile(String bundleId, String indexVersion) {
        // Example: bundle "12" with version "5" resolves to opt_rn/12/index.android.5.bundle.
        return new File(getBundleDir(bundleId), String.format(BUNDLE_FILE_FORMAT, indexVersion));
    }

    /**
     * Deletes files recursively, and removes a folder only when it has no entries at the moment it
     * is visited. It returns false only when deleting such an empty folder fails, and true in
     * every other case, including a missing path.
     */
    private boolean deleteDir(String dir) {
        File directory = new File(dir);
        if (directory.exists() && directory.isDirectory()) {
            // 遍历目录符下的文件
            File[] files = directory.listFiles();
            // 获取子文件的数量
            int size = files.length;
            if (size == 0) {
                // 如果没有子文件，则删除这个目录符本身
                return directory.delete();
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // 如果是目录符，则递归遍历删除
                    deleteDir(file.getAbsolutePath());
                } else {
                    // 如果是文件，则直接删除
                    file.delete();
                }
            }
        }
        return true;
    }


    /**
     * 删除 BundleID/buz.zip
     */
    public Observable<Boolean> deleteBundle(@NonNull final String bundleId) {
        checkPrepared();
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Only the bundle's buz.zip is removed; the result is false when it does not
                // exist.
                File file = getBundleZipFile(bundleId);
                boolean result = false;
                if (file != null && file.exists()) {
                    result = file.delete();
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Example: rootDir "/x/opt_rn/" and id "12" give "/x/opt_rn//12/"; java.io.File collapses the
     * doubled and trailing separators.
     */
    public String getBundleDir(String bundleId) {
        checkPrepared();
        return joinPath(getRootDir(), bundleId);
    }

    public File getBundleZipFile(String bundleId) {
        String bundleDir = getBundleDir(bundleId);
        return new File(joinPath(bundleDir, "buz.zip"));
    }

    public File getBundleIndexFile(String bundleId) {
        String bundleDir = getBundleDir(bundleId);
        return new File(joinPath(bundleDir, INDEX_BUNDLE_FILE_NAME));
    }

    /**
     * An empty read yields an Info with both fields null rather than a Gson parse.
     */
    private Info readInfo(String bundleId) {
        File infoFile = getInfoFile(bundleId);
        String json = reader.readFile(infoFile);
        if (TextUtils.isEmpty(json)) {
            return new Info();
        }
        return new Gson().fromJson(json, Info.class);
    }

    /**
     * 存储当前bundle对应的版本信息。
     */
    public void saveInfo(BundleInfo bundleInfo) {
        // Replaces any existing INFO; if deleting the old file fails, nothing is written. The new
        // file carries only the version, so a commonVersion written by unzipAssets is not kept.
        File infoFile = getInfoFile(bundleInfo.getBundleID());
        if (!infoFile.exists() || infoFile.delete()) {
            Info info = new Info();
            info.setVersion(bundleInfo.getVersion());
            try {
                boolean isCreated = infoFile.createNewFile();
                if (isCreated) {
                    writer.writeFile(new Gson().toJson(info), infoFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取bundle关联的版本信息文件，用于本地版本管理.
     */
    private File getInfoFile(String bundleId) {
        String infoPath = joinPath(getBundleDir(bundleId), INFO_FILE_NAME);

        return new File(infoPath);
    }

    /**
     * Appends a separator after every part, including the last. Example: ("a", "b") gives "a/b/"
     * on Android.
     */
    private String joinPath(String... paths) {
        StringBuilder builder = new StringBuilder();
        for (String path : paths) {
            builder.append(path);
            builder.append(File.separator);
        }
        return builder.toString();
    }

    private void checkPrepared() {
        // Fails through the infer Assertions helper when neither prepare() nor unzipAssets() has
        // set rootDir.
        Assertions.assertNotNull(rootDir, "Must call prepare() first.");
    }

    /**
     * Holder idiom: the JVM initializes this class, and so the instance, on its first use in
     * getInstance().
     */
    private static class BundleFileManagerHolder {
        private static BundleFileManager instance = new BundleFileManager();
    }

    /**
     * Shape of the INFO JSON; Gson maps the field names version and commonVersion directly to
     * keys.
     */
    class Info {
        String version;
        String commonVersion;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCommonVersion() {
            return commonVersion;
        }

        public void setCommonVersion(String commonVersion) {
            this.commonVersion = commonVersion;
        }
    }

}
