/*
 * Builds a 5-byte packet with command byte 9 and a little-endian length of zero, so it has no
 * body; the constructor takes nothing and keeps no state.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioEndData9 implements ISendable {

    public AudioEndData9(){
    }


    @Override
    public byte[] parse() {
        /**格式如下所示
         *     这段是说明
         *  1 字节	 4 字节
         * --------- ---------
         * 命令类型   包长度
         * */
        //  命令类型 命令长度
        ByteBuffer bb = ByteBuffer.allocate(1 + 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 9);
        bb.putInt(0);
        return bb.array();
    }
}
