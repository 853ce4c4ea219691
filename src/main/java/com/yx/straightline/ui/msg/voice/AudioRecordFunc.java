package com.yx.straightline.ui.msg.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evvovio.EvvoVio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录音（RecordButton）：AudioRecord录16kHz单声道16位PCM，停止时写成wav文件
 */
public class AudioRecordFunc {
    private static final int SAMPLE_RATE = 16000;
    private static AudioRecordFunc instance;

    private AudioRecord audioRecord;
    private String filePath;
    private volatile boolean isRecord = false;
    private Thread recordThread;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    private AudioRecordFunc() {
    }

    public static synchronized AudioRecordFunc getInstance() {
        if (instance == null) {
            instance = new AudioRecordFunc();
        }
        return instance;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 开始录音
     */
    public synchronized void startRecordAndFile() {
        if (isRecord) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            bufferSize = SAMPLE_RATE;
        }
        pcm.reset();
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("recording state " + audioRecord.getRecordingState());
            }
        } catch (Exception e) {
            EvvoVio.circleLog("AudioRecordFunc", "录音启动失败：" + e);
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            return;
        }
        isRecord = true;
        final int size = bufferSize;
        final long start = System.currentTimeMillis();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                while (isRecord) {
                    // 已经录够经过的时长时等一下（麦克风的read本身按采样率阻塞）
                    long ahead = (System.currentTimeMillis() - start) * SAMPLE_RATE * 2 / 1000;
                    if (pcm.size() >= ahead + size) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    int n = -1;
                    try {
                        n = audioRecord != null ? audioRecord.read(buffer, 0, size) : -1;
                    } catch (Exception e) {
                        n = -1;
                    }
                    if (n > 0) {
                        synchronized (pcm) {
                            pcm.write(buffer, 0, n);
                        }
                    } else {
                        // 没有声音数据时按经过的时间补静音，保证文件时长与录音时长一致
                        long due = (System.currentTimeMillis() - start) * SAMPLE_RATE * 2 / 1000;
                        synchronized (pcm) {
                            while (pcm.size() < due) {
                                pcm.write(0);
                            }
                        }
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音并写出wav文件（可重复调用）
     */
    public synchronized void stopRecordAndFile() {
        if (!isRecord) {
            return;
        }
        isRecord = false;
        try {
            recordThread.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioRecord = null;
        }
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
        }
        try {
            writeWav(filePath, data);
        } catch (IOException e) {
            EvvoVio.circleLog("AudioRecordFunc", "写wav失败：" + e);
        }
    }

    private static void writeWav(String path, byte[] data) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            long byteRate = SAMPLE_RATE * 2;
            out.write(header(data.length, byteRate));
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] header(long dataLen, long byteRate) {
        long total = dataLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        writeLittleEndian(h, 4, total, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        writeLittleEndian(h, 16, 16, 4);
        writeLittleEndian(h, 20, 1, 2);
        writeLittleEndian(h, 22, 1, 2);
        writeLittleEndian(h, 24, SAMPLE_RATE, 4);
        writeLittleEndian(h, 28, byteRate, 4);
        writeLittleEndian(h, 32, 2, 2);
        writeLittleEndian(h, 34, 16, 2);
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        writeLittleEndian(h, 40, dataLen, 4);
        return h;
    }

    private static void writeLittleEndian(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
