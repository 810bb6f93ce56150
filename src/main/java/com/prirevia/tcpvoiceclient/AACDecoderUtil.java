/*
 * Decodes ADTS AAC frames with an Android MediaCodec and plays the PCM through a MyAudioTrack set
 * to 48 kHz stereo 16-bit. decode and decode3 queue one frame and write all ready output straight
 * to the track on the caller's thread. decode3In, decode3Out and playPCM split that work so
 * feeding, draining into the 50-slot mDataQueue and playback can run on separate threads. start
 * must come first: it creates mDataQueue, then prepare builds the track and starts the codec; stop
 * releases both. playPCM smooths jitter by repeating the last frame when the queue runs low and
 * dropping frames when it grows deep.
 */
package com.prirevia.tcpvoiceclient;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AACDecoderUtil {
    private final static String TAG = "AACDecoderUtil";
    private MediaCodec mDecoder;
    private static final int SAMPLE_RATE = 48000;
    private static final int CHANNEL_COUNT = 2;
    private MyAudioTrack mPlayer;
    /**
     * Counts output polls that returned no buffer in decode and decode3; getCount reports it.
     */
    private int count = 0;
    private PlayerInterface mPlayerInterface;

    /**
     * inCount and outCount count the frames queued into and taken out of the codec by decode3In
     * and decode3Out.
     */
    private int inCount = 0;
    private int outCount = 0;

    public void setmPlayerInterface(PlayerInterface mPlayerInterface) {
        this.mPlayerInterface = mPlayerInterface;
    }

    /**
     * The queue must exist before decode3Out or playPCM runs; with a capacity of 50, decode3Out
     * blocks once 50 PCM frames are waiting.
     */
    public void start(int audioSessionID) {
        mDataQueue = new LinkedBlockingQueue<>(50);
        prepare(audioSessionID);
    }

    /**
     * Builds and starts the track before the codec, so the track is already playing even when
     * codec setup fails and false is returned; true comes only after the codec is configured and
     * started.
     */
    public boolean prepare(int audioSessionID) {
        mPlayer = new MyAudioTrack(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mPlayer.init(audioSessionID);
        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 192000);
            // Tells the codec that each input buffer begins with an ADTS header, as the frames cut
            // by ReadAACFileThread do.
            format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            ByteBuffer csd0 = ByteBuffer.allocate(2);
            csd0.put(0, (byte) 0x12);
            csd0.put(1, (byte) 0x10);
            format.setByteBuffer("csd-0", csd0);
            // No surface, crypto or flags, so output stays in byte buffers that the decode methods
            // copy out.
            mDecoder.configure(format, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (mDecoder == null) {
            return false;
        }
        mDecoder.start();
        return true;
    }

    /**
     * Decodes one AAC frame and plays the decoded PCM directly.
     */
    public void decode(byte[] bytes, int offset, int length) {

        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            // Dequeue timeouts are in microseconds, so this waits at most 15 µs; with no free
            // input buffer the frame is skipped without notice.
            int inputBufIndex = mDecoder.dequeueInputBuffer(15);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                inputBuf.clear();
                // Queues length bytes starting at index offset.
                inputBuf.put(bytes, offset, length);
                mDecoder.queueInputBuffer(inputBufIndex, 0, length, 0, 0);
            }

            // The 5 ms pause gives the codec time to produce output before the short 15 µs output
            // poll.
            Thread.sleep(5);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 15);
            if (outputBufferIndex < 0){ //outputBufferIndex = -1  you could handle MediaCodec.INFO_OUTPUT_FORMAT_CHANGED & MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED later
                // Each miss raises count, and the drain loop below is skipped.
                count++;
                Log.e("","！！！！！！！！！！！！！！！解码失败"+count);
            }
            // Drains every ready output buffer, writing each straight to the track; since the
            // track write can block, this loop runs at playback speed.
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
                mPlayer.playAudioTrack(outData, 0, outData.length);
                // Releasing returns the buffer to the codec; once all output buffers are held,
                // decoding stalls.
                mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 15);
            }
        } catch (Exception  e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as decode but with per-index buffer getters, 20 µs waits and no pause between
     * input and output; it returns early, dropping the frame, when no input buffer frees up in
     * time.
     */
    public void decode3(byte[] bytes, int offset, int length) {

        try {
            int inputBufIndex = mDecoder.dequeueInputBuffer(20);
            if (inputBufIndex < 0) {
                return;
            }
            ByteBuffer inputBuf = mDecoder.getInputBuffer(inputBufIndex);
            inputBuf.clear();
            inputBuf.put(bytes, offset, length);
            mDecoder.queueInputBuffer(inputBufIndex, 0, length, 0, 0);

            Log.e("AAC decoder",getmicTime()+"！！！！！！！！！！！！！！！入队一帧音频包");
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 20);
            if (outputBufferIndex < 0){ //outputBufferIndex = -1  you could handle MediaCodec.INFO_OUTPUT_FORMAT_CHANGED & MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED later

              count++;
            }
            while (outputBufferIndex >= 0) {
                Log.e("AAC decoder",getmicTime()+"###################出队队一帧音频包");
                ByteBuffer outputBuffer = mDecoder.getOutputBuffer(outputBufferIndex);
                byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
                outputBuffer.clear();
               playedCount++;

                // Times the track write in microseconds; the log divides by 1000 to show
                // milliseconds.
                Long playStart = getmicTime();
                mPlayer.playAudioTrack(outData, 0, outData.length);
                Log.e("MyAudioTrack",getmicTime()/1000 + " ------- 结束播放pcm: " +(getmicTime()-playStart)/1000.0F);

                mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 20);
            }
            // playedCount wraps back to 0 once it passes 1000.
            if( playedCount > 1000){
                playedCount =0;
            }
        } catch (Exception  e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }

    int playedCount = 0;
    public int getCount(){
        return count;
    }

    /**
     * Releases the track first, then stops and releases the codec; exceptions are printed and
     * swallowed.
     */
    public void stop() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Builds a microsecond stamp from wall-clock milliseconds times 1000 plus the sub-millisecond
     * part of nanoTime: nanoTime 123456789 gives 123456 − 123000 = 456, so 1700 ms becomes 1700456
     * µs.
     */
    public Long  getmicTime(){
        Long micros = System.currentTimeMillis()*1000;
        Long nanos =System.nanoTime();
        Long subMilliMicros =nanos/1000-nanos/1000000*1000;
        micros= micros+subMilliMicros;
        return micros;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    public void decode3In(byte[] bytes, int offset, int length) {

        try {
            // Waits up to 500 µs for an input buffer; if none frees up, the frame is dropped and
            // inCount stays unchanged.
            int inputBufIndex = mDecoder.dequeueInputBuffer(500);
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = mDecoder.getInputBuffer(inputBufIndex);
                inputBuf.clear();
                inputBuf.put(bytes, offset, length);
                mDecoder.queueInputBuffer(inputBufIndex, 0, length, 0, 0);
                inCount++;
            }
        } catch (Exception  e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }

    }

    public LinkedBlockingQueue<AudioData> mDataQueue;
    /**
     * Takes at most one decoded buffer per call, waiting up to 500 µs, and copies its
     * bufferInfo.size bytes into an AudioData for playPCM.
     */
    public void decode3Out() {
        try {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 500);
                if (outputBufferIndex >= 0) {
                    ByteBuffer outputBuffer = mDecoder.getOutputBuffer(outputBufferIndex);
                    byte[] outData = new byte[bufferInfo.size];
                    outputBuffer.get(outData);
                    outputBuffer.clear();





                    AudioData audioData = new AudioData(bufferInfo.size);
                    audioData.data = outData;
                    audioData.readSize = bufferInfo.size;
                    // put blocks while mDataQueue holds 50 frames, and the codec buffer is
                    // released only afterwards, so a full queue stalls decoding until playPCM
                    // catches up.
                    mDataQueue.put(audioData);

                    mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                    outCount++;
                }

        } catch (Exception  e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();

        }
    }

    /**
     * lastPCM keeps the most recently dequeued frame so playPCM can repeat it to cover gaps;
     * insertCount counts shallow or stopped calls and resets when the queue refills above five.
     */
    AudioData lastPCM;
    int insertCount = 0;
    /**
     * Each call plays, repeats or drops at most one frame, using the queue depth read once at
     * entry; ReadAACThread calls it about every 10 ms.
     */
    public void playPCM() {
        try {

            int size = mDataQueue.size();
            // Start and stop hysteresis: playback turns on above 5 queued frames and off only when
            // the queue is empty, so from 1 to 5 the previous state holds.
            if (size > 5) {
                insertCount = 0;
                canPlay = true;
            }
            if (size < 1) {
                canPlay = false;
            }
            // With 1 to 3 frames left, every 132nd such call (insertCount 132, 264, and so on,
            // below 2000) replays lastPCM instead of consuming a frame, stretching the buffer by
            // one frame.
            if (size <= 3 && size >= 1) {
                insertCount++;
                if ( lastPCM != null && insertCount % (132) == 0 && insertCount < 2000) {
                    if (mPlayerInterface != null) {
                        mPlayerInterface.onMessage2("补充一帧 -------  " + getmicTime() + " 插帧计数：" + insertCount);
                    }
                    mPlayer.playAudioTrack(lastPCM.data, 0, lastPCM.readSize);
                    return;
                }
            }

            // While stopped nothing is consumed. After an underrun, lastPCM is repeated for an
            // empty queue only while insertCount is below 10; before any frame has been dequeued
            // lastPCM is null, so the call is silent.
            if (!canPlay) {
                insertCount++;
                if ( size == 0 && insertCount < 10 && lastPCM != null) {
                    mPlayer.playAudioTrack(lastPCM.data, 0, lastPCM.readSize);
                    if (mPlayerInterface != null) {
                        mPlayerInterface.onMessage2("补充一帧 -------  " + getmicTime() + " 插帧计数：" + insertCount);
                    }
                }
                return;
            }

            // Waits up to 500 ms; if nothing arrives the call plays nothing but still updates the
            // drop state below from the entry size.
            AudioData audioData = mDataQueue.poll(500, TimeUnit.MILLISECONDS);
            if (audioData != null) {
                lastPCM = audioData;
                // throwCount advances only while doThrow is set; with oneThrowCount 5, the 5th,
                // 10th and 15th frames are consumed but not played, and a dropped frame still
                // becomes lastPCM.
                boolean dropFrame = doThrow && ++throwCount % oneThrowCount == 0;
                if (!dropFrame) {
                    mPlayer.playAudioTrack(audioData.data, 0, audioData.readSize);
                    Log.d("mDataQueue", getmicTime() / 1000 + " ------- 播放PCM包队列剩余: " + (size - 1));
                    if (mPlayerInterface != null) {
                        mPlayerInterface.onMessage(getmicTime() / 1000 + " ------- 播放PCM包队列剩余: " + (size -1));
                    }
                } else {
                    Log.d("mDataQueue", "抛弃一帧 -------  间歇抛帧：" + oneThrowCount);
                    if (mPlayerInterface != null) {
                        mPlayerInterface.onMessage2("抛弃一帧 -------  间歇抛帧：" + oneThrowCount);
                    }
                }


            }

            // queued is the depth after this poll, estimated from the entry size; dropping turns
            // on above 10 and off below 8, which also resets the interval and counter, while 8 to
            // 10 keeps the current state.
            int queued =  size -1;
            if (queued > 10) {
                doThrow = true;
            }
            if (queued < 8) {
                doThrow = false;
                oneThrowCount = 20;
                throwCount = 0;
            }
            // Drops every throwEvery-th frame: a depth of 16 or more drops every 2nd, 14 or 15 every 5th,
            // 13 every 10th, and 11 or 12 every 15th. While dropping, the rate only tightens until
            // the depth falls below 8.
            int throwEvery = 20;
            if (queued > 15) {
                throwEvery = 2;
            } else if (queued > 13) {
                throwEvery = 5;
            } else if (queued > 12) {
                throwEvery = 10;
            } else if (queued > 10) {
                throwEvery = 15;
            }
            if (doThrow && throwEvery < oneThrowCount) {
                oneThrowCount = throwEvery;
            }

        } catch (Exception  e) {
            Log.e("AACDecoderUtil", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Drop state kept between playPCM calls: whether dropping is on, the current drop interval and
     * the running count of frames seen while dropping; canPlay records whether playback is
     * running.
     */
    boolean doThrow = false;
    int oneThrowCount = 20;
    int throwCount = 0;
    boolean canPlay = false;
}
