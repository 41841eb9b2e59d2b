/*
 * Wraps one sun.misc.Unsafe instance behind instance methods, so callers reach raw field, array
 * and native-memory access, fences, atomic updates and thread parking through an ordinary object.
 * The static block fetches that instance once, when the class loads. Every method then forwards
 * its arguments unchanged, so the class keeps no state beyond the shared reference. Offsets must
 * come from objectFieldOffset, or from arrayBaseOffset plus index times arrayIndexScale, for the
 * same object or class. Native addresses come from allocateMemory and end with freeMemory.
 */
package com.dalritia.unsafe;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public class UnsafeAndroid {

    private static final Unsafe unsafe;

    static {
        // The instance is read from the private static field theUnsafe by reflection;
        // setAccessible must come before get, and get(null) works because the field is static.
        try {
            Field f = Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            unsafe = (Unsafe) f.get(null);
        } catch (Exception e) {
            // Any lookup failure is rethrown unchecked, so class initialization fails and the
            // class cannot be used at all, rather than holding a null reference.
            throw new RuntimeException(e);
        }
    }

    /**
     * The volatile variants read and write with volatile ordering; the plain accessors such as
     * getLong and putLong give no ordering guarantee between threads.
     */
    public long getLongVolatile(Object object, long offset) {
        return unsafe.getLongVolatile(object, offset);
    }

    public void putLongVolatile(Object object, long offset, long value) {
        unsafe.putLongVolatile(object, offset, value);
    }

    public long getLong(Object object, long offset) {
        return unsafe.getLong(object, offset);
    }

    public void putLong(Object object, long offset, long value) {
        unsafe.putLong(object, offset, value);
    }

    public int getInt(Object object, long offset) {
        return unsafe.getInt(object, offset);
    }

    public void putInt(Object object, long offset, int value) {
        unsafe.putInt(object, offset, value);
    }

    public long objectFieldOffset(Field field) {
        return unsafe.objectFieldOffset(field);
    }

    public int getIntVolatile(Object object, long offset) {
        return unsafe.getIntVolatile(object, offset);
    }

    public void putIntVolatile(Object object, long offset, int value) {
        unsafe.putIntVolatile(object, offset, value);
    }

    /**
     * Creates the object without running any constructor, so every field holds its default zero,
     * false or null until set.
     */
    public <T> T allocateInstance(Class<T> clazz) throws InstantiationException {
        return (T) unsafe.allocateInstance(clazz);
    }

    public int pageSize() {
        return unsafe.pageSize();
    }

    /**
     * Ordered puts keep earlier stores before this one but skip the full fence of a volatile put,
     * so another thread may see the value later than after putIntVolatile.
     */
    public void putOrderedInt(Object object, long offset, int value) {
        unsafe.putOrderedInt(object, offset, value);
    }

    public void putOrderedLong(Object object, long offset, long value) {
        unsafe.putOrderedLong(object, offset, value);
    }

    public Object getObjectVolatile(Object object, long offset) {
        return unsafe.getObjectVolatile(object, offset);
    }

    public void putObjectVolatile(Object object, long offset, Object value) {
        unsafe.putObjectVolatile(object, offset, value);
    }

    public void putOrderedObject(Object object, long offset, Object value) {
        unsafe.putOrderedObject(object, offset, value);
    }

    public boolean compareAndSwapInt(Object object, long offset, int expect, int update) {
        return unsafe.compareAndSwapInt(object, offset, expect, update);
    }

    /**
     * Uses compareAndSwapObjectLoop instead of calling unsafe directly; it retries while the field
     * still holds expect, so false means another reference was seen.
     */
    public boolean compareAndSwapObject(Object object, long offset, Object expect, Object update) {
        return compareAndSwapObjectLoop(unsafe, object, offset, expect, update);
    }

    /**
     * Performs a reference compare-and-swap that retries when a swap fails yet the field still holds
     * the expected reference, so false comes only after a read sees a different reference.
     */
    private static boolean compareAndSwapObjectLoop(Unsafe unsafe, Object obj, long fieldOffset, Object oldObject, Object newObject) {
        // Retries while the field still holds the expected value, so a spurious failure is not reported.
        do {
            if (unsafe.compareAndSwapObject(obj, fieldOffset, oldObject, newObject)) {
                return true;
            }
        } while (unsafe.getObject(obj, fieldOffset) == oldObject);
        return false;
    }

    /**
     * The getAndAdd and getAndSet methods return the value held before the atomic change; a field
     * holding 5 with delta 3 returns 5 and is left at 8.
     */
    public int getAndAddInt(Object object, long offset, int delta) {
        return unsafe.getAndAddInt(object, offset, delta);
    }

    public long getAndAddLong(Object object, long offset, long delta) {
        return unsafe.getAndAddLong(object, offset, delta);
    }

    public int getAndSetInt(Object object, long offset, int newValue) {
        return unsafe.getAndSetInt(object, offset, newValue);
    }

    public long getAndSetLong(Object object, long offset, long newValue) {
        return unsafe.getAndSetLong(object, offset, newValue);
    }

    public Object getAndSetObject(Object object, long offset, Object newValue) {
        return unsafe.getAndSetObject(object, offset, newValue);
    }

    public void putShort(Object object, long offset, short value) {
        unsafe.putShort(object, offset, value);
    }

    public long getLong(long address) {
        return unsafe.getLong(address);
    }

    public byte getByte(long address) {
        return unsafe.getByte(address);
    }

    public short getShort(long address) {
        return unsafe.getShort(address);
    }

    public char getChar(long address) {
        return unsafe.getChar(address);
    }

    /**
     * The returned block is uninitialized, so fill it with setMemory or copyMemory before reading,
     * and it stays allocated until freeMemory gets the same address.
     */
    public long allocateMemory(long bytes) {
        return unsafe.allocateMemory(bytes);
    }

    public int addressSize() {
        return unsafe.addressSize();
    }

    public void fullFence() {
        unsafe.fullFence();
    }

    public void setMemory(long address, long bytes, byte value) {
        unsafe.setMemory(address, bytes, value);
    }

    public void copyMemory(long srcAddress, long destAddress, long bytes) {
        unsafe.copyMemory(srcAddress, destAddress, bytes);
    }

    public void freeMemory(long address) {
        unsafe.freeMemory(address);
    }

    public void loadFence() {
        unsafe.loadFence();
    }

    public void storeFence() {
        unsafe.storeFence();
    }

    public boolean compareAndSwapLong(Object object, long offset, long expect, long update) {
        return unsafe.compareAndSwapLong(object, offset, expect, update);
    }

    public Object getObject(Object object, long fieldOffset) {
        return unsafe.getObject(object, fieldOffset);
    }

    public void unpark(Object object) {
        unsafe.unpark(object);
    }

    public void putDouble(Object object, long offset, double value) {
        unsafe.putDouble(object, offset, value);
    }

    public void putFloat(Object object, long offset, float value) {
        unsafe.putFloat(object, offset, value);
    }

    public double getDouble(long address) {
        return unsafe.getDouble(address);
    }

    public float getFloat(long address) {
        return unsafe.getFloat(address);
    }

    public void putByte(Object object, long offset, byte value) {
        unsafe.putByte(object, offset, value);
    }

    public void putChar(Object object, long offset, char value) {
        unsafe.putChar(object, offset, value);
    }

    public int getInt(long address) {
        return unsafe.getInt(address);
    }

    public void putObject(Object object, long offset, Object value) {
        unsafe.putObject(object, offset, value);
    }

    /**
     * Element i of an array of clazz lies at arrayBaseOffset(clazz) + i * arrayIndexScale(clazz);
     * with an int scale of 4, index 3 sits 12 bytes past the base.
     */
    public int arrayIndexScale(Class<?> clazz) {
        return unsafe.arrayIndexScale(clazz);
    }

    public int arrayBaseOffset(Class<?> clazz) {
        return unsafe.arrayBaseOffset(clazz);
    }

    /**
     * Blocks the current thread until unpark, an interrupt or the timeout; with isAbsolute false,
     * time is relative nanoseconds and 0 waits indefinitely, with true it is an epoch deadline in
     * milliseconds.
     */
    public void park(boolean isAbsolute, long time) {
        unsafe.park(isAbsolute, time);
    }
}
