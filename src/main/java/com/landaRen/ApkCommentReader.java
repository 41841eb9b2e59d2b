/*
 * Reads the comment stored at the end of an APK file. getApkComment runs fastReadComment once per
 * instance and caches the bytes. fastReadComment first looks for a custom tail that ends with the
 * caller's magic code and checks its length fields. If there is no match, or the totals disagree,
 * it calls defaultReadComment, which reads up to the last 8 KB and passes them to
 * getZipCommentFromBuffer. A flag set alongside the cache records whether the magic-code layout
 * produced the bytes.
 */
package com.landaRen;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ApkCommentReader {
    private static final String CHARSET_NAME = "UTF-8";
    private static final boolean DEBUG = false;
    private final String path;
    private final String magicCode;
    private byte[] _comment;
    /**
     * Set before the read begins, so a read that throws is never retried and later calls return
     * the empty array.
     */
    private boolean _commentInit = false;
    private boolean _isMihoyoComment = false;

    private static void DebugLog(String message) {
    }

    /**
     * Gives null when the file is under 2 bytes, when its last two bytes read as zero, when no
     * signature is found, or when an exception is printed before buffer is assigned.
     */
    private static byte[] defaultReadComment(File apkFile) {
        long readPos;
        byte[] lengthBytes = new byte[2];
        byte[] buffer = null;
        try {
            RandomAccessFile raf = new RandomAccessFile(apkFile, "r");
            long rafLength = raf.length();

            //定位到文件末尾的两个字节
            readPos = rafLength - 2;
            if (readPos < 0) {
                DebugLog("File is too small! return null");
                raf.close();
                return null;
            }
            //文件偏移指针置于文件末尾倒数第二个字节，即注释的实际长度
            raf.seek(readPos);
            raf.read(lengthBytes);
            // The trailing two bytes are used only to detect an empty comment; the length actually
            // copied comes from the record found in the tail buffer.
            short commentLen = stream2Short(lengthBytes, 0);
            //没有注释直接return
            if (commentLen == 0) {
                DebugLog("Length = 0! return null");
                raf.close();
                return null;
            }
            // Reads at most 8 KB from the end, or the whole file if it is smaller: a 5000-byte
            // file is read from offset 0, a 1 MB file from 1048576 - 8192.
            int bufLen = Math.min((int) rafLength, 8 * 1024);
            byte[] tailBuffer = new byte[bufLen];

            //最多读取文件末尾8K数据
            raf.seek(rafLength - tailBuffer.length);
            int readLen = raf.read(tailBuffer);
            if (readLen > 0) {
                //定位注释内容起始处
                buffer = getZipCommentFromBuffer(tailBuffer, readLen);
            } else {
                buffer = null;
            }
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public ApkCommentReader(String _path, String _magicCode) {
        path = _path;
        magicCode = _magicCode;
    }

    /**
     * Reading backwards from the end, the tail must be: the magic code, a 2-byte comment length,
     * the comment, then a 2-byte total. For a 10-byte comment and a 6-byte magic code, the total
     * must read 18 or the default reader is used.
     */
    private byte[] fastReadComment(File apkFile, String magicCode) throws Exception {
        byte[] magicCodeBytes = magicCode.getBytes(CHARSET_NAME);
        //读取文件末尾与magicCode等长的字节
        RandomAccessFile raf = new RandomAccessFile(apkFile, "r");
        try {
        long rafLength = raf.length();
        long readPos = rafLength - magicCodeBytes.length;
        if (readPos < 0) {
            DebugLog("File is too small! return null");
            raf.close();
            return null;
        }

        byte[] buffer = new byte[magicCodeBytes.length];
        raf.seek(readPos);
        raf.read(buffer);
        //若末尾为magicCode，则其前面2个字节为注释长度
        if (Arrays.equals(buffer, magicCodeBytes)) {
            readPos = readPos - 2;
            byte[] lenBuf = new byte[2];
            //读取注释长度
            raf.seek(readPos);
            raf.read(lenBuf);
            short commentLen = stream2Short(lenBuf, 0);
            readPos = readPos - commentLen;
            buffer = new byte[commentLen];
            raf.seek(readPos);
            raf.read(buffer);
            //注释前2个字节为整段数据的长度
            readPos = readPos - 2;
            byte[] realLenBuf = new byte[2];
            raf.seek(readPos);
            raf.read(realLenBuf);
            short realLen = stream2Short(realLenBuf, 0);
            if (realLen != commentLen + 2 + magicCodeBytes.length) {
                DebugLog("realLength=" + realLen + " commentLength=" + commentLen);
                buffer = this.defaultReadComment(apkFile);
                _isMihoyoComment = false;
            } else {
                _isMihoyoComment = true;
            }

        } else {
            buffer = this.defaultReadComment(apkFile);
            _isMihoyoComment = false;
        }
        return buffer;
        } finally {
            raf.close();
        }
    }

    /**
     * Decodes two bytes little-endian as a signed short: bytes 0x10, 0x02 give 0x0210 = 528, and a
     * second byte of 0x80 or more gives a negative value.
     */
    private static short stream2Short(byte[] buffer, int offset) {
        ByteBuffer bb = ByteBuffer.allocate(2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(buffer[offset]);
        bb.put(buffer[offset + 1]);
        return bb.getShort(0);
    }

    /**
     * Scans backwards from maxPos - 22, so the signature nearest the end wins. The comment length
     * is read little-endian from record bytes 20 and 21, and the comment starts 22 bytes after
     * pos.
     */
    private static byte[] getZipCommentFromBuffer(byte[] buffer, int actualLen) {
        byte[] zipCommentHeaderBytes = new byte[]{(byte) 0x50, 0x4b, 0x05, 0x06};
        final int maxPos = Math.min(buffer.length, actualLen);
        int pos = maxPos - 22;

        while (pos >= 0) {
            boolean found = true;
            for (int n = 0; n < zipCommentHeaderBytes.length; n++) {
                if (buffer[pos + n] != zipCommentHeaderBytes[n]) {
                    found = false;
                    break;
                }
            }

            if (found) {
                int zipCommentLen = (buffer[pos + 20] & 0xFF) + (buffer[pos + 21] & 0xFF) * 256;
                int realCommentLen = maxPos - pos - 22;
                int commentStartIdx = pos + 22;

                DebugLog("ZIP comment found at buffer position " + commentStartIdx + " with len=" + zipCommentLen + ", good!");

                // A mismatch only prints a warning, and the smaller length is copied: if the
                // header says 40 but 30 bytes remain, 30 bytes are returned.
                if (zipCommentLen != realCommentLen) {
                    System.out.println("WARNING! ZIP comment size mismatch: directory says len is " + zipCommentLen + ", but file ends after " + realCommentLen + " bytes!");
                }

                int commentLen = Math.min(zipCommentLen, realCommentLen);
                byte[] zipComment = new byte[commentLen];
                System.arraycopy(buffer, commentStartIdx, zipComment, 0, commentLen);
                return zipComment;
            }

            --pos;
        }

        DebugLog("ERROR! ZIP comment NOT found!");
        return null;
    }

    /**
     * Returns an empty array, never null, when no comment is found or the read fails.
     */
    public byte[] getApkComment() {
        if (!_commentInit) {
            _comment = new byte[0];
            this._isMihoyoComment = false;
            try {
                _commentInit = true;
                byte[] comment;
                File fApk = new File(this.path);
                comment = fastReadComment(fApk, this.magicCode);
                if (comment != null)
                    _comment = comment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _comment;
    }

    /**
     * Stays false until getApkComment has run, so call that first.
     */
    public boolean isMihoyoComment() {
        return this._commentInit && this._isMihoyoComment;
    }

}
