/*
 * Captures mono PCM audio on its own thread and hands each chunk read to a listener.
 * startRecording stores the output listener and starts the thread. run then creates an AudioRecord
 * through AudioRecordManager, starts it, reports onRecordStarted, and reads frames until the
 * volatile exit flag is set, after which release stops recording. stopRecord sets that flag from
 * another thread and moves the output listener into mStopListener, so buffers stop flowing and
 * only onRecordReleased is still delivered. Setup or read failures reach the listener as onError.
 */
package com.iflytek.aipsdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.iflytek.aipsdk.util.ErrorCode;
import com.iflytek.aipsdk.util.SpeechError;
import com.iflytek.util.Logs;

/**
 * 录音类
 */
public class PcmRecorder extends Thread {
    /**
     * Holds one frame and is reused by every read, so a listener must copy bytes it keeps past
     * onRecordBuffer.
     */
    protected byte[] mDataBuffer = null;
    protected AudioRecord mRecorder = null;
    protected PcmRecordListener mOutListener = null;
    /**
     * Set only by stopRecord; release notifies it, so without a stopRecord call onRecordReleased
     * is never sent.
     */
    protected PcmRecordListener mStopListener = null;
    protected volatile boolean exit = false;//能够通知到其它线程
    /**
     * Frame length in ms; also the sleep after an empty read.
     */
    protected int mInterval = 40;
    protected int mSampleRate = DEFAULT_SAMPLE_RATE;
    protected int mBitSample = DEFAULT_SAMPLE_BIT;
    protected int mChannels = 1;
    protected int mPeriod = 4;
    protected int mAudioSource;

    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_SAMPLE_BIT = 16;


    public PcmRecorder(int sampleRate, int sampleBit, int audioSource) {
        super();
        // Always mono; initRecord also always uses 16-bit encoding, whatever sampleBit says.
        mChannels = 1;//单声道录取
        mBitSample = sampleBit;
        mSampleRate = sampleRate;
        mAudioSource = audioSource;
    }

    public int bytesPerMs() {
        // Division by 1000 comes before the bit scaling: 16000 Hz at 16 bits gives 16*16/8 = 32,
        // but 22050 Hz gives 22*16/8 = 44 instead of 44.1.
        return mChannels * mSampleRate / 1000 * mBitSample / 8;

    }

