/*
 * Builds a WubaRNLazyPackage whose only contribution is a list of native module specs; the view
 * managers, view group managers and JavaScript modules are all empty lists. Each spec pairs a
 * module class with a Provider that constructs that module around the RNContextWrapper passed to
 * createNativeModules, so every module made from one call shares that wrapper. The list is rebuilt
 * on each call with fresh providers, and nothing is cached in this class.
 */
package com.dortefen.rn;

import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaJavaScriptModule;
import com.dortefen.rn.base.WubaRNLazyPackage;
import com.dortefen.rn.base.WubaViewGroupManager;
import com.dortefen.rn.base.WubaViewManager;
import com.dortefen.rn.modules.bugly.WBBuglyManager;
import com.dortefen.rn.modules.common.RCTWBFinishPage;
import com.dortefen.rn.modules.common.WBLoadData;
import com.dortefen.rn.modules.common.WBRCTCarrierViewController;
import com.dortefen.rn.modules.common.WBStatusBar;
import com.dortefen.rn.modules.dialog.RCTWBCustomDialogManager;
import com.dortefen.rn.modules.ext.ExtServiceModule;
import com.dortefen.rn.modules.ext.WBGetToyBricks;
import com.dortefen.rn.modules.inputview.WBInputViewModule;
import com.dortefen.rn.modules.jump.WBPageTransferDispatcher;
import com.dortefen.rn.modules.loading.WBLoadingBar;
import com.dortefen.rn.modules.location.WBLocation;
import com.dortefen.rn.modules.log.RCTWBUserLog;
import com.dortefen.rn.modules.login.WBLoginServiceManager;
import com.dortefen.rn.modules.net.WBNetwork;
import com.dortefen.rn.modules.photo.RCTWBPhotoSelector;
import com.dortefen.rn.modules.publish.PhoneVerifyModule;
import com.dortefen.rn.modules.publish.RCTWBSelectPhoto;
import com.dortefen.rn.modules.publish.WBDigitKeyboard;
import com.dortefen.rn.modules.rxmodel.storage.Storage;
import com.dortefen.rn.modules.selector.WBMultiUnlinkSelector;
import com.dortefen.rn.modules.selector.WBSingleSelector;
import com.dortefen.rn.modules.share.WBShare;
import com.dortefen.rn.modules.toast.WBToast;
import com.dortefen.rn.modules.userinfo.WBUserInfo;
import com.dortefen.rn.modules.util.WBStringTool;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

/**
 * Makes the per-page package holding the app's native modules; each module is built when JS first
 * asks for it and knows its page through the context wrapper.
 */
public final class LazyPackageFactory {
    /**
     * Private and empty, so the class is used only through its static create method and is never
     * instantiated.
     */
    private LazyPackageFactory() {
    }

    /**
     * Each call returns a new anonymous package; when the four methods below run, and with which
     * wrapper, is up to WubaRNLazyPackage.
     */
    public static WubaRNLazyPackage create() {
        return new WubaRNLazyPackage() {
            // Hands the wrapper straight to nativeModules, so the module list depends only on that
            // wrapper.
            @Override
            protected List<ModuleSpec> createNativeModules(RNContextWrapper context) {
                return nativeModules(context);
            }

            // Returns the shared immutable empty list from Collections, so a caller that tries to
            // add to it gets UnsupportedOperationException.
            @Override
            protected List<WubaViewManager> createSimpleViewManagers(RNContextWrapper context) {
                return Collections.emptyList();
            }

            // Likewise empty, so this package registers no view group managers.
            @Override
            protected List<WubaViewGroupManager> createViewGroupManagers(RNContextWrapper context) {
                return Collections.emptyList();
            }

            // Empty, so this package declares no JavaScript module interfaces.
            @Override
            protected List<Class<? extends WubaJavaScriptModule>> getJavaScriptModules() {
                return Collections.emptyList();
            }
        };
    }

    /**
     * The parameter is final because each anonymous Provider captures it, and every provider built
     * here reads the same wrapper. A module is constructed only when its provider's get is called,
     * and each get call makes a new instance, so how many instances exist depends on how often get
     * is called.
     */
    private static List<ModuleSpec> nativeModules(final RNContextWrapper context) {
        // A plain mutable ArrayList built fresh per call; entries keep the order in which they are
        // added below, and each module class appears once.
        List<ModuleSpec> specs = new ArrayList<>();
        // Every entry follows one shape: nativeModuleSpec takes the module class and a Provider
        // whose get calls that same class's constructor with the wrapper. Adding a module means
        // adding one more entry of this shape plus its import, with the class and the constructed
        // type kept in step.
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBUserLog.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBUserLog(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBStringTool.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBStringTool(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBCustomDialogManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBCustomDialogManager(context);
            }
        }));
        // The network, user info and storage modules are built the same way as the rest; nothing
        // here sets them up differently or ahead of time.
        specs.add(ModuleSpec.nativeModuleSpec(WBNetwork.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBNetwork(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoadingBar.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoadingBar(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBUserInfo.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBUserInfo(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBShare.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBShare(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(Storage.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new Storage(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBDigitKeyboard.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBDigitKeyboard(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(PhoneVerifyModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new PhoneVerifyModule(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBSelectPhoto.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBSelectPhoto(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLoadData.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoadData(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBStatusBar.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBStatusBar(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBFinishPage.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBFinishPage(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBRCTCarrierViewController.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBRCTCarrierViewController(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBLocation.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLocation(context);
            }
        }));
        // Like every entry, this provider holds no state besides the captured wrapper, so calling
        // get twice yields two separate module objects.
        specs.add(ModuleSpec.nativeModuleSpec(WBBuglyManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBBuglyManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBPageTransferDispatcher.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBPageTransferDispatcher(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBMultiUnlinkSelector.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBMultiUnlinkSelector(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBSingleSelector.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBSingleSelector(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(RCTWBPhotoSelector.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RCTWBPhotoSelector(context);
            }
        }));
        // The login, location and page-transfer modules likewise have constructors that receive
        // nothing but the wrapper.
        specs.add(ModuleSpec.nativeModuleSpec(WBLoginServiceManager.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBLoginServiceManager(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBGetToyBricks.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBGetToyBricks(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(ExtServiceModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new ExtServiceModule(context);
            }
        }));
        // Position in the list follows the order of these add calls, and moving an entry changes
        // only its place in the returned list.
        specs.add(ModuleSpec.nativeModuleSpec(WBToast.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBToast(context);
            }
        }));
        specs.add(ModuleSpec.nativeModuleSpec(WBInputViewModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBInputViewModule(context);
            }
        }));
        // The last entry added, so it ends the list.
        specs.add(ModuleSpec.nativeModuleSpec(WBTribeGetToken.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new WBTribeGetToken(context);
            }
        }));
        // The caller gets this list itself, not a copy, and may change it without affecting later
        // calls, which each build a new list.
        return specs;
    }
}
