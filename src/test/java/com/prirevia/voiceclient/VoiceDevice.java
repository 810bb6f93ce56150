package com.prirevia.voiceclient;

import android.media.MediaFormat;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's part under Robolectric, set up as a host would: a microphone giving 16-bit PCM at
 * the pace of real time, an AAC "encoder" keeping every 16th byte (4096 bytes of PCM make a
 * 256-byte frame), and a speaker whose writes are kept. Decoders stay Robolectric's default, which
 * passes its input through, so the speaker gets the frames the decoder was fed.
 */
public class VoiceDevice {

    /** Returns the list that each write to an AudioTrack is added to. */
    public static List<byte[]> install() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = (byte) (i % 64);
                }
                try {
                    Thread.sleep(sizeInBytes / 192); // 48 kHz, stereo, 16 bit: 192 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 512, (in, out) -> {
            while (in.remaining() >= 16) {
                out.put(in.get());
                in.position(in.position() + 15);
            }
        }));
        List<byte[]> played = Collections.synchronizedList(new ArrayList<>());
        ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> played.add(audioData));
        return played;
    }
}