    /*
     * 初始化AudioRecord
     */
    protected void initRecord() throws SpeechError {
        if (mRecorder != null) {
            release();
        }

        int bytesPerSecond = mChannels * mSampleRate * mBitSample / 8; // 1s的时间声音文件所占的字节数
        // With defaults, 32000 bytes/s * 40 / 1000 = 1280 bytes per frame, and bufferSize below is
        // 4 * 1280 = 5120.
        int frameSize = bytesPerSecond * mInterval / 1000;  //间隔时间取得声音文件大小
        int bufferSize = mPeriod * frameSize;

        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

        if (mChannels != 1) {
            channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        }
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        final int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig,
                encoding);
        // The platform minimum wins when it is larger than four frames.
        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize;
        }

        // 距上次创建录音不足1秒时拒绝创建
        long PauseTime = System.currentTimeMillis() - AudioRecordManager.getInstance().getNewTime();
        if (PauseTime < 1000L) {
            Logs.d("initRecord", "### 间隔时间太短" + (PauseTime));
            // run catches this and reports ERROR_AUDIO_RECORD through onError, so the listener
            // never sees this code.
            throw new SpeechError(20999);
        }

        mRecorder = AudioRecordManager.getInstance().newAudioRecord(mAudioSource, mSampleRate, channelConfig, encoding, bufferSize);
        // Reads take one frame, while the recorder's own buffer holds mPeriod frames, so audio
        // keeps queuing while the listener works.
        mDataBuffer = new byte[frameSize];

        Logs.d("initRecord", "\nSampleRate:" + mSampleRate
                + "\nChannel:" + channelConfig
                + "\nFormat:" + encoding
                + "\nperFrame:" + frameSize
                + "\nperPeriod:" + bufferSize
                + "\nMinBufferSize:" + minBufferSize
                + "\nActualBufferSize:" + mDataBuffer.length
                + "\n");

        Logs.d("initRecord", "###getState:" + mRecorder.getState());
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Logs.d("initRecord", "create AudioRecord error");
            throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
        }


    }

    /*
     * 缓冲区读录音数据
     */
    private int readRecordData() throws SpeechError {
        int ret = 0;

        // After stopRecord clears the listener this returns 0, and run sleeps one interval until
        // it sees exit.
        if (null == mRecorder || null == mOutListener) {
            return 0;
        }
        // A negative error code from read counts as nothing read, so the loop sleeps and retries.
        ret = mRecorder.read(mDataBuffer, 0, mDataBuffer.length);

        if (ret > 0 && null != mOutListener) {
            mOutListener.onRecordBuffer(mDataBuffer, 0, ret);
        }
        return ret;
    }

    /*
     * 停止录音
     */
    public void stopRecord(boolean force) {
        // Setting exit first lets run leave its loop after the current read.
        exit = true;
        if (null == mStopListener) {
            // An already set stop listener is kept rather than replaced.
            mStopListener = mOutListener;

        }
        // Clearing this stops buffer delivery and any later onError callback.
        mOutListener = null;

        // With force false only the loop is stopped; release in run sends onRecordReleased
        // when the thread ends.
        if (force) {
            // Stops at once and clears mStopListener, so the release at the end of run does not
            // notify a second time.
            try {

                Logs.d("stopRecord", "stopRecord...release");

                if (null != mRecorder) {
                    AudioRecordManager.getInstance().stop();

                    if (null != mStopListener) {
                        mStopListener.onRecordReleased();
                        mStopListener = null;
                    }

                }

            } catch (Exception e) {
                Logs.e(e);
            }
        }

        Logs.d("stopRecord", "stop record");
    }

    public void startRecording(PcmRecordListener listener) throws SpeechError {
        // Stored before start so the new thread sees it; a second call on the same Thread throws
        // IllegalThreadStateException from start.
        mOutListener = listener;

        setPriority(MAX_PRIORITY);
        start();
    }

    @Override
    public void run() {
        try {

            initRecord();

            if (null != mRecorder) {
                mRecorder.startRecording();
                Logs.d("initRecord", "###getRecordingState:" + mRecorder.getRecordingState());
                if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    //录音启动失败
                    throw new SpeechError(ErrorCode.ERROR_AUDIO_RECORD);
                }
            }

            if (null != mOutListener) {
                mOutListener.onRecordStarted(true);
            }
            while (!exit) {
                // A read blocks for one interval of audio (the period used to size one frame), so
                // the loop waits only when nothing was read.
                if (readRecordData() <= 0)
                    sleep(mInterval);
            }
        } catch (Exception e) {
            // InterruptedException from sleep lands here too, and every cause becomes the same
            // ERROR_AUDIO_RECORD.
            Logs.e(e);
            //通知录音启动失败
            if (null != mOutListener) {
                mOutListener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD));
            }
        }

        // Runs after both normal exit and failure.
        release();
    }

    @Override
    protected void finalize() throws Throwable {
        Logs.d("release", "release record over -线程被杀死--finalize ");
        super.finalize();
    }

    /**
     * 释放系统录音资源
     */
    private void release() {
        try {
            if (null != mRecorder) {
                // mRecorder is not cleared, so each call stops through the manager again.
                AudioRecordManager.getInstance().stop();

                if (null != mStopListener) {
                    mStopListener.onRecordReleased();
                    mStopListener = null;
                }
                Logs.d("release", "release record over");
            }

        } catch (Exception e) {
            Logs.e(e);
        }
    }

    /**
     * onRecordBuffer, onRecordStarted and onError run on the recorder thread; onRecordReleased may
     * also run on the thread calling stopRecord(true).
     */
    public interface PcmRecordListener {
        void onRecordBuffer(byte[] data, int offset, int length);

        void onError(SpeechError error);

        void onRecordStarted(boolean success);

        void onRecordReleased();
    }

}
