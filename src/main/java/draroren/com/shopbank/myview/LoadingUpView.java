/*
 * Shows a loading overlay (an inflated layout with an animated image and an optional message) by
 * adding it straight onto the activity's decor view, which happens only when that view is a
 * FrameLayout. showPopup records the show time and re-adds the overlay. dismiss posts a delayed
 * DISMISS message so the overlay stays up at least Default_DialogTimeOut ms after the latest show,
 * and the Handler then removes and drops it. onPause and onResume hide the overlay and show it
 * again while the host activity is paused. mIsShowing is the state that dismiss, onPause and
 * onResume check.
 */
package draroren.com.shopbank.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import draroren.com.shopbank.R;
import draroren.com.shopbank.util.StringUtil;

public class LoadingUpView {
    private static final String TAG = "LoadingUpView";
    /**
     * Minimum time, in ms, the overlay stays up after showPopup before a dismiss removes it.
     */
    private static final int Default_DialogTimeOut = 1000;
    private static final int DISMISS = 5;
    private View mParentView;
    private boolean mIsFrameLayoutParentView;
    private Activity mCurrentActivity;
    private LinearLayout mLoadingView;
    private TextView mTvMsg;
    private ImageView mIvLoading;
    private ImageView mIvLoadingInside;
    private Animation mAnim;
    /**
     * 当前是否可以恢复
     */
    private boolean mCanResum;
    /**
     * 是否正在显示
     */
    private Boolean mIsShowing = false;//是否正在显示
    /**
     * Timestamp of the latest showPopup, used by dismiss to work out how long the overlay has been
     * visible.
     */
    private long mShowTime;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth;
    /**
     * 屏幕高度
     */
    private int mScreenHeight;
    /**
     * 状态栏高度
     */
    private int mStatusbarHeight;
    /**
     * 是否模态窗口
     */
    private boolean mIsBlock;

    /**
     * 设置模态窗口
     */
    public void setmIsLimitView(boolean isLimitView) {
        // initView reads the flag, so it takes effect the next time the overlay is inflated; a
        // view that is already inflated keeps its click handling.
        this.mIsBlock = isLimitView;
    }

    /**
     * 设置模态窗口和显示时间的关联属性
     */
    public void setmIsLimitAndShowTime(boolean isLimitView) {
        this.mIsBlock = isLimitView;
    }


    /**
     * 默认普通模式(非模态窗口)
     */
    public LoadingUpView(Activity act) {
        // mIsBlock keeps its default false, so taps pass through the overlay.
        init(act);
    }

    /**
     * 模态窗口的构造方法
     */
    public LoadingUpView(Activity act, boolean isBlock) {
        this.mIsBlock = isBlock;
        init(act);
    }

