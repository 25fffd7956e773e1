// Stand-in for com.zlw.main.recorderlib.RecordManager: the recorder entry point; holds the
// configuration and hands each recording to RecordHelper.
package com.zlw.main.recorderlib;

import android.app.Application;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final RecordManager INSTANCE = new RecordManager();

    private final RecordHelper mHelper = new RecordHelper();
    private RecordConfig mConfig = new RecordConfig();
    private Application mContext;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    /** showLog is accepted for the callers; this recorder logs nothing. */
    public void init(Application application, boolean showLog) {
        mContext = application;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void changeRecordDir(String dir) {
        mConfig.setRecordDir(dir);
    }

    /**
     * The library also takes data, sound-size and FFT listeners; only state and result listeners
     * exist here.
     */
    public void setRecordStateListener(RecordStateListener listener) {
        mHelper.setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mHelper.setRecordResultListener(listener);
    }

    /** Starts a new file record_<time>.mp3 in the record dir (the app's files dir if none is set). */
    public void start() {
        String dir = mConfig.getRecordDir() != null ? mConfig.getRecordDir() : mContext.getFilesDir().getPath();
        String name = new SimpleDateFormat("'record_'yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File folder = new File(dir);
        folder.mkdirs();
        // The library runs the recording through its own Android service, which it starts with the
        // context; here the file goes straight to RecordHelper.
        mHelper.start(mConfig, new File(folder, name + mConfig.getFormat().getExtension()));
    }

    public void pause() {
        mHelper.pause();
    }

    public void resume() {
        mHelper.resume();
    }

    public void stop() {
        mHelper.stop();
    }
}
