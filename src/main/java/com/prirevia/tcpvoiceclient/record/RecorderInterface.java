package com.prirevia.tcpvoiceclient.record;

import java.io.File;

public interface RecorderInterface {

    /**
     * prepare tells onPrepareRecord, or onError if the microphone or the encoder can't be had;
     * startRecording then starts, or resumes after pauseRecording.
     */
    interface Recorder {
        void setStateListener(StateListener listener);

        void prepare(String path, int channelCount, int sampleRate, int bitRate);

        void startRecording();

        void pauseRecording();

        void stopRecording();

        boolean isRecording();

        boolean isPaused();
    }

    /**
     * onRecordProgress, onHaveAAC, onStopRecord and errors while recording come from the recording
     * thread; the others from the thread that called the recorder.
     */
    interface StateListener {
        void onPrepareRecord();

        void onStartRecord(File audioFile);

        /**
         * seconds recorded so far, and the loudest sample of the last read in percent.
         */
        void onRecordProgress(long seconds, int volume);

        void onStopRecord(File audioFile);

        void onPauseRecord();

        void onError(String error);

        /**
         * One AAC frame with its ADTS header, as written to the file. currentTime is its capture
         * time in microseconds on the System.currentTimeMillis() clock; extraData is the codec's
         * config (AudioSpecificConfig) when the encoder gave one, else null.
         */
        void onHaveAAC(long currentTime, byte[] buffer, byte[] extraData);
    }
}
