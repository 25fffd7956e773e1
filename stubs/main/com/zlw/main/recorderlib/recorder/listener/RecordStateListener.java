// Stand-in for com.zlw.main.recorderlib.recorder.listener.RecordStateListener: recorder state callbacks (main thread).
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {

    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
