/*
 * Runs the registered interceptors over a route packet before the route goes on. init stores a
 * name whitelist and, on a background thread, copies the matching registered interceptors into
 * Warehouse.interceptors in whitelist order. It then sets the init flag and wakes waiters on the
 * lock. doIntercept waits for that flag and walks the chain on a new thread, where each
 * interceptor is loaded by reflection and given an InterceptorStep whose onContinue starts the
 * next one. The outcome reaches the caller's callback on the main thread.
 */
package com.dortefen.wbrouter.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.InterceptorCallback;
import com.dortefen.wbrouter.core.exception.HandlerException;
import com.dortefen.wbrouter.core.thread.DefaultThreadFactory;
import com.dortefen.wbrouter.core.utils.DefaultLogger;
import com.dortefen.wbrouter.meta.InterceptorMeta;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Des :拦截器管理的调动类
 */
public class InterceptorManager {

    // 拦截器初始化的锁
    private static final Object mInterceptorInitLock = new Object();

    // 拦截器是否开启拦截
    private volatile boolean mIsInterrupt;

    /**
     * Set true by the init worker once Warehouse.interceptors is built and set back to false by
     * reInit; doIntercept blocks until it is true.
     */
    private volatile boolean mHasInterceptorInit;

    /**
     * The packet most recently passed down the chain on the route's own thread. The final
     * onContinue hands this packet to the caller, not the original, so an interceptor that
     * substitutes a packet changes the route.
     */
    private final ThreadLocal<RoutePacket> mRoutePacket = new ThreadLocal<>();

    // 提供一个拦截器的白名单
    private ArrayList<String> mInterceptorWhiteList;

