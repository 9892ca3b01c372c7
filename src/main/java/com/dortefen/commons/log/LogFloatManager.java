/*
 * Shows an on-screen overlay window that lists log lines added through addLog; it is active only
 * while WubaSettingCommon.AUTO_TEST_SWITCH is true. A single lazily created instance builds the
 * window on the main thread. Every change to the line list, the stored copy and the views is
 * posted to a main-looper Handler, so they all happen on one thread. Each line is timestamped and
 * kept in a bounded list; the whole list, newest first, is both shown and written to a per-day
 * cache under a key that the clear button renews. One button drags the window and another
 * collapses or expands it.
 */
package com.dortefen.commons.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortefen.commons.R;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class LogFloatManager implements View.OnClickListener {

    /**
     * Cap on kept lines: adding the 2001st line removes the oldest, so the list never holds more
     * than 2000.
     */
    private static final int MAX_LINE = 2000;

    private View mRootView;

    private TextView mTextView;

    private Button mBtn;

    private ScrollView mScrollView;

    private Context mContext;

    private WindowManager mWm;

    /**
     * Completes the cache key "logs_" + HH-mm-ss. It is set at construction and at each clear, so
     * the lines between two clears keep overwriting one entry.
     */
    private String mTimeSuffix;

    /**
     * Stamp put before each line: minutes, seconds and milliseconds, with no hour.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("mm分ss秒SS毫秒");

    private List<String> mLogsList = new LinkedList<>();

    /**
     * Date of construction as yyyyMMdd. It is never refreshed, so an instance that lives past
     * midnight keeps using the earlier day's cache.
     */
    private final String DAY_SUFFIX;

    private KvCache.KvCacheEngine mCacheEngine;

    private Button mClearBtn;

    private View mDialogView;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private static LogFloatManager mLogFloatManager;

    /**
     * The constructor inflates views and adds a window, so addLog arranges for the first call here
     * to run on the main thread.
     */
    private static LogFloatManager getInstance(Context context) {
        if (mLogFloatManager == null) {
            mLogFloatManager = new LogFloatManager(context);
        }
        return mLogFloatManager;
    }

    public static void addLog(final Context context, final String log) {
        if (!WubaSettingCommon.AUTO_TEST_SWITCH) {
            return;
        }
        // With no instance yet and the caller off the main thread, creation and the first line are
        // moved to the main thread. Once an instance exists, any thread may call the instance
        // addLog, which posts its own work.
        if (mLogFloatManager == null && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    getInstance(context).addLog(log);
                }
            });
            return;
        }
        getInstance(context).addLog(log);
    }

    private LogFloatManager(Context context) {
        // The caller's context inflates the layout; after that only the application context is
        // kept.
        createFloatView(context);
        mContext = context.getApplicationContext();
        DAY_SUFFIX = (new SimpleDateFormat("yyyyMMdd")).format(new Date());
        String cacheName = "Log_Flot_Manager_" + DAY_SUFFIX;
        // One cache per day, named with DAY_SUFFIX; each entry in it holds a full snapshot of the
        // list.
        mCacheEngine = RxDataManager.getInstance().createSPPersistent(cacheName);
        reloadTimeSuffix();
    }

    private void reloadTimeSuffix() {
        mTimeSuffix = (new SimpleDateFormat("HH-mm-ss")).format(new Date());
    }

    public void addLog(final String log) {

        // The time is read on the calling thread, so it marks when addLog was called, not when the
        // posted task runs.
        final String time = DATE_FORMAT.format(new Date());
        mHandler.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void run() {
                mLogsList.add(time + " " + log);

                // A single removal is enough, because exactly one line was just added.
                if (mLogsList.size() > MAX_LINE) {
                    mLogsList.remove(0);
                }


                String logInfo = convertLogsToString();
                // Each add synchronously rewrites the full text under the current key on the main
                // thread.
                mCacheEngine.putStringSync("logs_" + mTimeSuffix, logInfo);
                mTextView.setText(logInfo);
                // The newest line is first in the text, so scrolling to the top shows it.
                mScrollView.setScrollY(0);

            }
        });

    }

    /**
     * Joins lines newest first with newlines and no trailing newline: [a, b, c] gives "c\nb\na",
     * and an empty list gives "".
     */
    private String convertLogsToString() {
        if (mLogsList == null || mLogsList.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(mLogsList.get(mLogsList.size() - 1));
        for (int i = mLogsList.size() - 2; i >= 0; i--) {
            builder.append("\n");
            builder.append(mLogsList.get(i));
        }
        return builder.toString();
    }


    private void createFloatView(Context context) {
        mWm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Inflated with no parent because the view is attached straight to the WindowManager
        // below.
        mRootView = LayoutInflater.from(context).inflate(R.layout.log_show, null, false);
        mTextView = (TextView) mRootView.findViewById(R.id.textView);
        mBtn = (Button) mRootView.findViewById(R.id.button);
        mClearBtn = (Button) mRootView.findViewById(R.id.clear_btn);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollView);

        mBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);

        mMoveBtn = (Button) mRootView.findViewById(R.id.move_btn);
        mMoveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records where inside the move button the finger landed, relative to the
                    // button's top-left corner.
                    case MotionEvent.ACTION_DOWN:

                        // 获取相对View的坐标，即以此View左上角为原点
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Raw coordinates are measured on the screen; the window's top-left is set
                        // to the finger position minus the recorded offset.
                        x = event.getRawX();
                        y = event.getRawY();

                        // 更新浮动窗口位置参数

                        mParams.x = (int) (x - mTouchStartX);
                        mParams.y = (int) (y - mTouchStartY);
                        // 手指移动的时候更新小悬浮窗的位置
                        mWm.updateViewLayout(mRootView, mParams);

                        break;
                    case MotionEvent.ACTION_UP:

                        mTouchStartX = mTouchStartY = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
        mParams = new WindowManager.LayoutParams();
        // From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY, so the older type is
        // replaced there.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        if (Build.VERSION.SDK_INT >= 26) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        mParams.format = PixelFormat.RGBA_8888;
        // Touches outside the window reach the windows behind it, and the overlay never takes key
        // focus.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top-left gravity makes mParams.x and mParams.y offsets from the screen's top-left, which
        // the drag code relies on.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWm.addView(mRootView, mParams);

    }

    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager.LayoutParams mParams;

    private Button mMoveBtn;


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.button) {
           final String btnText = mBtn.getText().toString();
            // The button label doubles as the state: "收起" hides the list and shrinks the width to
            // its content, "展开" restores both.
            if ("收起".equals(btnText)) {
                mScrollView.setVisibility(View.GONE);
                mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mWm.updateViewLayout(mRootView, mParams);
                mBtn.setText("展开");
            } else if ("展开".equals(btnText)) {
                mScrollView.setVisibility(View.VISIBLE);
                mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                mWm.updateViewLayout(mRootView, mParams);
                mBtn.setText("收起");
            }
        } else if (v.getId() == R.id.clear_btn) {
            // Clearing also renews mTimeSuffix, so later lines go under a new key; the text
            // already saved under the old key stays in the cache.
            mLogsList.clear();
            String logInfo = convertLogsToString();
            reloadTimeSuffix();
            mTextView.setText(logInfo);
            mScrollView.setScrollY(0);

        }
    }

}
