/*
 * Wraps a rewarded-video class that is loaded at runtime and driven through reflection and
 * ReflectHelper. If RemoteLoader.classLoader is already set, the constructor builds the ad
 * immediately. Otherwise it starts a loader and posts a two-second timeout on the main looper;
 * LoaderCallback cancels that timeout, then either builds the ad or reports failure. initRewardAd
 * sets the app id, constructs rewardAd with a listener proxy and sets the activity name. Public
 * playback methods forward to rewardAd only once it exists. RewardInvocationHandler turns remote
 * callbacks into RewardListener calls.
 */
package com.dortefen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobpack.internal.LoadCallback;
import com.mobpack.internal.RemoteLoader;
import com.mobpack.internal.ReflectHelper;
import com.mobpack.internal.StringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SkyRewardAd {
	public static final String RESERVED_KEY_1 = "";
	public static final String RESERVED_KEY_2 = "";
	public static final String RESERVED_KEY_3 = "";
	public static final String RESERVED_KEY_4 = "";
	public static final String RESERVED_KEY_5 = "";
	public static final String RESERVED_KEY_6 = "";
	public static final String RESERVED_KEY_7 = "";
	public static final String RESERVED_KEY_8 = "";
	public static final String RESERVED_KEY_9 = "";
	public static final String RESERVED_KEY_10 = "";
	private RewardListener listener = null;
	
	/**
	 * Null until initRewardAd succeeds; every public method checks it, so calls made earlier do
	 * nothing and isReady returns false.
	 */
	private Object rewardAd;
	Context context = null;
	String appSid = null;
	String placementId = null;
	/**
	 * The autoCache flag, passed as the last argument of the remote constructor.
	 */
	private boolean boolFlag;
	/**
	 * Bound to the main looper, so the timeout task runs on the main thread.
	 */
	private Handler mHandler;
	private TimeoutTask timeoutTask;
    /**
     * Static, so the two-second limit is shared by every instance.
     */
    private static int timeoutMillis = 2000;
    private RemoteLoader loader;

	/**
	 * 
	 * 视频激励接口
	 */
	public interface RewardListener {
		public void onProgress(float paramFloat);

		public void onAdStart();

		public void onAdClosed();

		public void onRewardEarned();

		public void onPlayStart();

		public void onPlayEnd();

		public void onError(String paramString);
	}
	

	
	/**
	 * @param context
	 *            上下文
	 * @param appSid
	 *            appid
	 */
	public SkyRewardAd(Context context, String appSid, String placementId,
			RewardListener l, boolean autoCache) {
		this.listener = l;
		this.context = context;
		this.appSid = appSid;
		this.placementId = placementId;
		this.boolFlag = autoCache;
		mHandler = new Handler(Looper.getMainLooper());
		timeoutTask = new TimeoutTask(context);
		// classLoader is static; once any earlier load has set it, this instance skips loading and
		// the timeout.
		if (RemoteLoader.classLoader == null) {
			// The timeout is posted before the loader starts, so the removeCallbacks in
			// LoaderCallback finds it even when loading finishes right away.
			mHandler.postDelayed(timeoutTask, timeoutMillis);
			loader = new RemoteLoader(context, new LoaderCallback());
		} else {
			initRewardAd();
		}

	}

	/**
	 * 
	 * 视频激励接口,autoCache为false
	 */

	public SkyRewardAd(Context context, String appSid, String placementId,
			RewardListener l) {
		// Delegates with autoCache set to false.
		this(context, appSid, placementId, l, false);
	}

	class LoaderCallback implements LoadCallback {

		@Override
		public void onLoaded() {
			// Cancels the pending timeout; if the timeout has already fired, the ad is still built
			// here after the error was reported.
			mHandler.removeCallbacks(timeoutTask);
			initRewardAd();
		}

		@Override
		public void onLoadFailed() {
			mHandler.removeCallbacks(timeoutTask);
			notifyError("get-cla-fail");
		}

	}

	/**
	 * 加载激励视频
	 */
	public void load() {
		// Method names are passed in plain form, while only the class name goes through
		// StringDecoder.
		if (rewardAd != null) {
			ReflectHelper.invoke(StringDecoder.decode(""), rewardAd,RemoteLoader.classLoader,
					"load", new Class[]{}, new Object[]{});
		}
	}

	/**
	 * 激励视频显示
	 */
	public void show() {
		if (rewardAd != null) {
			ReflectHelper.invoke(
					StringDecoder.decode(""),rewardAd, RemoteLoader.classLoader,
					"show", new Class[]{}, new Object[]{});
		}
	}

	/**
	 * 激励视频暂停播放
	 */
	public void pause() {
		if (rewardAd != null) {
			
			ReflectHelper.invoke(StringDecoder.decode(""), rewardAd, RemoteLoader.classLoader,
					"pause", new Class[]{}, new Object[]{});
		}
	}

	/**
	 * 激励视频恢复播放
	 */
	public void resume() {
		if (rewardAd != null) {
			
			ReflectHelper.invoke(StringDecoder.decode(""), rewardAd, RemoteLoader.classLoader,
					"resume", new Class[]{}, new Object[]{});
		}
	}

	/**
	 * 激励视频是否准备好
	 */
	public boolean isReady() {
		boolean rvalue = false;
		if (rewardAd != null) {
			Object reval = ReflectHelper.invoke(StringDecoder.decode(""), rewardAd, RemoteLoader.classLoader,
					"isReady", new Class[]{}, new Object[]{});
			// Boolean.TRUE.equals yields false for a null or non-Boolean result instead of
			// throwing.
			rvalue = Boolean.TRUE.equals(reval);
		}
		return rvalue;
	}

	 /**
	  * Steps run in order: the app id is set before construction, and the activity name after it.
	  * Any exception reports get-cla-fail and leaves rewardAd null.
	  */
	 private void initRewardAd() {
	        try {
	            Class<?> clazz = Class.forName(StringDecoder.decode(""), true, RemoteLoader.classLoader);
	            
	        
	            // This ReflectHelper overload takes no target object, unlike the instance calls in
	            // load and show.
	            ReflectHelper.invoke(StringDecoder.decode(""), RemoteLoader.classLoader, "setAppSid", new Class[] { String.class }, new Object[] { appSid});
	            Class<?> listenerClazz = Class.forName(StringDecoder.decode(""), true, RemoteLoader.classLoader);
	            Object listener = createListenerProxy();
	            // The remote constructor takes (Context, String, listener interface, boolean); the
	            // proxy may be null when no RewardListener was given.
	            Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class, String.class, listenerClazz, boolean.class);
	            rewardAd = ctor.newInstance(context, placementId, listener, boolFlag);
	            // Passes the name of SkyRewardActivity as a string to the remote code.
	            ReflectHelper.invoke(StringDecoder.decode(""), RemoteLoader.classLoader, "setActivityName", new Class[] { String.class }, new Object[] { SkyRewardActivity.class.getName()});
	           
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	            notifyError("get-cla-fail");
	        }
	    }
	
	
	 /**
	  * Returns null when no RewardListener was supplied or when the remote interface cannot be
	  * resolved.
	  */
	 private Object createListenerProxy() {
		        try {
		            if (listener != null) {
		                Class<?> listenerClazz = Class.forName(StringDecoder.decode(""), true, RemoteLoader.classLoader);
		                return Proxy.newProxyInstance(listenerClazz.getClassLoader(),
		                        new Class<?>[]{listenerClazz}, new RewardInvocationHandler());
		            }
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return null;
		    }
	 
	 class RewardInvocationHandler implements InvocationHandler {
	        @Override
	        public Object invoke(Object proxy, Method method, Object[] args) {
	            String methodName = method.getName();
	            if (TextUtils.isEmpty(methodName)) {
	                return null;
	            }
	            
	            if (methodName.equals(StringDecoder.decode(""))) {
	            	
	            	// The first argument, when present, is turned into text with toString;
	            	// otherwise a fixed message is used.
	            	Object msg = "remote callback adfail";
	            	if (args != null && args.length > 0) {
	                    msg = args[0];
	                }
	                notifyError(msg.toString());
	            } else if (methodName.equals(StringDecoder.decode(""))) {
	                if (listener != null) {
	                    listener.onAdStart();
	                }
	            } else if (methodName.equals(StringDecoder.decode(""))) {
	                if (listener != null) {
	                    listener.onAdClosed();
	                }
	            } else if (methodName.equals(StringDecoder.decode(""))) {
	                // Progress defaults to 0; a non-Float first argument would throw
	                // ClassCastException here.
	                float progress = 0;
	                if (args != null && args.length > 0) {
	                    progress = (Float) args[0];
	                }
	                if (listener != null) {
	                    listener.onProgress(progress);
	                }
	            }  else if (methodName.equals(StringDecoder.decode(""))) {

	                if (listener != null) {
	                    listener.onPlayStart();
	                }
	            } else if (methodName.equals(StringDecoder.decode(""))) {
	                if (listener != null) {
	                    listener.onPlayEnd();
	                }
	            } else if (methodName.equals(StringDecoder.decode(""))) {
	                if (listener != null) {
	                    listener.onRewardEarned();
	                }
	            }
	            return null;
	        }
	 } 
	    /**
	     * Runs only if no loader callback removes it within timeoutMillis; it reports an error and
	     * records a skip, but does not stop the load.
	     */
	    class TimeoutTask implements Runnable {
	        private Context mApplicationContext;

	        public TimeoutTask(Context context) {
	            // Keeps the application context rather than the caller's, for use in the delayed
	            // record call.
	            mApplicationContext = context.getApplicationContext();
	        }

	        @Override
	        public void run() {
	            notifyError("get-claLoader-timeout");
	            RemoteLoader.record(mApplicationContext, new Object[]{"spl_timeout_skip"});
	        }
	    }
	 
	    /**
	     * No deduplication here, unlike ReflectiveAdWrapper: a timeout followed by a load failure
	     * reports two errors.
	     */
	    private void notifyError(String code) {
	        if (listener != null) {
	            listener.onError(code);
	        }
	    }
	 
	 
}
