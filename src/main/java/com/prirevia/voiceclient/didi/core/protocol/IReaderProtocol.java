package com.prirevia.voiceclient.didi.core.protocol;

import java.nio.ByteOrder;

/**
 * Tells the reader how a frame is cut: a header of fixed length, then a body whose length the
 * header gives.
 */
public interface IReaderProtocol {

    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
