/*
 * Acts as a client for a local socket server: connect opens the socket and starts a handler
 * thread, send queues strings that this thread writes out in order, and setListener starts a
 * thread that reads incoming bytes and passes each chunk to the listener. A successful connect
 * must come first, since send and the reader depend on the socket and handler it creates. close
 * releases the streams, socket, threads and listener.
 */
package com.vivo.performaengine;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class VGBClient {
    /**
     * Resolved in the abstract local namespace, the default for LocalSocketAddress(String).
     */
    private static final String VIVO_SERVER = "perfsdkmon";

    private static final int MSG_HANDLE_SEND = 1000;

    public interface Listener {
        void onSystemCallback(String msg);
    }

    private static VGBClient sVGBClient;
    private SendHandler mHandler;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private HandlerThread mHandlerThread;
    private Thread mRecvThread;
    private LocalSocket mSocket;
    private Listener mListener;
    private boolean mConnected = false;

    /**
     * Runs on the send thread's looper, so socket writes happen off the caller's thread and in the
     * order send queued them.
     */
    private final class SendHandler extends Handler {
        SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_HANDLE_SEND:
                String requestStr = (String) msg.obj;
                handleSend(requestStr);
                break;
            }
        }
    }

    // Reads chunks from the socket until end of stream and passes each one to the listener.
    private void accept() {
        int len = 0;
        // Each read returns at most 502 bytes and is delivered as its own message, so a 1200-byte
        // reply can arrive as chunks of 502, 502 and 196 bytes, or in other splits.
        int bufSize = 502;
        byte[] buf = new byte[bufSize];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        try {
            mInputStream = mSocket.getInputStream();
            while ((len = mInputStream.read(buf)) != -1) {
                baos.write(buf, 0, len);
                // Uses the platform default charset; only the bytes of a character cut off at the
                // end of a read are kept for the next message, the rest is reset.
                ByteBuffer in = ByteBuffer.wrap(baos.toByteArray());
                CharBuffer out = CharBuffer.allocate((int) (in.remaining() * decoder.maxCharsPerByte()) + 1);
                decoder.decode(in, out, false);
                out.flip();
                String msg = out.toString();
                baos.reset();
                baos.write(in.array(), in.position(), in.remaining());
                handleAcceptMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcceptMessage(String msg) {
        // Called on the receive thread, so listeners run there and not on the main thread.
        if (mListener != null)
            mListener.onSystemCallback(msg);
    }

    private void handleSend(String msg) {
        try {
            mOutputStream = mSocket.getOutputStream();
            if (mOutputStream != null) {
                mOutputStream.write(msg.getBytes());
                mOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }

            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }

            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }

            if (mHandlerThread != null) {
                if (mHandlerThread.isAlive())
                    mHandlerThread.quit();
                mHandlerThread = null;
            }

            if (mRecvThread != null) {
                if (mRecvThread.isAlive())
                    mRecvThread.interrupt();
                mRecvThread = null;
            }
            mListener = null;
            mConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean connect() {
        // When mConnected is set, connect returns false and opens nothing.
        if (mConnected) {
            return false;
        }

        boolean ret = true;
        try {
            mSocket = new LocalSocket();
            mSocket.connect(new LocalSocketAddress(VIVO_SERVER));
            mHandlerThread = new HandlerThread("send_thread");
            mHandlerThread.start();
            mHandler = new SendHandler(mHandlerThread.getLooper());
            mConnected = true;
        } catch (IOException e) {
            ret = false;
            close();
            e.printStackTrace();
        }
        return ret;
    }

    public int send(String request) {
        // mHandler exists only after a successful connect; the result is 0 when the message is
        // queued and -1 when sendMessage refuses it.
        Message msg = mHandler.obtainMessage(MSG_HANDLE_SEND);
        msg.obj = (Object)request;
        boolean res = mHandler.sendMessage(msg);
        return res ? 0 : -1;
    }

    public void setListener(Listener l) {
        if (l == null) {
            if (mRecvThread != null && mRecvThread.isAlive())
                mRecvThread.interrupt();
        } else {
            // A new reader starts only if none exists or the old one has ended, so
            // repeated calls with a listener do not start duplicate readers.
            if (mRecvThread == null || !mRecvThread.isAlive()) {
                mRecvThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        accept();
                    }
                });
                mRecvThread.start();
            }
        }
        // Each later chunk goes to whichever listener is set at that moment.
        mListener = l;
    }
}
