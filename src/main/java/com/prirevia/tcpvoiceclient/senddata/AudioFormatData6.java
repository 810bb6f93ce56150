package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioFormatData6 implements ISendable {

    private String json = "";

    public AudioFormatData6(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codec_id", 0);
            jsonObject.put("sample", 48000);
            jsonObject.put("caiyang", 1024);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] parse() {
        /**格式如下所示
         * 音频数据格式如下所示
         *     这段是说明
         *  1 字节	 4 字节		   N字节
         * --------- --------- -------------- ----------------------------------------------------------------------------------------------------------------
         * 命令类型   包长度          音频数据的格式
         * */
        //  命令类型 命令长度   包内容数据
        // The bytes come from the platform default charset, so the length counts encoded bytes,
        // not string characters.
        byte[] dataarr = json.getBytes(Charset.defaultCharset());

        ByteBuffer bb = ByteBuffer.allocate(1 + 4 + dataarr.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 6);
        // The length covers only the JSON bytes, not the 5-byte header. A 40-byte JSON body gives
        // a 45-byte packet.
        bb.putInt(dataarr.length);
        bb.put(dataarr);
        return bb.array();
    }
}
