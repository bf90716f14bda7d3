/*
 * A fixed-capacity FIFO queue over a circular array. add and poll do not block, while put and take
 * wait on the object's own monitor. The read and write counters keep increasing and are taken
 * modulo the capacity, and both reset to 0 whenever the buffer empties.
 */
package app.util;

//环形缓冲器
public class RingBuffer<T>  {
    protected Object items[] = null;      //循环数组缓冲器,readIndex-writeIndex间的数据为正序数据
    protected int writeIndex = 0;
    protected int readIndex = 0;
    protected int size = 0;
    protected Object lock = new Object();

    public RingBuffer(int capacity) {
        // A capacity of 0 or less falls back to 10 slots.
        if(capacity > 0) {
            items = new Object[capacity];
        }
        else {
            items = new Object[10];
        }
    }

    public synchronized boolean add(T t) {
        // add throws IllegalStateException when the buffer is full; put waits for space instead.
        if(size >= items.length)
            throw new  IllegalStateException();
        synchronized (lock) {
            items[writeIndex++ % items.length] = t;
            size++;
            notifyAll();
        }
        return true;
    }

    public void clear() {
        synchronized (lock)
        {
            writeIndex = 0;
            readIndex = 0;
            size = 0;
            for(int i=0; i<items.length; i++)
            {
                items[i] = null;
            }
        }
    }

    public synchronized T poll() //移除并返回
    {
        synchronized (lock)
        {
            if(size == 0)
                return null;
            // With capacity 3, after adding a, b and c and polling once, readIndex is 1 and slot 0
            // is free for the next write, since writeIndex 3 % 3 = 0.
            int index = readIndex++ % items.length;
            T value = (T)items[index];
            items[index] = null;
            size--;
            notifyAll();
            // Clearing when the last item leaves resets both counters to 0.
            if(size == 0)
                clear();
            return value;
        }
    }

    public synchronized void put(T value) throws InterruptedException
    {
        if(value == null) {
            throw new NullPointerException();
        }

        // A loop rather than an if, because notifyAll wakes every waiter and another thread may
        // fill the buffer first.
        while(size >= items.length)
            wait();
        add(value);
    }

    public synchronized T take() throws InterruptedException
    {
        while(size == 0)
            wait();
        return poll();
    }
}
