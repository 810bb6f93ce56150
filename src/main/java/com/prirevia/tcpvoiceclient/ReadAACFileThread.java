/*
 * Reads an ADTS AAC file, cuts it into frames and feeds them in real time to a ReadAACThread
 * created with output path filePath + ".x.aac" and no audio session. Bytes arrive in chunks of up
 * to 10 KB and collect in a 200 KB buffer; each frame runs from one header to the next header at
 * least 50 bytes on, and the rest is shifted to the buffer's start. Frames go out about every 22
 * ms. When the stream reports no bytes available, the thread waits 2 s, sends the trailing frame
 * and ends.
 */
package com.prirevia.tcpvoiceclient;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public class ReadAACFileThread extends Thread {

    private String filePath;
    private boolean isFinish = false;
    private static int FRAME_MAX_LEN = 200 * 1024;
    private int FRAME_MIN_LEN = 50;
    private int PRE_FRAME_TIME = 20;
    private int count = 0;

    public ReadAACThread readAACThread;

    public ReadAACFileThread(String path) {
        filePath = path;
    }

    @Override
    public void run() {

        super.run();
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            readAACThread = new ReadAACThread(filePath+".x.aac",-1);
            readAACThread.start();
            // Gives the consumer time to start; it waits a further second itself, and putAccData
            // queues up to 44 frames meanwhile.
            try{Thread.sleep(1000);}catch (Exception e){}

            try {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[FRAME_MAX_LEN];
                byte[] chunk = new byte[10*1024];
                int len;
                int curPos = 0;
                int headPos = -1;
                long time = System.currentTimeMillis();
                while (!isFinish) {
                    if (fis.available() > 0) {
                        len = fis.read(chunk);
                        // A chunk is appended only if it leaves room; one that would reach 200 KB
                        // is discarded along with the collected bytes.
                        if (curPos + len < FRAME_MAX_LEN) {
                            System.arraycopy(chunk, 0, buffer, curPos, len);
                            curPos = curPos + len;
                            headPos = findHead(buffer, 0, curPos);
                            while (headPos >= 0 && isHead(buffer, headPos)) {
                                // Searching from 50 bytes past the current header keeps a
                                // header-like pattern near its start from splitting the frame;
                                // headers at 0 and 371 give a 371-byte frame.
                                int nextHead = findHead(buffer, headPos + FRAME_MIN_LEN, curPos);
                                if (nextHead > 0 && isHead(buffer, nextHead)) {
                                    count++;
                                    byte[] frame = subByte(buffer, headPos, nextHead - headPos);
                                    // putAccData blocks while the consumer's queue is full, so a
                                    // slow decoder holds back reading.
                                    readAACThread.putAccData(0,frame);
                                    try {
                                        byte[] tail = new byte[0];
                                        try{
                                            // Moves the unsent bytes to the front: with curPos
                                            // 1000 and nextHead 371, 629 bytes move and curPos
                                            // becomes 629.
                                            tail = Arrays.copyOfRange(buffer,nextHead,curPos);
                                        System.arraycopy(tail, 0, buffer, 0, tail.length);
                                        }catch (Exception e){

                                        }
                                        curPos = tail.length;
                                    } catch (Exception e) { }
                                    sleepThread(time, System.currentTimeMillis());
                                    time = System.currentTimeMillis();
                                    headPos = findHead(buffer, 0, curPos);
                                } else {
                                    // Without a closing header the frame may be incomplete, so it
                                    // stays buffered until the next chunk.
                                    headPos = -1;
                                }
                            }
                        } else {
                            // buffer would overflow: drop what was collected and start over
                            curPos = 0;
                        }
                    } else {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The last frame has no next header to close it: it runs to the end.
                        headPos = findHead(buffer, 0, curPos);
                        if (headPos >= 0) {
                            readAACThread.putAccData(0, subByte(buffer, headPos, curPos - headPos));
                        }
                        isFinish = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
          } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.e("ReadH264FileThread", "File not found");
        }
    }

    public byte[] subByte(byte[] b, int off, int length) {
        byte[] b1 = new byte[length];
        System.arraycopy(b, off, b1, 0, length);
        return b1;
    }

    /**
     * Scans from offset to len - 7 so the reads isHead makes up to offset + 6 stay within the len
     * valid bytes; returns the first match, or -1 when there is none, including when offset is
     * past len - 7.
     */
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
     * Example: 5 ms since the last frame gives a 17 ms pause, and the extra 2 ms makes each step
     * about 22 ms; work over 20 ms means no pause.
     */
    private void sleepThread(long startTime, long endTime) {
        // 根据读文件和发送数据所消耗的时间，计算需要sleep的时间
        long time = PRE_FRAME_TIME - (endTime - startTime);
        if (time > 0) {
            try {
                Thread.sleep(time + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
