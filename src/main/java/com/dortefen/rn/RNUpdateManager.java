/*
 * Checks with the server whether a bundle has a newer version and, if so, downloads its zip and
 * unpacks it over the bundle's folder. checkUpdate yields the RNUpdateBean that fetchBundle (or
 * prepareBundle) then takes. On failure, fetchBundle keeps the bundle files that were already on
 * disk. Both calls return lazy Observables, so nothing happens until a caller subscribes.
 */
package com.dortefen.rn;

import android.content.Context;

import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.net.RNNetClient;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.utils.compress.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.functions.Func1;

/**
 * Bundle hot update: asks the server for a bundle's newest version and fetches and unpacks it.
 */
public final class RNUpdateManager {
    private static final RNUpdateManager INSTANCE = new RNUpdateManager();

    private RNUpdateManager() {
    }

    public static RNUpdateManager getInstance() {
        return INSTANCE;
    }

    /** The server's answer for the bundle, with the bundle id set on it. */
    public Observable<RNUpdateBean> checkUpdate(final String bundleId, String bundleVersion, String commonVersion) {
        // The request also carries the SDK's own version, so the server can answer against it.
        return RNNetClient.getInstance()
                .requestBundleUpdate(bundleId, bundleVersion, commonVersion, WubaRNManager.getInstance().getSdkVersion())
                .map(new Func1<RNUpdateBean, RNUpdateBean>() {
                    @Override
                    public RNUpdateBean call(RNUpdateBean bean) {
                        // The bundle id is put on the answer so that fetchBundle can find the
                        // bundle's folder and zip from the bean alone; a null answer passes
                        // through unchanged.
                        if (bean != null) {
                            bean.setBundleId(bundleId);
                        }
                        return bean;
                    }
                });
    }

    /** Downloads the bundle zip, unpacks it into the bundle's folder and records its version. */
    public Observable<BundleInfo> fetchBundle(Context context, final RNUpdateBean bean) {
        // The storage must be prepared with a context before any of its paths are asked for.
        final BundleFileManager storage = BundleFileManager.getInstance().prepare(context);
        final File zip = storage.getBundleZipFile(bean.getBundleId());
        // The download is written to the bundle's zip file, and the unpacking below runs on that
        // file once the download emits.
        return RNNetClient.getInstance().downloadFile(bean.getUrl(), zip)
                .map(new Func1<File, BundleInfo>() {
                    @Override
                    public BundleInfo call(File file) {
                        // The older version's bundle files are set aside first, so the bundle found is the new one;
                        // they are put back if unpacking fails.
                        File[] old = new File(storage.getBundleDir(bean.getBundleId())).listFiles((dir, name) -> name.endsWith(".bundle"));
                        // listFiles returns null when the folder does not exist yet, as on a first
                        // install; the empty array keeps the later loops working.
                        File[] kept = old == null ? new File[0] : old;
                        for (File f : kept) {
                            f.renameTo(new File(f.getPath() + ".old"));
                        }
                        try (InputStream in = new FileInputStream(file)) {
                            ZipHelper.getInstance().unzip(in, storage.getBundleDir(bean.getBundleId()), null);
                            // A zip that unpacks cleanly but holds no .bundle file is treated as a
                            // failed update.
                            if (storage.findBundleFile(bean.getBundleId()) == null) {
                                throw new IOException("no bundle in " + bean.getUrl());
                            }
                        } catch (IOException | RuntimeException e) {
                            // The .bundle files that the failed unpack left behind are deleted
                            // first, so the old files can take their names back.
                            File[] partial = new File(storage.getBundleDir(bean.getBundleId())).listFiles((dir, name) -> name.endsWith(".bundle"));
                            for (File f : partial == null ? new File[0] : partial) {
                                f.delete();
                            }
                            for (File f : kept) {
                                new File(f.getPath() + ".old").renameTo(f);
                            }
                            // The checked exception is wrapped so that the Observable ends in
                            // onError instead of emitting a BundleInfo.
                            throw new RuntimeException(e);
                        }
                        // The .old backups are removed only once the new bundle has been found.
                        // The zip is deleted only on this path, so a failed unpack leaves it on
                        // disk.
                        for (File f : kept) {
                            new File(f.getPath() + ".old").delete();
                        }
                        file.delete();
                        BundleInfo info = storage.getBundleInfo(bean.getBundleId());
                        // The server's numeric version is stored as text; for example, ver 12 is
                        // saved as "12".
                        info.setVersion(String.valueOf(bean.getVer()));
                        storage.saveInfo(info);
                        return info;
                    }
                });
    }

    /** The same download for a page's hot update. */
    public Observable<BundleInfo> prepareBundle(Context context, RNUpdateBean bean) {
        // Runs the same download, unpack and version save as fetchBundle.
        return fetchBundle(context, bean);
    }
}
