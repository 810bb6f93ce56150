package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioFormatReplyData7 implements ISendable {

    private String json = "";

    /**
     * lastpts is written into the reply JSON next to the fixed ret and desc fields.
     */
    public AudioFormatReplyData7(long lastpts){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ret", 0);
            jsonObject.put("desc", "成功");
            jsonObject.put("lastpts", lastpts);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] parse() {
        /**格式如下所示
         *     这段是说明
         *  1 字节	 4 字节		   N字节
         * --------- --------- -------------- ----------------------------------------------------------------------------------------------------------------
         * 命令类型   包长度          包内容
         * */
        //  命令类型 命令长度   包内容数据
        // The bytes come from the default charset, so the non-ASCII desc text takes more bytes
        // than characters, and the length counts the bytes.
        byte[] dataarr = json.getBytes(Charset.defaultCharset());

        ByteBuffer bb = ByteBuffer.allocate(1 + 4 + dataarr.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 7);
        // The length covers the JSON bytes only and excludes the 5-byte header.
        bb.putInt(dataarr.length);
        bb.put(dataarr);
        return bb.array();
    }
}
