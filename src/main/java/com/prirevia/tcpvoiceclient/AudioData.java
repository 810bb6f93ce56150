package com.prirevia.tcpvoiceclient;

// Audio packet (AAC or PCM) with its valid length and timestamp
class AudioData{
    long pts;
    int readSize;
    /**
     * Only the first readSize bytes are valid; callers may replace the array the constructor
     * allocates.
     */
    byte[] data;
    AudioData(int size){
        data = new byte[size];
    }
}
