/*
 * Captures 16-bit PCM from the microphone and turns it into AAC frames on one background thread
 * per recording. prepare builds the AudioRecord and a configured encoder, then stores the file,
 * rate and channels in fields. startRecording starts both and spawns RecordThread, which copies
 * those fields when it is built, so prepare must succeed before each startRecording. The thread
 * reads, encodes and drains in a loop until stopRecording clears its flag. mPaused is the only
 * field it keeps reading live.
 */
package com.prirevia.tcpvoiceclient.record;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Records the microphone with AudioRecord, encodes AAC-LC with MediaCodec, and writes each frame
 * with an ADTS header to the file given to prepare, handing the same frame to onHaveAAC.
 */
public class AacRecorder implements RecorderInterface.Recorder {

    private static final String TAG = "AacRecorder";
    // ADTS sampling frequency indexes
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static AacRecorder sInstance;

    private RecorderInterface.StateListener mStateListener;
    private AudioRecord mAudioRecord;
    private MediaCodec mEncoder;
    private File mFile;
    private int mBufferSize;
    private int mSampleRate;
    private int mFreqIndex;
    private int mChannelCount;
    /**
     * Volatile because the recording thread reads it on every loop while callers set it.
     */
    private volatile boolean mPaused;
    /**
     * Non-null from startRecording until stopRecording; it alone decides isRecording and whether
     * startRecording resumes.
     */
    private RecordThread mThread;

    public static synchronized AacRecorder getInstance() {
        if (sInstance == null) {
            sInstance = new AacRecorder();
        }
        return sInstance;
    }

    /**
     * The session of the last prepared recording; 0 (AUDIO_SESSION_ID_GENERATE) before the first.
     */
    public int getAudioSessionId() {
        return mAudioRecord == null ? AudioManager.AUDIO_SESSION_ID_GENERATE : mAudioRecord.getAudioSessionId();
    }

