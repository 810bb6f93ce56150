/*
 * Records through AacRecorder on VoiceDevice's shadows and keeps each frame reported to onHaveAAC.
 * It then checks the ADTS header of every frame and that the output file is exactly those frames
 * in order. The listener is set before prepare, and onPrepareRecord calls startRecording, so
 * recording starts from the prepare callback. The file is read only after onStopRecord.
 */
package com.prirevia.tcpvoiceclient.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirevia.voiceclient.VoiceDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AacRecorderTest {

    @Test
    public void eachFrameCarriesTheAdtsHeaderTheReadersLookFor() throws Exception {
        VoiceDevice.install();
        File file = File.createTempFile("rec", ".aac");
        // The list is filled from the recorder's callbacks while this thread polls its size, so it
        // must tolerate concurrent use.
        List<byte[]> frames = new CopyOnWriteArrayList<>();
        CountDownLatch stopped = new CountDownLatch(1);
        AacRecorder recorder = AacRecorder.getInstance();
        recorder.setStateListener(new RecorderInterface.StateListener() {
            @Override public void onPrepareRecord() { recorder.startRecording(); }
            @Override public void onStartRecord(File audioFile) { }
            @Override public void onRecordProgress(long seconds, int volume) { }
            @Override public void onStopRecord(File audioFile) { stopped.countDown(); }
            @Override public void onPauseRecord() { }
            @Override public void onError(String error) { }
            @Override public void onHaveAAC(long currentTime, byte[] buffer, byte[] extraData) { frames.add(buffer); }
        });
        // The 2 and 48000 passed here are what the header checks below expect as stereo and 48
        // kHz.
        recorder.prepare(file.getPath(), 2, 48000, 128000);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for at least five frames.
        while (frames.size() < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        recorder.stopRecording();
        assertTrue(stopped.await(10, TimeUnit.SECONDS));

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (byte[] frame : frames) {
            // FF F1: sync word, MPEG-4, no CRC; 0x4C: AAC LC, 48 kHz (index 3); 0x80: stereo
            assertEquals(0xFF, frame[0] & 0xFF);
            assertEquals(0xF1, frame[1] & 0xFF);
            assertEquals(0x4C, frame[2] & 0xFF);
            // The mask keeps only the top five bits of byte 3, because its low two bits begin the
            // frame length.
            assertEquals(0x80, frame[3] & 0xF8);
            assertEquals(0xFC, frame[6] & 0xFF);
            // the 13-bit frame length counts the header
            int length = (frame[3] & 3) << 11 | (frame[4] & 0xFF) << 3 | (frame[5] & 0xFF) >> 5;
            assertEquals(frame.length, length);
            written.write(frame);
        }
        assertTrue(frames.size() >= 5);
        // The file must equal the frames joined in callback order, so the recorder writes every
        // frame it reports and nothing else.
        assertArrayEquals(written.toByteArray(), Files.readAllBytes(file.toPath()));
    }
}
