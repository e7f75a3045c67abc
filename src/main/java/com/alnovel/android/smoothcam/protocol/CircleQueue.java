/*
 * Generic holder of a 1000-slot Object array with public head and tail indices, all managed by
 * callers.
 */
package com.alnovel.android.smoothcam.protocol;

public class CircleQueue<T> {

    /**这里设定循环队列长度最大为1000**/
    private final int fixedCapacity = 1000;

    //指向头结点
    public int head = 0;

    //指向尾节点
    public int tail = 0;

    //队列容量
    public int capacity = fixedCapacity;

    //定义一个泛性的数组，用来存储元素
    public Object[] elements = new Object[capacity];
}
