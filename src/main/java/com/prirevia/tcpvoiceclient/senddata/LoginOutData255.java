/*
 * Builds a header-only 5-byte packet of command type 255 followed by a zero length written
 * little-endian, with nothing after the header.
 */
package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LoginOutData255 implements ISendable {

    public LoginOutData255(){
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
        ByteBuffer bb = ByteBuffer.allocate(1 + 4 );
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Casting -1 to byte stores 0xFF, which reads back as 255 when taken as unsigned.
        bb.put((byte) -1);
        bb.putInt(0);
        return bb.array();
    }
}