    /**
     * The DISMISS handling nulls mLoadingView, so the next showPopup inflates a new view and picks
     * up the current mIsBlock.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage, " + msg.what);
            switch (msg.what) {
                case DISMISS:
                    changeShowStatus(false);
                    removeLoadingView();
                    mCanResum = false;
                    mLoadingView = null;
                    break;
            }
        }
    };

    private void init(Activity act) {
        mCurrentActivity = act;
        // With no window, mParentView stays null and every later showPopup does nothing.
        if (act.getWindow() != null) {
            mParentView = act.getWindow().getDecorView().getRootView();
            mParentView.setBackgroundColor(Color.TRANSPARENT);
            // removeLoadingView and addLoadingView cast to FrameLayout, so both act only when this
            // flag is set.
            if (mParentView instanceof FrameLayout) {
                mIsFrameLayoutParentView = true;
            } else {
                mIsFrameLayoutParentView = false;
            }
        }

    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) mCurrentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; addLoadingView supplies the layout params when it attaches the
        // view.
        mLoadingView = (LinearLayout) mLayoutInflater.inflate(R.layout.loading_data_layout, null);
        mTvMsg = (TextView) mLoadingView.findViewById(R.id.tv_popup);
        mIvLoading = (ImageView) mLoadingView.findViewById(R.id.img_popup);
        mIvLoadingInside = (ImageView) mLoadingView.findViewById(R.id.img_inside);
        mAnim = AnimationUtils.loadAnimation(mCurrentActivity, R.anim.popup_loading);
        if (mIsBlock) {
            // A view with a click listener is clickable and consumes taps, so touches no longer
            // reach the views underneath the overlay.
            mLoadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void showPopup() {
        // An empty message makes addLoadingView hide the text view.
        showPopup("");
    }

    public void showPopup(String msg) {
        synchronized (mIsShowing) {
            // Reset on each call, so the minimum display time counts from the most recent show.
            mShowTime = System.currentTimeMillis();
            // A dismiss still pending from an earlier request would remove this popup.
            mHandler.removeMessages(DISMISS);
            if (mParentView != null) {
                if (mLoadingView == null) {
                    initView();
                }
                // Removing first keeps a second showPopup from adding a view that already has this
                // parent, which addView rejects with an exception.
                removeLoadingView();
                addLoadingView(msg);
            }
        }
    }

    public void dismiss() {
        Log.d(TAG, "dismiss");
        synchronized (mIsShowing) {
            // Nothing is scheduled unless addLoadingView has marked the overlay as showing.
            if (mIsShowing) {
                long curTime = System.currentTimeMillis();
                // Elapsed time is capped at the timeout, so the posted delay never goes negative:
                // shown 300 ms ago posts after 700 ms, shown 2500 ms ago posts after 0 ms.
                long delay = curTime - mShowTime;
                if (delay > Default_DialogTimeOut) {
                    delay = Default_DialogTimeOut;
                }
                Log.d(TAG, "dismiss delay  " + delay);
                mHandler.sendEmptyMessageDelayed(DISMISS, Default_DialogTimeOut - delay);
            }
        }
    }

    public void setIsBlock(boolean isBlock) {
        this.mIsBlock = isBlock;
    }

    private void removeLoadingView() {
        if (mIsFrameLayoutParentView)
            ((FrameLayout) mParentView).removeView(mLoadingView);
    }

    /**
     * Hides the view without detaching it and marks it resumable, so onResumView shows it again
     * only after a pause.
     */
    private void onPauseView() {
        if (mIsFrameLayoutParentView && mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        mCanResum = true;
    }

    private void onResumView() {
        if (mIsFrameLayoutParentView && mLoadingView != null && mCanResum) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mCanResum = false;
    }

    private void addLoadingView(String msg) {
        if (mIsFrameLayoutParentView) {
            // Metrics are read once on the first add and reused for every later add.
            if (mScreenWidth == 0) {
                getDisplayConfig();
            }
            // The overlay is sized to the full width and the screen height minus the status bar,
            // e.g. 1920 - 72 = 1848 px tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight - mStatusbarHeight);
            ((FrameLayout) mParentView).addView(mLoadingView, params);
            mIvLoading.setVisibility(View.VISIBLE);
            if (StringUtil.isNullorEmpty(msg)) {
                mTvMsg.setVisibility(View.GONE);
            } else {
                mTvMsg.setVisibility(View.VISIBLE);
                mTvMsg.setText(msg);
            }
            // The overlay counts as showing only once it has been added, so a dismiss on a
            // non-FrameLayout parent schedules nothing.
            changeShowStatus(true);
            if (mIvLoading != null) {
                Log.d(TAG, "开始加载动画");
                mIvLoading.startAnimation(mAnim);
            }
        }
    }

    /**
     * Shows the overlay again only if it was showing and onPause hid it.
     */
    public void onResume() {
        synchronized (mIsShowing) {
            Log.d(TAG, "onResume " + mIsShowing);
            if (mIsShowing) {
                onResumView();
            }
        }
    }

    public void onPause() {
        synchronized (mIsShowing) {
            Log.d(TAG, "onPause  " + mIsShowing);
            if (mIsShowing) {
                onPauseView();
            }
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 通知页面显示状态变化
     */
    private void changeShowStatus(boolean bShowing) {
        synchronized (mIsShowing) {
            Log.d(TAG, "changeShowStatus  " + mIsShowing);
            mIsShowing = bShowing;
        }
    }

    // 获取屏幕高宽，同时，获取状态栏高度
    private void getDisplayConfig() {
        // 获取屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        mCurrentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // 获取状态栏高度
        Rect frame = new Rect();
        mCurrentActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the window's visible frame is the status bar height in pixels.
        mStatusbarHeight = frame.top;
    }

}
