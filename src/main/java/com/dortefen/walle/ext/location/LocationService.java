/*
 * Wraps the router's location paths in one process-wide instance. Requesting, resuming and
 * stopping a fix are one-way routes, and observing registers a callback on the observe path. Each
 * Observer gets its own LocationObserverCallback, kept in a static WeakHashMap so removeObserver
 * can find and unregister it. The instance and the map are guarded by the sLock monitor.
 */
package com.dortefen.walle.ext.location;

import android.content.Context;

import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.WalleRouter;
import com.dortefen.walle.components.ReceiverCallback;

import java.lang.ref.WeakReference;
import java.util.Observer;
import java.util.WeakHashMap;

public class LocationService {

    /**
     * 定位相关接口的path
     */

    private static final String requestLocationPath = "location/requestLocation";
    private static final String resumeLocationPath = "location/resumeLocation";
    private static final String stopLocationPath = "location/stopLocation";
    private static final String observeLocationPath = "location/observeLocation";

    private static LocationService instance;

    /**
     * Creates the single instance lazily under sLock with the application context; later calls
     * ignore their context argument.
     */
    public static LocationService getInstance(Context context) {
        synchronized (sLock) {
            if (instance == null) {
                instance = new LocationService(context.getApplicationContext());
            }
        }
        return instance;
    }

    private static final Object sLock = new Object();

    private LocationService(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Observer keys are held weakly, so an entry can disappear once nothing else references its
     * observer.
     */
    private static final WeakHashMap<Observer, LocationObserverCallback> observers = new WeakHashMap<>();
    private Context mContext;

    /**
     * 强制启动定位
     */
    public void startLocating() {
        sendRequestLocation(true);
    }


    /**
     *
     * @param observer 观测者
     */
    public void addObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        LocationObserverCallback callback = new LocationObserverCallback(observer);
        // Building the callback already calls update with STATE_LOCATING, before the path is
        // registered and before the map entry exists.
        WalleRouter.registerPath(observeLocationPath, callback);
        synchronized (sLock) {
            observers.put(observer, callback);
        }
    }

    /**
     *
     * @param observer 观测者
     */
    public void removeObserver(Observer observer) {
        LocationObserverCallback callback;
        synchronized (sLock) {
            // Only the map access is locked. Unregistering runs outside the lock, and an unknown
            // or already removed observer does nothing.
            callback = observers.remove(observer);
        }
        if (null != callback) {
            WalleRouter.unregisterPath(observeLocationPath, callback);
        }
    }

    private void sendRequestLocation( boolean showResultToast) {
        // The flag travels as the location.force_locate query; startLocating always passes true.
        WalleRouter.route(mContext,Request.obtain().setPath(requestLocationPath).addQuery("location.force_locate",showResultToast));
    }

    public void stopLocation(){
        WalleRouter.route(mContext,Request.obtain().setPath(stopLocationPath));
    }

    public void resumeLocation(){
        WalleRouter.route(mContext,Request.obtain().setPath(resumeLocationPath));
    }

    private static class LocationObserverCallback implements ReceiverCallback {

        private WeakReference<Observer> observerRef;

        public LocationObserverCallback(Observer observer) {
            observerRef = new WeakReference<>(observer);

            // 注册时先通知观察者处于定位中状态
            Observer observer1 = observerRef.get();
            if (null != observer1) {
                observer1.update(null, new ILocation.WubaLocationData(ILocation.WubaLocationData.STATE_LOCATING, null, null));
            }
        }

        @Override
        public void onReceive(Context context, Response response) {
            if (observerRef == null) {
                return;
            }
            Observer observer = observerRef.get();
            if (observer != null) {
                // A result code of 0 forwards the location.result parcelable as it is. Any other
                // code becomes a STATE_FAILED update with no location. The Observable argument is
                // always null.
                observer.update(null,response.getResultCode() == 0 ? (ILocation.WubaLocationData) response.getParcelable("location.result") : new ILocation.WubaLocationData(ILocation.WubaLocationData.STATE_FAILED, null, null));
            }
        }
    }
}
