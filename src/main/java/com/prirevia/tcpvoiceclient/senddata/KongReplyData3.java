/*
 * Produces a fixed 5-byte packet with command byte 3 and a little-endian zero length; each call to
 * parse allocates a new buffer, so callers get a fresh array every time.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class KongReplyData3 implements ISendable {

    public KongReplyData3() {
    }

    @Override
    public byte[] parse() {
        /**格式如下所示
         *     这段是说明
         *  1 字节	 4 字节		   N字节
         * --------- --------- --------------
         * 命令类型   包长度          包内容
         * */
        //  命令类型 命令长度

        ByteBuffer bb = ByteBuffer.allocate(1 + 4);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 3);
        bb.putInt(0);
        return bb.array();
    }
}
