// Stand-in for in.xiandan.countdowntimer.OnCountDownTimerListener: callbacks of CountDownTimerSupport.
package in.xiandan.countdowntimer;

public interface OnCountDownTimerListener {

    /** Called on every interval with the milliseconds still left (the first call at start). */
    void onTick(long millisUntilFinished);

    void onFinish();

    /** Called when stop() ends a running or paused countdown. */
    void onCancel();
}
