/*
 * Takes AAC frames through putAccData into a 44-slot queue, writes each to the file at filePath,
 * and decodes and plays them with an AACDecoderUtil whose codec and track the constructor already
 * starts. run starts two helper loops, one moving decoded PCM into the decoder's queue every 5 ms
 * and one calling playPCM every 10 ms. After a second it feeds queued frames to decode3In. doStop
 * sets the shared flag that ends all three loops, after which run logs and stops the decoder.
 */
package com.prirevia.tcpvoiceclient;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReadAACThread extends Thread {

    private String filePath;
    /**
     * Volatile because doStop writes it from another thread while three loops read it.
     */
    private volatile boolean isFinish = false;
    private static int FRAME_MAX_LEN = 200 * 1024;
    private int FRAME_MIN_LEN = 50;
    private int PRE_FRAME_TIME = 20;
    private int count = 0;

    AudioData lastAacdata;
    private LinkedBlockingQueue<AudioData> mAACDataQueue = new LinkedBlockingQueue<>(44);
    public AACDecoderUtil audioUtil;
    public void setmPlayerInterface(PlayerInterface mPlayerInterface) {
        this.mPlayerInterface = mPlayerInterface;
    }

    private PlayerInterface mPlayerInterface;

    public ReadAACThread(String path, int audioSessionID) {
        audioUtil = new AACDecoderUtil();
        // The wrapper reads mPlayerInterface on each message, so a listener set after construction
        // still receives them.
        audioUtil.setmPlayerInterface(new PlayerInterface() {
            @Override
            public void onMessage(String msg) {
                if(mPlayerInterface != null){
                    mPlayerInterface.onMessage(msg);
                }
            }

            @Override
            public void onMessage2(String msg) {
                if(mPlayerInterface != null){
                    mPlayerInterface.onMessage2(msg);
                }
            }
        });
        this.filePath = path;

        // An ID of 0 or less plays without a session.
        audioUtil.start(audioSessionID);
    }

    @Override
    public void run() {

        super.run();
        File file = new File(filePath);

        FileOutputStream fos = null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isFinish) {
                    audioUtil.playPCM();
                    try{Thread.sleep(10);}catch (Exception e){}
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isFinish) {
                    audioUtil.decode3Out();
                    try{Thread.sleep(5);}catch (Exception e){}
                }
            }
        }).start();

        try{Thread.sleep(1000);}catch (Exception e){}
            try {
                // Creates or overwrites the file at filePath; each frame taken from the queue is
                // appended unchanged.
                fos = new FileOutputStream(file);
                int interV = 20,playedFrames = 0;
                boolean canPlay =false;
                while (!isFinish) {
                    // The 500 ms poll lets the loop see isFinish within half a second when no
                    // frames arrive.
                    AudioData aacData = mAACDataQueue.poll(500, TimeUnit.MILLISECONDS);
                    if (aacData != null){
                        fos.write(aacData.data,0,aacData.readSize);
                        if (canPlay) {
                            playedFrames++;
                        }
                        lastAacdata = aacData;
                        // A frame that finds no free codec input buffer within 500 µs is dropped
                        // by decode3In, though it has already been written to the file.
                        audioUtil.decode3In(aacData.data, 0, lastAacdata.readSize);
                    }
                    // canPlay turns on above 4 queued frames and off below 2, which also resets
                    // interV to 20 and playedFrames; while on, interV only shrinks, taking 2 above
                    // 16, 5 above 14, 10 above 12 and 15 above 10.
                    int queued = mAACDataQueue.size();
                    if (queued > 4) {
                        canPlay = true;
                    }
                    if (queued < 2) {
                        interV = 20;
                        canPlay = false;
                        playedFrames = 0;
                    }
                    int newInterval = 20;
                    if (queued > 16) {
                        newInterval = 2;
                    } else if (queued > 14) {
                        newInterval = 5;
                    } else if (queued > 12) {
                        newInterval = 10;
                    } else if (queued > 10) {
                        newInterval = 15;
                    }
                    if (canPlay && newInterval < interV) {
                        interV = newInterval;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        Log.e("ReadAACFileThread","AllCount:" + count + "Error Count : " + audioUtil.getCount());
        audioUtil.stop();
    }



    public void doStop(){
        isFinish = true;
    }

    private int findHead(byte[] buffer, int offset, int len) {
        int i;
        for (i = offset; i <= len - 7; i++) {
            if (isHead(buffer, i)) break;
        }
        if (i > len - 7) {
            i = -1;
        }
        return i;
    }

    private boolean isHead(byte[] buffer, int offset) {
        boolean result = false;
        // 这里判断ADTS头两字节： FF F1
        if ((buffer[offset] & 0xFF) == 0xff && (buffer[offset + 1] & 0xFF) == 0xf1) {
            // 还要求第4字节为 0x80、第7字节为 0xFC，才认作帧头
            if ((buffer[offset+6] & 0xFF) == 0xfc && (buffer[offset+3] & 0xFF) == 0x80) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sleeps the rest of a 20 ms slot, then twice that again when more than 10 PCM frames wait: 8
     * ms elapsed gives 12 ms, plus 24 ms on a deep queue.
     */
    private void sleepThread(long startTime, long endTime) {
        // 根据读文件和发送数据所消耗的时间，计算需要sleep的时间
        long time = PRE_FRAME_TIME - (endTime - startTime);
        if (time > 0) {
            try {
                Thread.sleep(time);
                if( audioUtil.mDataQueue.size() > 10){
                    Thread.sleep(time*2);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the caller's array without copying, so the caller must not reuse it; an interrupted
     * put drops the frame without notice.
     */
    public void putAccData(long pts, byte[] data){
        try {
            AudioData audioData = new AudioData(data.length);
            audioData.data = data;
            audioData.readSize = data.length;
            audioData.pts = pts;
            mAACDataQueue.put(audioData);
        }  catch (Exception e) {
        }
    }
}
