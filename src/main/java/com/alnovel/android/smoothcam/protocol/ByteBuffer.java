/*
 * Fixed-size circular byte buffer for one writing thread and one reading thread. writePos and
 * readPos chase each other around the array. One slot is always kept empty, so equal positions
 * mean empty and usable capacity is size minus one. A reader can peek at bytes to inspect a frame
 * before consuming it with read.
 */
package com.alnovel.android.smoothcam.protocol;

/**
 * 自己实现的Byte缓冲区--Byte循环缓冲区
 *
 */
public class ByteBuffer {

    /** 存储数据的data数组 */
    private byte[] data = null;

    /** 写入位置. Volatile, as one thread writes (a Bluetooth callback) while another reads. */
    private volatile int writePos = 0;

    /** 读取位置 */
    private volatile int readPos = 0;

    /**
     * 创建缓冲区
     * @param size 缓冲区大小
     */
    public ByteBuffer(int size) {
        data = new byte[size];
    }

    /**
     * Example with size 8, readPos 2 and writePos 6: available is 4 and free is 8-4-1=3. The spare
     * byte keeps a full buffer distinguishable from an empty one.
     */
    public int freeSpace() {
        return data.length - available()-1;
    }

    /**
     * 写数据到缓冲区,把buffer里所有的数据放入到此队列
     * @param buffer 要写入的数据
     * @return 空间不足时返回false
     */
    public boolean write(byte[] buffer) {

        // All-or-nothing: if the whole array does not fit, nothing is written. A zero-length array
        // always succeeds.
        if (freeSpace() < buffer.length) {
            //最后一个字节用来表示满
            return false;
        } else {
            //如果返回true则写入成功.
            if (buffer.length > data.length - writePos) {//需要拆开
                System.arraycopy(buffer, 0, data, writePos, data.length - writePos);
                System.arraycopy(buffer, data.length - writePos, data, 0,
                        buffer.length - (data.length - writePos));
                writePos = buffer.length - (data.length - writePos);
            } else { //不用拆开

                System.arraycopy(buffer, 0, data, writePos, buffer.length);
                // Filling exactly to the end leaves writePos equal to data.length, for example 8.
                // The next write takes the split branch, which copies zero bytes at the end and
                // the rest from index 0.
                writePos += buffer.length;
            }

            return true;
        }
    }

    /**
     * Returns null, never a partial array, when fewer than count bytes are buffered; otherwise it
     * copies the bytes and advances readPos with the same wrap rule as write.
     */
    public byte[] read(int count) {
        if (available() < count) {
            return null;
        } else {
            byte[] res = new byte[count];

            if (count > data.length - readPos) {//需要拆开
                System.arraycopy(data, readPos, res, 0, data.length-readPos);
                System.arraycopy(data, 0, res, data.length-readPos, count-(data.length-readPos));
                readPos = count-(data.length-readPos);
            } else {
                System.arraycopy(data, readPos, res, 0, count);
                readPos += count;
            }

            return res;
        }
    }

    /**
     * 缓冲区数据可用的数量
     * @return 可读取的字节数
     */
    public int available() {
        // Wrapped example with size 8, writePos 2 and readPos 6: 8+2-6=4 bytes readable.
        return writePos - readPos >= 0 ? writePos - readPos : data.length + writePos - readPos;
    }

    // 读取数据但不移动读取位置
    public byte[] peek(int count){
        // Performs the same copy as read but leaves readPos unchanged, so a following read(count)
        // returns the same bytes.
        if(available() < count){
            return null;
        }else {
            byte[] res = new byte[count];
            if (count > data.length - readPos) {//需要拆开
                System.arraycopy(data, readPos, res, 0, data.length - readPos);
                System.arraycopy(data, 0, res, data.length - readPos, res.length - (data.length - readPos));
            } else {
                System.arraycopy(data, readPos, res, 0, count);
            }
            return res;
        }
    }
}
