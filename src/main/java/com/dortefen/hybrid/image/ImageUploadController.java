/*
 * Routes two page actions, image picking and image-cache setup, to a camera controller and an
 * image-cache action, and keeps picked images per cache key across controller instances. Static
 * maps hold a camera controller, pending server URLs and picked items per key, while
 * currentCacheKey tracks the key this instance last set. A cache action stores URLs under its key;
 * when the camera controller later reports that key it loads those URLs once, otherwise it
 * restores saved items or resets. Page loads and destroy reset every stored camera controller's
 * items and clear both caches.
 */
package com.dortefen.hybrid.image;

import android.content.Intent;
import android.net.Uri;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.action.CommonCameraCtrl;
import com.dortefen.hybrid.action.ImageCacheAction;
import com.dortefen.hybrid.beans.CommonCameraBean;
import com.dortefen.hybrid.beans.CommonImageCacheBean;
import com.dortefen.hybrid.parse.ImageCacheParser;
import com.dortefen.hybrid.parse.ImagePickerParser;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageUploadController extends WebActionHandler<ActionBean> {
	private ImageCacheAction imageCacheHandler;
	private CommonCameraCtrl cameraHandler;
	private final HybridPageHost hybridHost;

	// Shared across controller instances, keyed by the page's cache key
	private static final HashMap<String, CommonCameraCtrl> cameraHandlers = new HashMap<>();
	private static final HashMap<String, ArrayList<String>> pendingCacheUrls = new HashMap<>();
	private static final HashMap<String, ArrayList<PicItem>> cachedPicItems = new HashMap<>();
	/**
	 * A one-element array so the anonymous camera listener can reassign the current key.
	 */
	private final String[] currentCacheKey = new String[]{""};


	public ImageUploadController(HybridPageHost hybridHost) {
		super(hybridHost);
		this.hybridHost = hybridHost;
	}

	@Override
	public Class getActionParserClass(String action) {
		String host = Uri.parse(action).getAuthority();
		if (host == null) host = action; // the JS bridge passes the bare action name
		if ("upload_img".equals(host)) {
			return ImagePickerParser.class;
		} else if ("set_img_cache".equals(host)) {
			return ImageCacheParser.class;
		}

		// Unrecognized actions get no parser.
		return null;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		if (action == null) return;

		if (action instanceof CommonCameraBean) {
			// Each handler is built once per instance and then reused.
			if (cameraHandler == null) cameraHandler = createCameraHandler();
			cameraHandler.openCamera((CommonCameraBean) action, webView, callback);
		} else if (action instanceof CommonImageCacheBean) {
			if (imageCacheHandler == null) imageCacheHandler = createImageCacheHandler();
			imageCacheHandler.handleImageCache((CommonImageCacheBean) action, webView, callback);
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
		// Request code 20 goes to the camera handler only once it exists; other codes go to the
		// base handler.
		if (20 == requestCode && cameraHandler != null) {
			return cameraHandler.onActivityResult(requestCode, resultCode, data, webView);
		}
		return super.onActivityResult(requestCode, resultCode, data, webView);
	}

	@Override
	public void onWebPageLoadStart() {
		super.onWebPageLoadStart();
		clearCaches();
	}

	@Override
	public void onDestroy() {
		clearCaches();
		if (cameraHandler != null) {
			// Drops every key that maps to this instance's handler, since one handler can be
			// stored under several keys.
			cameraHandlers.values().removeAll(Collections.singleton(cameraHandler));
		}
		super.onDestroy();
	}

	private ImageCacheAction createImageCacheHandler() {
		ImageCacheAction action = new ImageCacheAction(null);
		action.setListener(new ImageCacheAction.ImageCacheListener() {
			@Override
			public void onImageCache(CommonImageCacheBean cacheBean) {
				// Newer URLs for a key overwrite older ones until setCacheKey consumes them.
				pendingCacheUrls.put(cacheBean.getCacheKey(), cacheBean.getCacheUrls());
			}
		});
		return action;
	}

	private CommonCameraCtrl createCameraHandler() {
		final CommonCameraCtrl handler = new CommonCameraCtrl(hybridHost);
		handler.setListener(new CommonCameraCtrl.CameraListener() {
			@Override
			public void setCacheKey(String cacheKey) {
				// The handler is registered under every key it reports.
				cameraHandlers.put(cacheKey, handler);

				// Pending URLs win and are used once: they become server paths, the items reset,
				// and the entry is removed.
				if (pendingCacheUrls.get(cacheKey) != null) {
					handler.setServerPaths(pendingCacheUrls.get(cacheKey));
					handler.resetPicItems();
					pendingCacheUrls.remove(cacheKey);
				} else {
					// Reporting the current key again keeps the handler's items; a new key
					// restores saved items or resets them.
					if (!cacheKey.equals(currentCacheKey[0])) {
						if (cachedPicItems.get(cacheKey) == null) {
							handler.resetPicItems();
						} else {
							handler.setPicItems(cachedPicItems.get(cacheKey));
						}
					}
					handler.setServerPaths(null);
				}
				currentCacheKey[0] = cacheKey;
			}

			@Override
			public void onPicsChanged(ArrayList<PicItem> items) {
				// Items are saved under whichever key is current when they change.
				cachedPicItems.put(currentCacheKey[0], items);
			}
		});


		// If a handler is already stored for the current key it is returned, and the one built
		// above goes unused.
		CommonCameraCtrl cameraCtrl = cameraHandlers.get(currentCacheKey[0]);
		if (cameraCtrl == null) {
			cameraCtrl = handler;
		}
		return cameraCtrl;
	}

	private void clearCaches() {
		// Resetting instead of removing keeps handlers registered while dropping their picked
		// items.
		for (Map.Entry<String, CommonCameraCtrl> item : cameraHandlers.entrySet()) {
			CommonCameraCtrl ctrl = item.getValue();
			ctrl.resetPicItems();
		}
		pendingCacheUrls.clear();
		cachedPicItems.clear();
	}

}
