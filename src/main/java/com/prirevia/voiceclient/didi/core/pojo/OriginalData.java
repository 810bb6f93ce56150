package com.prirevia.voiceclient.didi.core.pojo;

/**
 * One frame as read from the connection: the header and the body that follows it.
 */
public class OriginalData {

    private byte[] mHeadBytes;
    private byte[] mBodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        mHeadBytes = headBytes;
        mBodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return mHeadBytes;
    }

    public byte[] getBodyBytes() {
        return mBodyBytes;
    }
}
