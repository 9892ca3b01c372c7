/*
 * Reports steps of the bundle update and load flow as page events under one module name, through
 * WubaRNManager.sendPageEvent. Every method passes "-" as the third argument, along with a map
 * built with double-brace initialisation from its parameters. The event names match the timestamps
 * kept in RNPerformance: in, getResource start/end, bundle start/end and excute finish.
 * apply_preload and apply_update carry only the bundle id. Reporting is stateless, and nothing
 * here enforces an order between the calls.
 */
package com.dortefen.rn.performance;

import androidx.annotation.NonNull;

import com.dortefen.rn.WubaRNManager;

import java.util.HashMap;

/**
 * @Description: 性能上报
 */
public final class PerformanceReporter {

    /**
     * One module name is shared by every event, so consumers tell the events apart by the second
     * argument.
     */
    private static final String RN_UPDATE_MODULE = "rn_update";

    /**
     * Map keys shared by all the events; changing one renames that field in every report that uses
     * it.
     */
    private static final String KEY_BUNDLE_ID = "bundleid";
    private static final String KEY_MODE = "mode";
    private static final String KEY_VERSION = "version";
    private static final String KEY_CACHE_VERSION = "cacheVersion";
    private static final String KEY_NEW_VERSION = "newVersion";
    private static final String KEY_SUCCESS = "success";

    private PerformanceReporter() {
    }

    public static void applyPreload(@NonNull final String bundleId) {
        // The double-brace form creates an anonymous HashMap subclass. Its instance initialiser
        // copies the final parameters into the map.
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "apply_preload", "-",
                new HashMap<String, Object>() {
                    // HashMap is Serializable, so each anonymous subclass declares its own
                    // serialVersionUID.
                    private static final long serialVersionUID = 7011872985580218632L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                    }
                });
    }

    public static void reportIn(final String mode, @NonNull final String bundleId) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "in", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = -4652365414329113590L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                    }
                });
    }

    /**
     * cacheVersion is the version already held locally when the resource lookup starts.
     */
    public static void reportGetResourceStart(final String mode, @NonNull final String bundleId, @NonNull final String cacheVersion) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "getResource_start", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 274214009982160372L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                        put(KEY_CACHE_VERSION, cacheVersion);
                    }
                });
    }

    /**
     * Adds the new version and a success flag to the start event's fields.
     */
    public static void reportGetResourceEnd(final String mode, @NonNull final String bundleId, @NonNull final String cacheVersion,
                                            @NonNull final String newVersion, final boolean success) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "getResource_end", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = -7573073335064347141L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                        put(KEY_CACHE_VERSION, cacheVersion);
                        put(KEY_NEW_VERSION, newVersion);
                        // The boolean is autoboxed, so the map holds a Boolean.
                        put(KEY_SUCCESS, success);
                    }
                });
    }

    /**
     * Sent around loading the bundle of the given version, with a matching bundle_end carrying the
     * outcome.
     */
    public static void reportBundleStart(final String mode, @NonNull final String bundleId, @NonNull final String version) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "bundle_start", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 9130251700731489989L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                        put(KEY_VERSION, version);
                    }
                });
    }

    public static void reportBundleEnd(final String mode, @NonNull final String bundleId, @NonNull final String version, final boolean success) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "bundle_end", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 6022214105267132551L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                        put(KEY_VERSION, version);
                        put(KEY_SUCCESS, success);
                    }
                });
    }

    /**
     * The event name keeps the spelling "excute_finish", the same as the JSON key in
     * RNPerformance.
     */
    public static void reportExcuteFinish(final String mode, @NonNull final String bundleId, @NonNull final String version) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "excute_finish", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 5825146922372666659L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                        put(KEY_MODE, mode);
                        put(KEY_VERSION, version);
                    }
                });
    }

    /**
     * Carries only the bundle id, like applyPreload.
     */
    public static void applyUpdate(@NonNull final String bundleId) {
        WubaRNManager.getInstance().sendPageEvent(RN_UPDATE_MODULE, "apply_update", "-",
                new HashMap<String, Object>() {
                    private static final long serialVersionUID = 8943610603461237807L;

                    {
                        put(KEY_BUNDLE_ID, bundleId);
                    }
                });
    }
}
