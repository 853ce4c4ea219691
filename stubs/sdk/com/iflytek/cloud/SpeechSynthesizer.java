/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.SpeechSynthesizer): only the members
 * the app calls. Text-to-speech is a cloud service; synthesizeToUri writes silent 16-bit mono PCM
 * (about a quarter second per character, at the "sample_rate" parameter: 8000, else 16000) to the given path at once,
 * then reports progress and completion through the listener on the main thread, so the app's
 * PCM-to-WAV conversion and playback run as with the real engine, without sound.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static SpeechSynthesizer synthesizer;

    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    /** The one synthesizer; listener (if any) hears onInit(0) on the main thread. */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (listener != null) {
            synthesizer.main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        synchronized (parameters) {
            if (value == null) {
                parameters.remove(key);
            } else {
                parameters.put(key, value);
            }
        }
        return true;
    }

    public String getParameter(String key) {
        synchronized (parameters) {
            return parameters.get(key);
        }
    }

    /** Synthesizes text into the file at uri (a path); returns 0 when started. */
    public int synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        int rate = 16000;
        try {
            rate = Integer.parseInt(getParameter("sample_rate"));
        } catch (Exception ignored) {
            // default rate
        }
        if (rate != 8000) {
            rate = 16000; // the engine synthesizes at 8 kHz or 16 kHz only; other values get the default
        }
        SpeechError error = null;
        final int chars = text == null ? 0 : text.length();
        try {
            long samples = Math.min(60L * rate, Math.max(1, chars) * (long) rate / 4);
            File f = new File(uri);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(new byte[(int) (samples * 2)]);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            error = new SpeechError(-1, "cannot write " + uri + ": " + e.getMessage());
        }
        final SpeechError result = error;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (result == null) {
                        listener.onBufferProgress(100, 0, chars, null);
                    }
                    listener.onCompleted(result);
                }
            }
        });
        return 0;
    }
}
