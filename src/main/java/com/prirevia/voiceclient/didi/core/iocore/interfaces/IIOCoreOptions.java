/*
 * Gives the reader the protocol by which frames are cut.
 */
package com.prirevia.voiceclient.didi.core.iocore.interfaces;

import com.prirevia.voiceclient.didi.core.protocol.IReaderProtocol;

public interface IIOCoreOptions {
    IReaderProtocol getReaderProtocol();
}
