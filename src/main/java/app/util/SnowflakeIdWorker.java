/*
 * Generates 64-bit ids in the snowflake layout: milliseconds since a fixed epoch, then a 5-bit
 * datacenter id, a 5-bit machine id and a 12-bit per-millisecond sequence. nextId lazily creates a
 * single shared instance whose datacenter and machine ids both come from
 * AppPreferences.getUuidNumber(), then delegates to the synchronized generateId. generateId keeps
 * lastTimestamp and sequence across calls, which keeps ids unique within a millisecond, and it
 * throws if the clock is earlier than the last recorded timestamp.
 */
package app.util;

import app.storage.AppPreferences;

public class SnowflakeIdWorker {
    // ==============================Fields===========================================
    /**
     * 开始时间截
     */
    private final long twepoch = 1480166465631L;

    /**
     * 机器id所占的位数
     */
    private final long workerIdBits = 5L;

    /**
     * 数据标识id所占的位数
     */
    private final long datacenterIdBits = 5L;
    /**
     * 序列在id中占的位数
     */
    private final long sequenceBits = 12L;
    /**
     * 支持的最大机器id，结果是31
     */
    private final long maxWorkerId = 31;
    /**
     * 支持的最大数据标识id，结果是31
     */
    private final long maxDatacenterId = -1L ^ (-1L << datacenterIdBits);

    /**
     * The machine id sits just above the 12 sequence bits, the datacenter id starts at bit 17, the
     * timestamp starts at bit 22, and sequenceMask is 4095.
     */
    private final long workerIdShift = sequenceBits;
    /**
     * 数据标识id向左移17位(12+5)
     */
    private final long datacenterIdShift = sequenceBits + workerIdBits;
    /**
     * 时间截向左移22位(5+5+12)
     */
    private final long timestampLeftShift = sequenceBits + workerIdBits + datacenterIdBits;
    /**
     * 生成序列的掩码，这里为4095 (0b111111111111=0xfff=4095)
     */
    private final long sequenceMask = -1L ^ (-1L << sequenceBits);
    /**
     * 工作机器ID(0~31)
     */
    private long machineId;

    /**
     * 数据中心ID(0~31)
     */
    private long datacenterId;

    /**
     * 毫秒内序列(0~4095)
     */
    private long sequence = 0L;

    /**
     * 上次生成ID的时间截
     */
    private long lastTimestamp;

    //Instance
    private static volatile SnowflakeIdWorker instance;

    // ==============================Constructors=====================================

    /**
     * 构造函数
     *
     * @param datacenterId 数据中心ID (0~31)
     * @param machineId    工作ID (0~31)
     */
    private SnowflakeIdWorker(long datacenterId, long machineId) {
        // Both ids must lie in 0..31, since each has 5 bits and a larger value would spill into
        // the neighbouring field.
        if (datacenterId > maxDatacenterId || datacenterId < 0) {
            throw new IllegalArgumentException(
                    String.format("datacenterId can't be greater than MAX_DATACENTER_NUM or less than 0"));
        }
        if (machineId > maxWorkerId || machineId < 0) {
            throw new IllegalArgumentException(
                    String.format("machineId can't be greater than MAX_MACHINE_NUM or less than 0"));
        }
        this.datacenterId = datacenterId;
        this.machineId = machineId;
        // A starting value of -1 makes the first generateId call take the new-timestamp branch and
        // reset the sequence.
        this.lastTimestamp = -1;
    }

    // ==============================Methods==========================================

    /**
     * 返回以毫秒为单位的当前时间
     *
     * @return 当前时间(毫秒)
     */
    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 阻塞到下一个毫秒，直到获得新的时间戳
     *
     * @return 当前时间(毫秒)
     */
    private long waitNextMillis() {
        long timestamp = currentTimeMillis();
        // This busy-waits without sleeping until the clock moves past the last used millisecond.
        while (timestamp <= lastTimestamp) {
            timestamp = currentTimeMillis();
        }

        return timestamp;
    }

    public static long nextId() {
        // The instance is built once under a class-level lock, with getUuidNumber() read
        // separately for the datacenter id and for the machine id; a value outside 0..31 makes the
        // constructor throw.
        if (instance == null) {
            synchronized (SnowflakeIdWorker.class) {
                if (instance == null)
                    instance = new SnowflakeIdWorker(AppPreferences.getUuidNumber(), AppPreferences.getUuidNumber());
            }
        }
        return instance.generateId();
    }

    /**
     * 获得下一个ID (该方法是线程安全的)
     *
     * @return SnowflakeId
     */
    public synchronized long generateId() {

        // As an example, 1 ms after the epoch, with datacenter 1, machine 2 and sequence 3, the id
        // is (1<<22)|(1<<17)|(2<<12)|3 = 4333571.
        long timestamp = currentTimeMillis();

        //如果当前时间小于上一次ID生成的时间戳，说明系统时钟回退过这个时候应当抛出异常
        if (timestamp < lastTimestamp) {
            throw new RuntimeException(
                    String.format("Clock moved backwards.  Refusing to generate id"));
        }

        //如果是同一时间生成的，则进行毫秒内序列
        if (lastTimestamp == timestamp) {
            // The sequence wraps from 4095 to 0, which means 4096 ids were already issued this
            // millisecond, so generation waits for the next one.
            sequence = (sequence + 1) & sequenceMask;
            //毫秒内序列溢出
            if (sequence == 0) {
                //阻塞到下一个毫秒,获得新的时间戳
                timestamp = waitNextMillis();
            }
        }
        //时间戳改变，毫秒内序列重置
        else {
            // A new millisecond restarts the sequence at 0.
            sequence = 0L;
        }

        //上次生成ID的时间截
        lastTimestamp = timestamp;

        //移位并通过或运算拼到一起组成64位的ID
        return ((timestamp - twepoch) << timestampLeftShift)
                | (datacenterId << datacenterIdShift)
                | (machineId << workerIdShift)
                | sequence;
    }
}
