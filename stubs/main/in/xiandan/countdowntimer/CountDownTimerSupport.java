// Stand-in for in.xiandan.countdowntimer.CountDownTimerSupport: a countdown that can pause and
// resume, ticking on the main thread through a Handler.
package in.xiandan.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class CountDownTimerSupport {

    private static final int IDLE = 0, RUNNING = 1, PAUSED = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mMillisInFuture;
    private long mInterval;
    private long mRemaining;
    private long mEndTime;
    private int mState = IDLE;
    private OnCountDownTimerListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.uptimeMillis();
            if (left <= 0) {
                mState = IDLE;
                mRemaining = 0;
                if (mListener != null) mListener.onFinish();
                return;
            }
            if (mListener != null) mListener.onTick(left);
            // Next tick on the next interval boundary, so the delays of the handler do not add up.
            long next = left % mInterval;
            mHandler.postDelayed(this, next == 0 ? mInterval : next);
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
        mRemaining = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    public void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public void setCountDownInterval(long countDownInterval) {
        mInterval = countDownInterval;
    }

    /** Starts from what is left, or from the full duration once finished or stopped. */
    public void start() {
        if (mState == RUNNING) return;
        if (mRemaining <= 0) mRemaining = mMillisInFuture;
        mEndTime = SystemClock.uptimeMillis() + mRemaining;
        mState = RUNNING;
        mHandler.post(mTick);
    }

    public void pause() {
        if (mState != RUNNING) return;
        mHandler.removeCallbacks(mTick);
        mRemaining = Math.max(0, mEndTime - SystemClock.uptimeMillis());
        mState = PAUSED;
    }

    public void resume() {
        if (mState == PAUSED) start();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        boolean active = mState != IDLE;
        mState = IDLE;
        mRemaining = 0;
        if (active && mListener != null) mListener.onCancel();
    }

    /** Back to the full duration without any callback. */
    public void reset() {
        mHandler.removeCallbacks(mTick);
        mState = IDLE;
        mRemaining = mMillisInFuture;
    }
}
