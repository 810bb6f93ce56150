/*
 * Gives reader subclasses a base holding the input stream and state sender from initialize and the
 * options from setOption. The options field is volatile, so options set on one thread are seen by
 * the reading thread; close does nothing before initialize and ignores a failed close.
 */
package com.prirevia.voiceclient.didi.core.iocore;

import com.prirevia.voiceclient.didi.core.iocore.interfaces.IIOCoreOptions;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.IReader;
import com.prirevia.voiceclient.didi.core.iocore.interfaces.IStateSender;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbsReader implements IReader<IIOCoreOptions> {


    protected InputStream mInputStream;
    protected IStateSender mStateSender;
    protected volatile IIOCoreOptions mOkOptions;


    @Override
    public void initialize(InputStream inputStream, IStateSender stateSender) {
        mStateSender = stateSender;
        mInputStream = inputStream;
    }

    @Override
    public void setOption(IIOCoreOptions options) {
        mOkOptions = options;
    }

    @Override
    public void close() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

}
