package com.prirevia.voiceclient.didi.core.iocore.interfaces;

import java.io.InputStream;

/**
 * Reads whole frames from a connection's input stream and hands each one to the state sender.
 */
public interface IReader<T> {

    void initialize(InputStream inputStream, IStateSender stateSender);

    /**
     * Reads one frame, blocking until it is complete.
     */
    void read() throws RuntimeException;

    void setOption(T option);

    void close();
}
