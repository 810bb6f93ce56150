/*
 * Wraps an Android AudioTrack in streaming mode: the constructor stores the format, init builds
 * the track with the smallest buffer the platform allows for that format and starts it,
 * playAudioTrack writes PCM chunks, and release stops and frees it. init must run before any
 * write; a write after release meets a null track, and the exception is only logged.
 */
package com.prirevia.tcpvoiceclient;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class MyAudioTrack {

        private int mFrequency; //采样率
        private int mChannel; //声道数
        private int mSampBit;  //采样精度
        private AudioTrack mAudioTrack;
        /**
         * mChannel takes a channel mask such as AudioFormat.CHANNEL_OUT_STEREO and mSampBit an
         * encoding such as ENCODING_PCM_16BIT, as AACDecoderUtil passes them; both go to
         * AudioTrack unchanged.
         */
        public MyAudioTrack(int mFrequency, int mChannel, int mSampBit) {
            this.mFrequency = mFrequency;
            this.mChannel = mChannel;
            this.mSampBit = mSampBit;
        }
        ///////////////////////////////////////////////////////////////////////////////////

    public void init(int audioSessionID) {
        if (mAudioTrack != null) release();
        //根据采样率，采样精度，单双声道来得到frame的大小。
        int min = getMinBufferSize();
        // Only a positive session ID is attached; the -1 that ReadAACFileThread gives
        // ReadAACThread takes the plain constructor.
        if (audioSessionID > 0) {
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannel,
                    mSampBit, min, AudioTrack.MODE_STREAM, audioSessionID);
        } else {
                    mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, //流类型
                            mFrequency,     //采样率
                            mChannel,       // 声道配置
                            mSampBit,       // 采样精度
                            min,            // minBufSize,
                            AudioTrack.MODE_STREAM);//创建音频流类型
        }
        mAudioTrack.play();
    }

    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * 播放音频
     * @param data
     * @param offset
     * @param length
     */

    int wrcount = 0;
    byte[] lastData;
    int lastOffset = 0;
    int lastLength =0;
    public void playAudioTrack(byte[] data, int offset, int length) {
        if (data == null || data.length == 0) {
            return;
        }
        try {
            wrcount++;
             if (wrcount == 0xffffffff )  {
              wrcount =0;
                 mAudioTrack.write(lastData, lastOffset, 10);
                 return;
        }
                 lastData =data;
                 lastOffset =offset;
                 lastLength =length;
                 // In stream mode this write blocks until the bytes fit in the track buffer, which
                 // paces callers to playback speed.
                 mAudioTrack.write(data, offset, length);
        } catch (Exception e) {
            Log.e("MyAudioTrack", "AudioTrack Exception : " + e.toString());
        }
    }
    public int getMinBufferSize() {
        return AudioTrack.getMinBufferSize(mFrequency, mChannel, mSampBit);
    }
}