    /**
     * Bound to the main looper, so posted callbacks run on the main thread whichever thread called
     * doIntercept.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    //内部静态类-----> Holder 持有人
    private static class SingletonHolder {
        static InterceptorManager instance = new InterceptorManager();
    }

    public static InterceptorManager getInstance() {
        return InterceptorManager.SingletonHolder.instance;
    }

    //保证单例的，私有化构造方法
    private InterceptorManager() {

    }

    /**
     * Every callback call here goes through runOnUiThread. onContinue or onInterrupt therefore
     * reaches the caller on the main thread, running inline if doIntercept was itself called
     * there.
     */
    public void doIntercept(final Context context, final RoutePacket routePacket,
                            final InterceptorCallback callback) {
        // With no interceptors registered the packet continues unchanged and initialization is
        // not awaited; registered ones are awaited even while the chain is still being built.
        if (Warehouse.interceptorsByPriority == null || Warehouse.interceptorsByPriority.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onContinue(routePacket);
                }
            });
            return;
        }

        // Blocks the calling thread until the init worker sets the flag, so init must have been
        // called once interceptors are registered.
        checkInterceptorState();

        if (!mHasInterceptorInit) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInterrupt(new HandlerException("Interceptors have not been initialized, please wait"));
                }
            });
            return;
        }

        // The chain runs on its own thread. While interceptors call their callback synchronously,
        // the whole chain has finished by the time executeInterceptor returns.
        Thread executor = new DefaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    executeInterceptor(0, context, routePacket);
                    // Holds the packet handed to the deepest executeInterceptor call. Example with
                    // two interceptors where the first passes on a new packet B: call 0 sets A,
                    // call 1 sets B, and call 2 sets B and stops, so B is returned.
                    final RoutePacket resultPacket = mRoutePacket.get();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //拦截器 是否需要拦截
                            if (mIsInterrupt && routePacket.getTag() != null) {
                                // Taken only when a step has set the shared interrupt flag and the
                                // caller's original packet carries a tag; the tag is read from
                                // routePacket, not from resultPacket.
                                callback.onInterrupt(new HandlerException("Interceptor has interrupted," +
                                        " no longer execute the route process"));
                            } else {
                                callback.onContinue(resultPacket);
                            }
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onInterrupt(e);
                        }
                    });
                }
            }
        });

        executor.start();
    }

    /**
     * 执行第 index 个拦截器
     */
    private void executeInterceptor(int index, Context context, RoutePacket routePacket) {
        // Set on entry, before the bounds checks, so whichever call ends the chain leaves its own
        // packet as the result.
        mRoutePacket.set(routePacket);

        if (index >= Warehouse.interceptors.size()) {
            return;
        }

        InterceptorMeta interceptorMeta = Warehouse.interceptors.get(index);
        // An entry with no class or method name ends the chain here; later interceptors are
        // skipped and this packet becomes the result.
        if (TextUtils.isEmpty(interceptorMeta.getClassName()) || TextUtils.isEmpty(interceptorMeta.getTargetMethodName())) {
            return;
        }
        try {
            InterceptorStep interceptorStep = new InterceptorStep(index, context, routePacket);
            // A new instance is made on each call, so the interceptor class needs a no-argument
            // constructor and a declared method taking exactly Context, RoutePacket and
            // InterceptorCallback.
            Class<?> clazz = Class.forName(interceptorMeta.getClassName());
            //第三个参数 InterceptorCallback 接口
            Method method = clazz.getDeclaredMethod(interceptorMeta.getTargetMethodName(), Context.class,
                    RoutePacket.class, InterceptorCallback.class);
            method.setAccessible(true);
            method.invoke(clazz.newInstance(), context, routePacket, interceptorStep);
        } catch (Exception e) {
            // A failed lookup, or an exception thrown inside the interceptor, is only logged. The
            // chain stops, and the caller still gets onContinue with this step's input packet
            // unless an interrupt was recorded.
            Log.e("WBRouter::", ">>> 反射方法调用失败!!! <<< ", e);
        }
    }


    /**
     * 拦截器的初始化方法
     */
    public void init(Context context, ArrayList<String> interceptorWhiteList) {
        //调用updateWhiteInterceptor方法更新白名单服务
        this.mInterceptorWhiteList = interceptorWhiteList != null ? interceptorWhiteList : new ArrayList<String>();
        // Returns before the whitelist is applied, because that work runs on a new thread.
        updateWhiteInterceptor();
    }


    /**
     * 重新初始化
     */
    public void reInit() {
        // Reuses the whitelist stored by init, so init must have run first. The flag drops before
        // the list is cleared, so new doIntercept calls wait for the rebuild.
        mHasInterceptorInit = false;
        Warehouse.interceptors.clear();
        updateWhiteInterceptor();
    }

    public boolean isInterceptorInit() {
        return mHasInterceptorInit;
    }

    /**
     * 更新拦截器白名单
     */
    private void updateWhiteInterceptor() {

        Thread executor = new DefaultThreadFactory().newThread(new Runnable() {
            @Override
            public void run() {
                // If nothing was registered, the init flag stays false; doIntercept still
                // proceeds, because its shortcut for no registered interceptors runs first.
                if (Warehouse.interceptorsByPriority.isEmpty()) {
                    // 初始化加载拦截器失败
                    Log.e("WBRouter::", ">>> 初始化加载拦截器失败! <<<");
                } else {
                    verifyWhiteList();
                    // 遍历 mInterceptorWhiteList
                    for (String interceptorName : mInterceptorWhiteList) {
                        // Chain order follows whitelist order. Names with no registered
                        // interceptor are logged and skipped, and a name listed twice is added
                        // twice.
                        if (!Warehouse.interceptorsByPriority.containsKey(interceptorName)) {
                            Log.d("WBRouter::", "名称为: " + interceptorName + " 的拦截器不存在");
                        } else {
                            //拿到对象值
                            InterceptorMeta interceptorMeta = Warehouse.interceptorsByPriority.get(interceptorName);
                            try {
                                //添加到 拦截器列表中
                                Warehouse.interceptors.add(interceptorMeta);
                            } catch (Exception e) {
                                throw new HandlerException(String.format(Locale.getDefault(), "WBRouter init interceptor failed ,interceptor's name: %s \n the error message is %s\n", interceptorMeta.getClassName(), e.getMessage()));
                            }
                        }
                    }
                    // The volatile flag is set before notifyAll under the lock, so woken waiters
                    // see true and leave their loop instead of waiting again.
                    mHasInterceptorInit = true;
                    synchronized (mInterceptorInitLock) {
                        mInterceptorInitLock.notifyAll();
                    }
                    new DefaultLogger().logD("WBRouter::", "All WBRouter interceptors init finished");
                }
            }
        });
        executor.start();
    }

    /**
     * 加入校验 检查拦截器 白名单 对于 与name对齐 ，最后返回结果
     */
    private void verifyWhiteList() {
        if (null == mInterceptorWhiteList || mInterceptorWhiteList.isEmpty()) {
            return;
        }
        //保持唯一性 不重复的遍历
        for (String unityName : mInterceptorWhiteList) {
            // Reported once per occurrence. For [A, B, A], both A entries have different first and
            // last indexes and are reported, while B is not; reporting does not remove duplicates.
            if (mInterceptorWhiteList.indexOf(unityName) == mInterceptorWhiteList.lastIndexOf(unityName)) {
                continue;
            }
            WBRouterCore.INSTANCE.sendError(new RuntimeException(">>> 白名单: " + unityName + "已存在,请修改白名单名称保持唯一;" + " 白名单名称与@Interceptor中value值保持一致 <<<"));
        }

        //检验白名单的 -->不在白名单中的进行提示报错
        for (Map.Entry<String, InterceptorMeta> entry : Warehouse.interceptorsByPriority.entrySet()) {
            InterceptorMeta meta = entry.getValue();
            String localName = meta.getName();
            // Registered interceptors missing from the whitelist are only logged and never join
            // the chain.
            if (!mInterceptorWhiteList.contains(localName)) {
                Log.e("WBRouter::", ">>> 拦截器白名单缺失: " + localName + " 具体路径:" + meta.getClassName() + " ,未添加在WBRouter初始化拦截器白名单中，请联系管理员@router_admin1 @router_admin2 @router_admin3 进行添加配置");
            }
        }
    }


    /**
     * 等待拦截器初始化完成
     */
    private void checkInterceptorState() {
        synchronized (mInterceptorInitLock) {
            while (!mHasInterceptorInit) {
                try {
                    // A 10-second timeout just rechecks the flag. The error is sent only when the
                    // waiting thread is interrupted, and waiting then goes on.
                    mInterceptorInitLock.wait(10000);
                } catch (Exception e) {
                    WBRouterCore.INSTANCE.sendError(new HandlerException("interceptors init too much time"));
                }
            }
        }
    }

    /**
     * 运行在UI线程
     */
    private void runOnUiThread(Runnable action) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 拦截器的执行情况
     */
    class InterceptorStep implements InterceptorCallback {
        Context context;
        RoutePacket packet;
        int index;

        InterceptorStep(int index, Context context, RoutePacket routePacket) {
            this.context = context;
            this.packet = routePacket;
            this.index = index;
        }


        /**
         * 表示用户将会通过此拦截器，不再进行判断
         *
         * @param routePacket 请求参数
         */

        @Override
        public void onContinue(RoutePacket routePacket) {
            // Starts the next interceptor on whatever thread calls onContinue, so the chain nests
            // one call deeper per interceptor.
            executeInterceptor(index + 1, context, routePacket);
        }

        /**
         * !! 业务拦截器放在自定义的拦截器中设置 拦截此次路由响应
         */
        @Override
        public void onInterrupt(Throwable throwable) {
            // Ends the chain by not continuing. The tag goes on the packet this step was created
            // with, and the interrupt flag is shared by every route this singleton handles.
            packet.setTag(throwable == null ? new HandlerException("interceptor" +
                    " has interrupted ,no longer execute the route process") : throwable);
            mIsInterrupt = true;
        }
    }
}
