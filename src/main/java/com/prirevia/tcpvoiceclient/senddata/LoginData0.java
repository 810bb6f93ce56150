package com.prirevia.tcpvoiceclient.senddata;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginData0 implements ISendable {

    private String json = "";

    /**
     * socketcallback is sent under the key brecv. The other arguments map one-to-one onto the JSON
     * keys.
     */
    public LoginData0(String user, String roomname, String roompass, boolean socketcallback, int devicetype, String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", user);
            jsonObject.put("room_name", roomname);
            jsonObject.put("room_pass", roompass);
            jsonObject.put("brecv", socketcallback);
            jsonObject.put("device_type", devicetype);
            jsonObject.put("token", token);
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
         * --------- --------- --------------
         * 命令类型   包长度          包内容
         * */
        //  命令类型 命令长度   包内容数据
        // The length counts default-charset bytes, not characters, so a room or user name with
        // non-ASCII text takes more bytes.
        byte[] dataarr = json.getBytes(Charset.defaultCharset());

        ByteBuffer bb = ByteBuffer.allocate(1 + 4 + dataarr.length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put((byte) 0);
        // The length covers only the JSON body. The 5-byte header is not included.
        bb.putInt(dataarr.length);
        bb.put(dataarr);
        return bb.array();
    }
}
