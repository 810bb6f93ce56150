/*
 * Produces a 5-byte packet of the IPulseSendable type: command byte 2 followed by a little-endian
 * int length of zero, with no body after it.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KongData2 implements IPulseSendable {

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
        bb.put((byte) 2);
        bb.putInt(0);
        return bb.array();
    }
}
