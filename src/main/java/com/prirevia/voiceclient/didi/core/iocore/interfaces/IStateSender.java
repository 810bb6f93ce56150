package com.prirevia.voiceclient.didi.core.iocore.interfaces;

/**
 * Receives what happens on a connection: the action's name and what it carries.
 */
public interface IStateSender {
    void sendBroadcast(String action, Object arg);
}
