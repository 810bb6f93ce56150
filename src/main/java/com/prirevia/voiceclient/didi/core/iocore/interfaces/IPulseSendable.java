package com.prirevia.voiceclient.didi.core.iocore.interfaces;

/**
 * The pulse that a connection's pulse manager sends at the pulse frequency.
 */
public interface IPulseSendable extends ISendable {
}
