/*
 * Builds one audio packet for sending: command byte 8, a little-endian int length, the long pts,
 * then the raw audio bytes, all in one array sized exactly to fit.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioData8 implements ISendable {

    public long mPts;

    public byte[] mAacdata;

    public AudioData8(long pts, byte[] aacdata){
        mPts = pts;
        mAacdata = aacdata;
    }


    @Override
    public byte[] parse() {
        /**格式如下所示
         * 音频数据格式如下所示
         *     这段是说明
         *  1 字节	 4 字节		   8字节                                          N个字节
         * --------- --------- -------------- ----------------------------------------------------------------------------------------------------------------
         * 命令类型   包长度          pts              音频数据  包内容
         * */
        //  命令类型 命令长度   pts 音频数据
        byte[] aacdata = mAacdata;
        ByteBuffer bb = ByteBuffer.allocate(1 + 4 + 8 + aacdata.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 8);
        // The length covers the 8-byte pts plus the audio but not the 5-byte header, so 100 audio
        // bytes give 108 here and a 113-byte array.
        bb.putInt(8 + aacdata.length);
        bb.putLong(mPts);
        bb.put(aacdata);
        return bb.array();
    }
}
