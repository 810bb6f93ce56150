/*
 * Builds a fixed 5-byte reply packet: command byte 5, then the length field set to zero in
 * little-endian order, so the receiver finds no body to read after the header.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SyncTimeReplyData5 implements ISendable {

    public SyncTimeReplyData5(){
    }



    @Override
    public byte[] parse() {
        /**格式如下所示
         *     这段是说明
         *  1 字节	 4 字节		   N字节
         * --------- --------- --------------
         * 命令类型   包长度          包内容
         * */
        //  命令类型 命令长度   包内容数据
        ByteBuffer bb = ByteBuffer.allocate(1 + 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 5);
        bb.putInt(0);
        return bb.array();
    }
}
