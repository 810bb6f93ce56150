/*
 * Plays audio through AACDecoderUtil and MyAudioTrack on the device shadows that
 * VoiceDevice.install() sets up. The list it returns receives every buffer written to the speaker,
 * so counting the entries shows how many writes reached it.
 */
package com.prirevia.tcpvoiceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.prirevia.voiceclient.VoiceDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AACDecoderUtilTest {

    @Test
    public void decode3PlaysEveryFrameWithoutPausingAfterAThousand() {
        List<byte[]> played = VoiceDevice.install();
        AACDecoderUtil decoder = new AACDecoderUtil();
        decoder.start(-1);
        byte[] frame = new byte[64];
        long start = System.currentTimeMillis();
        // 1002 frames, just past a thousand, must all reach the speaker within five seconds, so
        // decode3 must not pause after the thousandth frame.
        for (int i = 0; i < 1002; i++) {
            decoder.decode3(frame, 0, frame.length);
        }
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(1002, played.size());
        decoder.stop();
    }

    @Test
    public void aTrackInitializedAgainAfterReleasePlays() {
        List<byte[]> played = VoiceDevice.install();
        MyAudioTrack track = new MyAudioTrack(48000, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        track.init(-1);
        track.release();
        // A second init after release must build a working track, which the single played buffer
        // proves.
        track.init(-1);
        track.playAudioTrack(new byte[]{1, 2, 3, 4}, 0, 4);
        assertEquals(1, played.size());
        track.release();
    }
}
