package com.prirevia.voiceclient.didi.core.iocore.interfaces;

/**
 * Something that can be written to a connection: parse returns the bytes that go on the wire.
 */
public interface ISendable {
    byte[] parse();
}
