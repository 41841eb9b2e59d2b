/*
 * Client for a local socket server named by VIVO_SERVER. It sends JSON strings and logs whatever
 * comes back. The constructor connects, starts a HandlerThread for sends, and starts a plain
 * thread that reads replies. getInstance caches the client only when the connection succeeded.
 * Each send goes onto SendHandler's queue and is written on that one thread, so writes happen one
 * at a time in call order. close drops the cached instance if it is this one, then stops the
 * thread and closes the streams and socket.
 */
package com.landaRen.vivoperf;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class VGBClient {

    /**
     * Read and written only while holding the VGBClient.class lock, in getInstance and close.
     */
    private static VGBClient sVGBClient;

    private static final int MSG_HANDLE_SEND = 1000;

    private HandlerThread mHandlerThread;
    private VGBClient.SendHandler mHandler;
    LocalSocket send;
    /**
     * Set only when connect succeeds; getInstance uses it to decide whether to cache the client.
     */
    private boolean mConnected;



    OutputStream outputStream;
    InputStream inputStream;
    /**
     * The one-argument LocalSocketAddress uses Android's abstract socket namespace.
     */
    private static final String VIVO_SERVER = "perfsdkmon";
    Context mContext;

    private VGBClient() {
        send = new LocalSocket();
        mHandlerThread = new HandlerThread("send_thread");
        // The thread must be started before getLooper is called, or there is no looper for the
        // handler.
        mHandlerThread.start();
        mHandler = new VGBClient.SendHandler(mHandlerThread.getLooper());
        try {
            send.connect(new LocalSocketAddress(VIVO_SERVER));
            mConnected = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed connect the looper is quit. mHandler still exists, but messages sent
            // to it are dropped, so sends on an unconnected client go nowhere.
            mHandlerThread.quit();
            try {
                send.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 接收服务端的消息
     */
    private void accept() {
        try {
            inputStream = send.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Each chunk from one read, up to 502 bytes, is parsed on its own as a complete JSON
            // object. Any exception, including a parse failure, ends the loop and the reader
            // thread.
            byte[] receviebuf = new byte[502];
            int len = 0;
            while ((len = inputStream.read(receviebuf)) != -1) {
                bos.write(receviebuf, 0, len);
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String acceptJsonString = new String(bos.toByteArray());
                bos.reset();//重置缓存
                JSONObject acceptJson = new JSONObject(acceptJsonString);
                handleAcceptMessage(acceptJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static VGBClient getInstance() {
        synchronized (VGBClient.class) {
            if (sVGBClient == null) {
                VGBClient client = new VGBClient();
                // An unconnected client is returned but not cached, so the next getInstance tries
                // a new connection.
                if (!client.mConnected) {
                    return client;
                }
                sVGBClient = client;
            }
            return sVGBClient;
        }

    }

    private void handleAcceptMessage(JSONObject msg) {
        Log.d("gamesdk", "handleAcceptMessage: " + msg.toString());
    }

    private void handleSend(String message) {
        try {
            // The output stream is fetched again for each message; this runs on send_thread.
            this.outputStream = send.getOutputStream();
            if (outputStream != null) {
                outputStream.write(message.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static VGBClient init() {
        return VGBClient.getInstance();
    }

    public void close() {
        synchronized (VGBClient.class) {
            // Clears the cached instance only if it is this client, so closing an unconnected
            // throwaway leaves the live one in place.
            if (sVGBClient == this) {
                sVGBClient = null;
            }
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        // If one close throws, the remaining closes in this block are skipped.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (send != null) {
                send.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send(final JSONObject json) {
        // json.toString runs on the caller's thread. The write happens later on send_thread, so
        // send returns before any data is written.
        final Message msg = mHandler.obtainMessage(VGBClient.MSG_HANDLE_SEND);
        msg.obj = json.toString();
        mHandler.sendMessage(msg);
    }

    public void send2Str(String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put(key, value);
            // Sends through getInstance() rather than this. If nothing is cached yet, that call
            // tries to connect on the caller's thread. The sendScene-style methods below do the
            // same.
            VGBClient.getInstance().send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendDefaultScene() {
        try {
            JSONObject json = new JSONObject();
            // Same as sendScene("0").
            json.put("2", "0");
            VGBClient.getInstance().send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendLaunchScene() {
        try {
            JSONObject json = new JSONObject();
            // Same as sendScene("1").
            json.put("2", "1");
            VGBClient.getInstance().send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendScene(String scene) {
        try {
            JSONObject json = new JSONObject();
            // Puts any scene value under key "2"; a null scene makes JSONObject.put remove the
            // key, so the message is sent as {}.
            json.put("2", scene);
            VGBClient.getInstance().send(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is queued as given, without checking that it is valid JSON.
     */
    public void sendString(String json) {
        final Message msg = mHandler.obtainMessage(VGBClient.MSG_HANDLE_SEND);
        msg.obj = json;
        mHandler.sendMessage(msg);
    }

    private final class SendHandler extends Handler {
        SendHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == MSG_HANDLE_SEND) {
                String json = (String) msg.obj;
                handleSend(json);
            }
        }
    }
}