    @Override
    public void setStateListener(RecorderInterface.StateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void prepare(String path, int channelCount, int sampleRate, int bitRate) {
        try {
            mFreqIndex = 0;
            // A rate missing from the table runs the index past the end, and the exception lands
            // in the catch below and reaches onError.
            while (SAMPLE_RATES[mFreqIndex] != sampleRate) {
                mFreqIndex++;
            }
            int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            // This minimum also sizes every read the thread makes.
            mBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Log.e(TAG, "prepare: " + e);
            mStateListener.onError(e.toString());
            return;
        }
        // Set only after both objects were made, so a failed prepare keeps the file, rate and
        // channels of the last good one.
        mFile = new File(path);
        mSampleRate = sampleRate;
        mChannelCount = channelCount;
        mPaused = false;
        mStateListener.onPrepareRecord();
    }

    /**
     * Starts the prepared recording, or resumes a paused one.
     */
    @Override
    public void startRecording() {
        // A running thread means this is a resume: clearing the flag is enough, since the thread
        // kept reading.
        if (mThread != null) {
            mPaused = false;
            return;
        }
        try {
            mAudioRecord.startRecording();
            mEncoder.start();
        } catch (Exception e) {
            Log.e(TAG, "start: " + e);
            mStateListener.onError(e.toString());
            return;
        }
        // The thread's field initialisers copy the prepared objects here, at construction.
        mThread = new RecordThread();
        mThread.start();
        mStateListener.onStartRecord(mFile);
    }

    /**
     * The microphone is still read while paused, and what it gives is dropped.
     */
    @Override
    public void pauseRecording() {
        mPaused = true;
        mStateListener.onPauseRecord();
    }

    @Override
    public void stopRecording() {
        if (mThread != null) {
            // The thread sees the flag only after its current read returns; it then releases
            // everything and calls onStopRecord itself, while isRecording is already false.
            mThread.mRunning = false;
            mThread = null;
            mPaused = false;
        }
    }

    @Override
    public boolean isRecording() {
        return mThread != null;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    /**
     * Writes the 7-byte ADTS header at the start of frame, whose length counts the header: MPEG-4,
     * no CRC, AAC LC, then the sample rate's index and the channel count.
     */
    static void addAdtsHeader(byte[] frame, int freqIndex, int channelCount) {
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // With AACObjectLC as 2 the profile field is 1; for 44100 Hz (index 4) in stereo this byte
        // is 0x40 | 0x10 = 0x50.
        frame[2] = (byte) ((MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1) << 6 | freqIndex << 2 | channelCount >> 2);
        // The 13-bit length is split over bytes 3 to 5; for a 378-byte frame, byte 4 is (378 &
        // 0x7FF) >> 3 = 47 and byte 5 is (378 & 7) << 5 | 0x1F = 0x5F.
        frame[3] = (byte) ((channelCount & 3) << 6 | length >> 11);
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) ((length & 7) << 5 | 0x1F);
        frame[6] = (byte) 0xFC;
    }

    /**
     * Reads, encodes and writes until stopped, then releases the microphone and the encoder. It
     * keeps its own references, so a recording prepared meanwhile is not touched.
     */
    private class RecordThread extends Thread {

        private volatile boolean mRunning = true;
        private AudioRecord mRecord = mAudioRecord;
        private MediaCodec mCodec = mEncoder;
        private RecorderInterface.StateListener mListener = mStateListener;
        private File mOutFile = mFile;
        private int mRate = mSampleRate;
        private int mChannels = mChannelCount;
        private int mFrequencyIndex = mFreqIndex;
        private byte[] mPcm = new byte[mBufferSize];
        /**
         * Microseconds on the wall clock, taken when startRecording builds the thread.
         */
        private long mStartTime = System.currentTimeMillis() * 1000;
        private byte[] mExtraData;

        RecordThread() {
            super(TAG);
        }

        @Override
        public void run() {
            // Times follow the samples read, paused ones included.
            long samples = 0;
            try (FileOutputStream out = new FileOutputStream(mOutFile)) {
                while (mRunning) {
                    int read = mRecord.read(mPcm, 0, mPcm.length);
                    if (read < 0) {
                        // A negative count is an AudioRecord error code; throwing reports onError,
                        // then the release steps below still run.
                        throw new IOException("AudioRecord.read: " + read);
                    }
                    // At 44100 Hz mono, 1764 samples read before give 1764 * 1000000 / 44100 =
                    // 40000 µs past the start.
                    long time = mStartTime + samples * 1000000 / mRate;
                    // Two bytes per sample per channel, so 3528 bytes in stereo are 882 sample
                    // frames.
                    samples += read / (2 * mChannels);
                    if (!mPaused) {
                        mListener.onRecordProgress(samples / mRate, volume(read));
                        encode(read, time, out);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "record: " + e);
                mListener.onError(e.toString());
            }
            try {
                mRecord.stop();
                mCodec.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop: " + e);
            }
            mRecord.release();
            mCodec.release();
            mListener.onStopRecord(mOutFile);
        }

        private int volume(int length) {
            int max = 0;
            // The cast to short restores the sign of each little-endian sample; i + 1 < length
            // skips an odd last byte.
            for (int i = 0; i + 1 < length; i += 2) {
                max = Math.max(max, Math.abs((short) (mPcm[i] & 0xFF | mPcm[i + 1] << 8)));
            }
            // Full scale 32767 gives 99, and only -32768 reaches 100.
            return max * 100 / 32768;
        }

        private void encode(int length, long time, FileOutputStream out) throws IOException {
            int offset = 0;
            while (offset < length) {
                // Waits at most 10 ms; on a miss, draining still runs so the encoder can free
                // input space before the retry.
                int index = mCodec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = mCodec.getInputBuffer(index);
                    input.clear();
                    int size = Math.min(input.remaining(), length - offset);
                    input.put(mPcm, offset, size);
                    // For offset 2048 in mono at 44100 Hz the chunk starts 1024 samples in, adding
                    // 23219 µs.
                    mCodec.queueInputBuffer(index, 0, size, time + offset / (2 * mChannels) * 1000000L / mRate, 0);
                    offset += size;
                }
                drain(out);
            }
        }

        private void drain(FileOutputStream out) throws IOException {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int index;
            while ((index = mCodec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A negative index tells of a new output format.
                if (index < 0) {
                    continue;
                }
                ByteBuffer output = mCodec.getOutputBuffer(index);
                // Seven bytes stay free at the front so the ADTS header is written in place.
                byte[] frame = new byte[7 + info.size];
                output.position(info.offset);
                output.get(frame, 7, info.size);
                mCodec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Kept without a header and never written to the file; it stays null until the
                    // encoder gives it.
                    mExtraData = Arrays.copyOfRange(frame, 7, frame.length);
                    continue;
                }
                addAdtsHeader(frame, mFrequencyIndex, mChannels);
                out.write(frame);
                mListener.onHaveAAC(info.presentationTimeUs, frame, mExtraData);
            }
        }
    }
}
