// Stand-in for the iFlytek speech library (package com.iflytek.cloud), which Maven Central does not serve:
// a text-to-speech synthesizer without a voice. startSpeaking() returns 0 and then, on the main thread,
// calls onSpeakBegin, onBufferProgress and onSpeakProgress at 100 and onCompleted(null). A pause before
// the end holds the completion back until resumeSpeaking(); stopSpeaking() drops it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the iFlytek engine, this class makes no audio, and the parameters it keeps are never
 * read, so voice, speed or volume settings change nothing.
 */
public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private SynthesizerListener listener;
    private Runnable pending;
    private boolean speaking;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    /** The init listener of the real engine is not modelled; callers pass null. */
    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer();
    }

    /** Sets one parameter; "params" with null clears them all. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        cancelPending();
        this.listener = listener;
        speaking = true;
        paused = false;
        int length = text == null ? 0 : text.length();
        post(() -> {
            listener.onSpeakBegin();
            listener.onBufferProgress(100, 0, length, null);
            post(() -> finish(length));
        });
        return 0;
    }

    private void finish(int length) {
        SynthesizerListener l = listener;
        speaking = false;
        l.onSpeakProgress(100, 0, length);
        l.onCompleted(null);
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(pending);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            handler.post(pending);
        }
    }

    public void stopSpeaking() {
        cancelPending();
        speaking = false;
        paused = false;
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public boolean destroy() {
        stopSpeaking();
        listener = null;
        return true;
    }

    private void post(Runnable task) {
        pending = task;
        handler.post(task);
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
