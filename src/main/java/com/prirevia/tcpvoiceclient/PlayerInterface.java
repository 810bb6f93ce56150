/*
 * Callback pair through which AACDecoderUtil reports played, repeated and dropped frames.
 */
package com.prirevia.tcpvoiceclient;

public interface PlayerInterface {
    public void onMessage(String msg);
    public void onMessage2(String msg);
}
