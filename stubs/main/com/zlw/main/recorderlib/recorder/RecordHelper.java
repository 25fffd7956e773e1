// Stand-in for com.zlw.main.recorderlib.recorder.RecordHelper: records mono 16-bit PCM from the
// microphone with android.media.AudioRecord on a worker thread and encodes it to MP3 with the
// pure-Java LAME port de.sciss.jump3r. State and result callbacks arrive on the main thread.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    private static final int MP3_KBPS = 32;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    private volatile RecordState mState = RecordState.IDLE;
    private Thread mThread;
    private RecordStateListener mStateListener;
    private RecordResultListener mResultListener;

    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public void start(RecordConfig config, File file) {
        if (mThread != null && mThread.isAlive()) {
            postError("recorder busy in state " + mState);
            return;
        }
        if (config.getEncodingConfig() != AudioFormat.ENCODING_PCM_16BIT) {
            postError("only 16-bit PCM can be encoded to MP3");
            return;
        }
        setState(RecordState.RECORDING);
        mThread = new Thread(() -> record(config.getSampleRate(), file), "RecordHelper");
        mThread.start();
    }

    public void pause() {
        synchronized (mLock) {
            if (mState == RecordState.RECORDING) setState(RecordState.PAUSE);
        }
    }

    public void resume() {
        synchronized (mLock) {
            if (mState == RecordState.PAUSE) setState(RecordState.RECORDING);
        }
    }

    /** Ends a running or paused recording; the worker then writes the end of the file. */
    public void stop() {
        synchronized (mLock) {
            if (mState == RecordState.RECORDING || mState == RecordState.PAUSE) setState(RecordState.STOP);
        }
    }

    private void setState(RecordState state) {
        synchronized (mLock) {
            mState = state;
            mLock.notifyAll();
        }
        mMain.post(() -> {
            if (mStateListener != null) mStateListener.onStateChange(state);
        });
    }

    private void postError(String error) {
        mMain.post(() -> {
            if (mStateListener != null) mStateListener.onError(error);
        });
    }

    /**
     * Every recording here is encoded to MP3, whatever format the config names; the library's
     * RecordHelper also writes WAV and PCM files.
     */
    private void record(int sampleRate, File file) {
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
                MP3_KBPS, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // Reads of 100 ms, at least the device minimum, at most what the encoder takes at once.
        int size = Math.min(encoder.getPCMBufferSize(),
                Math.max(AudioRecord.getMinBufferSize(sampleRate, channel, encoding), sampleRate / 5) & ~1);
        AudioRecord audioRecord = null;
        try (OutputStream out = new FileOutputStream(file)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding, size * 2);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) throw new IOException("microphone not available");
            byte[] pcm = new byte[size];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            audioRecord.startRecording();
            while (true) {
                synchronized (mLock) {
                    if (mState == RecordState.PAUSE) {
                        audioRecord.stop();
                        while (mState == RecordState.PAUSE) mLock.wait();
                        if (mState == RecordState.RECORDING) audioRecord.startRecording();
                    }
                    if (mState != RecordState.RECORDING) break;
                }
                int n = audioRecord.read(pcm, 0, pcm.length);
                if (n < 0) throw new IOException("microphone read failed: " + n);
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (Exception e) {
            file.delete();
            synchronized (mLock) {
                mState = RecordState.IDLE;
            }
            postError(e.toString());
            return;
        } finally {
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) audioRecord.stop();
                audioRecord.release();
            }
            encoder.close();
        }
        setState(RecordState.FINISH);
        mMain.post(() -> {
            if (mResultListener != null) mResultListener.onResult(file);
        });
    }
}
