// Stand-in for the phone's microphone: under Robolectric an AudioRecord read returns at once with
// silence; this source gives a 440 Hz tone (mono or stereo 16-bit PCM) at the rate of real capture.
// `microphone.allow()` is the user allowing the app to record (Consent).
package com.dralarix.companion.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

public final class MicrophoneStandIn implements ShadowAudioRecord.AudioRecordSource {
    private final int sampleRate;
    private final int channels;
    private long frame;

    private MicrophoneStandIn(AudioRecord record) {
        sampleRate = record.getSampleRate();
        channels = record.getChannelCount();
    }

    public static void install() {
        ShadowAudioRecord.setSourceProvider(MicrophoneStandIn::new);
    }

    /** The user's answer to the app's request to record. */
    public static final class Consent {
        private final Application app;

        public Consent(Application app) {
            this.app = app;
        }

        public void allow() {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    @Override
    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        int frames = size / (2 * channels);
        for (int f = 0; f < frames; f++, frame++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * frame / sampleRate));
            for (int c = 0; c < channels; c++) {
                int at = offset + (f * channels + c) * 2;
                buffer[at] = (byte) s;
                buffer[at + 1] = (byte) (s >> 8);
            }
        }
        try {
            Thread.sleep(frames * 1000L / sampleRate); // as long as capturing these frames takes
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return frames * 2 * channels;
    }
}
