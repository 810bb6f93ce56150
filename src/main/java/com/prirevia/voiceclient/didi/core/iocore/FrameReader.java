package com.prirevia.voiceclient.didi.core.iocore;

import com.prirevia.voiceclient.didi.core.exceptions.ReadException;
import com.prirevia.voiceclient.didi.core.pojo.OriginalData;
import com.prirevia.voiceclient.didi.core.protocol.IReaderProtocol;
import com.prirevia.voiceclient.didi.socket.client.impl.client.action.ActionDispatcher;

import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Reads a frame as the options' reader protocol cuts it: the header, then the body length that
 * the header gives. A stream that ends or fails before the frame is complete throws ReadException.
 */
public class FrameReader extends AbsReader {

    @Override
    public void read() throws RuntimeException {
        IReaderProtocol protocol = mOkOptions.getReaderProtocol();
        byte[] head = readBytes(protocol.getHeaderLength());
        // The senddata classes write their lengths little-endian.
        byte[] body = readBytes(protocol.getBodyLength(head, ByteOrder.LITTLE_ENDIAN));
        mStateSender.sendBroadcast(ActionDispatcher.ACTION_READ_RESPONSE, new OriginalData(head, body));
    }

    private byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        int offset = 0;
        try {
            while (offset < length) {
                int read = mInputStream.read(bytes, offset, length - offset);
                if (read < 0) {
                    throw new ReadException("stream ended after " + offset + " of " + length + " bytes");
                }
                offset += read;
            }
        } catch (IOException e) {
            throw new ReadException(e);
        }
        return bytes;
    }
}
