/*
 * Connects a WebView's chrome events to the hosting Activity. Progress and window open or close
 * events go to optional listeners, or fall back to the parent class. A page's file input is
 * handled by a separate chooser activity: onShowFileChooser stores the page's ValueCallback and
 * FileChooserParams, then starts WebViewFileChooserActivity with this instance in its extras. That
 * flow ends in receivedFileValue, which turns the picked or captured content into Uris, answers
 * the callback once and clears the stored state. Each method first asks m__m whether to redirect
 * its index and, if so, hands the whole call to invocationDispatch instead of running its body.
 */
package com.torvinor.support.basewebview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.helper.ArrayHelper;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WebViewChromeClient extends VideoEnabledWebChromeClient {

    public static RuntimeDirector m__m;
    /**
     * The page's callback that is still waiting for a result. Non-null means a chooser request is
     * open. receivedFileValue answers it once and then sets it to null.
     */
    @org.jetbrains.annotations.Nullable
    public android.webkit.ValueCallback<android.net.Uri[]> callback;
    /**
     * Camera capture target read by receivedFileValue when isCamera is true. It goes through
     * Uri.parse, so it must hold a Uri string, and it is tried before cameraPhotoUri.
     */
    @org.jetbrains.annotations.Nullable
    public java.lang.String cameraPhotoPath;
    /**
     * Second camera target, used only when cameraPhotoPath gives nothing. createImageUri produces
     * Uris of this kind.
     */
    @org.jetbrains.annotations.Nullable
    public android.net.Uri cameraPhotoUri;
    /**
     * Activity used to query content providers, find the app's Pictures directory and start the
     * chooser activity.
     */
    @org.jetbrains.annotations.NotNull
    public android.app.Activity context;
    /**
     * Chooser options from the page. They are held only between onShowFileChooser and
     * receivedFileValue, and read through getFileChooserParams.
     */
    @org.jetbrains.annotations.Nullable
    public android.webkit.WebChromeClient.FileChooserParams params;
    @org.jetbrains.annotations.Nullable
    public ProgressCallback progressCallback;
    @org.jetbrains.annotations.Nullable
    public WebViewChromeClient.WindowCallback windowCallback;

    /**
     * activityNonVideoView and webView go straight to the parent class. activityNonVideoView may
     * be null, which is what the two-argument constructor passes.
     */
    public WebViewChromeClient(@org.jetbrains.annotations.NotNull Activity context, @org.jetbrains.annotations.Nullable View activityNonVideoView, @org.jetbrains.annotations.NotNull VideoEnabledWebView webView) {
        super(activityNonVideoView, webView);
        this.context = context;
    }

    public WebViewChromeClient(Activity context, @NotNull VideoEnabledWebView webView) {
        this(context, null, webView);
    }

    /**
     * Creates an empty .png in the app's external Pictures directory, named IMAGE_ plus local time
     * as yyyyMMdd_HHmmss plus an underscore, followed by a random part from File.createTempFile.
     * If getExternalFilesDir returns null, createTempFile uses the default temp directory.
     */
    public File createImageFile() throws IOException {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(5)) {
            return (File) m__m.invocationDispatch(5, this, ArrayHelper.EMPTY);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        StringBuilder sb = new StringBuilder();
        sb.append("IMAGE_");
        sb.append(simpleDateFormat.format(new Date()));
        sb.append('_');
        return File.createTempFile(sb.toString(), ".png", this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * Inserts an empty image row into MediaStore and returns its Uri. The external collection is
     * used when external storage reports mounted, the internal one otherwise. The insert may
     * return null.
     */
    public Uri createImageUri() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(4)) {
            return (Uri) m__m.invocationDispatch(4, this, ArrayHelper.EMPTY);
        }
        if (Environment.getExternalStorageState().equals("mounted")) {
            return this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        }
        return this.context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, then closes both streams. If an
     * exception occurs it is printed and the partial file is deleted, and the finally block closes
     * the output stream.
     */
    private void copyInputStreamToFile(InputStream inputStream, File file) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(11)) {
            m__m.invocationDispatch(11, this, inputStream, file);
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int length = inputStream.read(buffer);
                if (length <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a temp file in the default temp directory, using the content's display name as the
     * prefix. The name comes from the first row of a provider query.
     */
    public File createTempFile(Uri uri) throws IOException {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        boolean z = true;
        if (m__m != null && m__m.isRedirect(6)) {
            return (File) m__m.invocationDispatch(6, this, uri);
        }
        Cursor query = this.context.getContentResolver().query(uri, null, null, null, null, null);
        // z records whether the cursor has a first row. It controls the column read; a non-null
        // cursor is always closed.
        if (query == null || !query.moveToFirst()) {
            z = false;
        }
        // With a display name of photo.jpg and a null suffix, the file is named like
        // photo.jpg123456.tmp. Without a row or a name, or with a name shorter than three
        // characters, the prefix tmp is put in front of the name.
        String string = "";
        try {
            if (z) {
                string = query.getString(query.getColumnIndex("_display_name"));
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }
        if (string == null || string.length() < 3) {
            string = "tmp" + (string == null ? "" : string);
        }
        return File.createTempFile(string, null);
    }

    /**
     * Resolves the Uri to an on-disk path through ProviderPathConverter. receivedFileValue treats
     * null as having no usable path and copies the content instead.
     */
    private String uriToFilename(Uri uri) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        return (m__m == null || !m__m.isRedirect(3)) ? ProviderPathConverter.getPath(this.context, uri) : (String) m__m.invocationDispatch(3, this, uri);
    }

    @org.jetbrains.annotations.Nullable
    public String getCameraPhotoPath() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        return (m__m == null || !m__m.isRedirect(9)) ? this.cameraPhotoPath : (String) m__m.invocationDispatch(9, this, ArrayHelper.EMPTY);
    }

    @org.jetbrains.annotations.Nullable
    public android.webkit.WebChromeClient.FileChooserParams getFileChooserParams() {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        return (m__m == null || !m__m.isRedirect(10)) ? this.params : (android.webkit.WebChromeClient.FileChooserParams) m__m.invocationDispatch(10, this, ArrayHelper.EMPTY);
    }

    /**
     * A registered WindowCallback fully replaces the parent's behaviour. The parent runs only when
     * no callback is set.
     */
    public void onCloseWindow(@org.jetbrains.annotations.NotNull WebView webView) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m == null || !m__m.isRedirect(15)) {
            WindowCallback windowCallback = this.windowCallback;
            if (windowCallback != null) {
                windowCallback.onCloseWindow(webView);
            } else {
                super.onCloseWindow(webView);
            }
        } else {
            m__m.invocationDispatch(15, this, webView);
        }
    }

    /**
     * The result tells WebView whether the host will supply a new window through message. The
     * result comes from the WindowCallback if one is set, otherwise from the parent.
     */
    public boolean onCreateWindow(@org.jetbrains.annotations.NotNull WebView webView, boolean isDialog, boolean isUserGesture, @org.jetbrains.annotations.Nullable Message message) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(14)) {
            return (boolean) m__m.invocationDispatch(14, this, webView, Boolean.valueOf(isDialog), Boolean.valueOf(isUserGesture), message);
        } else if (this.windowCallback != null) {
            return this.windowCallback.onCreateWindow(webView, isDialog, isUserGesture, message);
        } else {
            return super.onCreateWindow(webView, isDialog, isUserGesture, message);
        }
    }

    /**
     * The parent always gets the progress value first, then the optional listener. The 0 to 100
     * value is passed on unchanged.
     */
    public void onProgressChanged(@NotNull WebView webView, int progress) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, webView, Integer.valueOf(progress));
            return;
        }
        super.onProgressChanged(webView, progress);
        ProgressCallback progressCallback = this.progressCallback;
        if (progressCallback != null) {
            progressCallback.onProgressChanged(webView, progress);
        }
    }

    /**
     * Returning true tells WebView that the callback will be answered later, from
     * receivedFileValue.
     */
    public boolean onShowFileChooser(@NotNull WebView webview, @Nullable ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (boolean) m__m.invocationDispatch(0, this, webview, valueCallback, fileChooserParams);
        }
        LogUtils.i("WebViewChromeClient onShowFileChooser.");
        // Only one callback is kept. An older one is answered with null before it is overwritten,
        // so its page sees no selection instead of waiting forever.
        ValueCallback<Uri[]> valueCallback2 = this.callback;
        if (valueCallback2 != null) {
            LogUtils.w("Trying to show another file chooser before previous one finished. Discard previous upload!");
            valueCallback2.onReceiveValue(null);
        }
        this.callback = valueCallback;
        this.params = fileChooserParams;
        LogUtils.i("Start file chooser context.");
        Bundle bundle = new Bundle();
        // This instance goes into the extras under the key chromeClient, wrapped in
        // ObjectWrapperForBinder, so the chooser activity can reach the stored params and
        // receivedFileValue.
        bundle.putBinder("chromeClient", new ObjectWrapperForBinder(this));
        Intent intent = new Intent(this.context, WebViewFileChooserActivity.class);
        intent.putExtras(bundle);
        this.context.startActivity(intent);
        return true;
    }

    /**
     * intent is the chooser's returned data, or null when nothing came back. isCamera marks a
     * camera capture. A non-null data string takes priority over ClipData. From ClipData every
     * non-null item Uri is kept, so a multi-select gives several Uris.
     */
    public void receivedFileValue(@Nullable Intent intent, boolean isCamera) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, intent, Boolean.valueOf(isCamera));
            return;
        }
        Uri[] uriArr = null;
        int i = 0;
        ArrayList arrayList;
        if (intent != null) {
            String dataString = intent.getDataString();
            arrayList = new ArrayList();
            if (dataString != null) {
                arrayList.add(Uri.parse(dataString));
            } else {
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    while (i < clipData.getItemCount()) {
                        Uri uri = clipData.getItemAt(i).getUri();
                        if (uri != null) {
                            arrayList.add(uri);
                        }
                        i++;
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                // Above API 29 each Uri is rewritten as a file Uri, taken from its resolved path
                // or from a temp copy. Uris from this SDK's own file provider pass through
                // unchanged. Example: two gallery picks, one with a path and one without, give one
                // path Uri and one temp-file Uri.
                if (Build.VERSION.SDK_INT > 29) {
                    ArrayList arrayList2 = new ArrayList();
                    i = 0;
                    while (i < arrayList.size()) {
                        Uri uri2 = (Uri) arrayList.get(i);
                        if (uri2 == null || !uri2.toString().contains(".miHoYo.sdk.webview.fileprovider")) {
                            String path = uriToFilename(uri2);
                            if (path != null) {
                                arrayList2.add(Uri.fromFile(new File(path)));
                            } else {
                                // No file path on disk: copy the content into a temp file
                                InputStream inputStream = null;
                                try {
                                    inputStream = this.context.getContentResolver().openInputStream(uri2);
                                    // If opening the stream or creating the temp file throws
                                    // IOException, the error is logged and that item is dropped.
                                    // The array can therefore be shorter than the number of picks.
                                    File tempFile = createTempFile(uri2);
                                    copyInputStreamToFile(inputStream, tempFile);
                                    Uri fromFile = Uri.fromFile(tempFile);
                                    if (fromFile != null && tempFile.exists()) {
                                        arrayList2.add(fromFile);
                                    }
                                } catch (IOException e) {
                                    LogUtils.e("Can not get correct path on disk storage.", e);
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            arrayList2.add(uri2);
                        }
                        i++;
                    }
                    // toArray with a zero-length array returns an exactly sized Uri[]. It is empty
                    // if every item failed.
                    uriArr = (Uri[]) arrayList2.toArray(new Uri[0]);
                } else {
                    // At API 29 and below intent.getData() is returned when present, otherwise
                    // the Uris collected from ClipData.
                    Uri data = intent.getData();
                    if (data != null) {
                        uriArr = new Uri[]{data};
                    } else {
                        uriArr = (Uri[]) arrayList.toArray(new Uri[0]);
                    }
                }
            } else if (isCamera && !TextUtils.isEmpty(this.cameraPhotoPath)) {
                if (intent.getClipData() != null) {
                    uriToFilename(intent.getClipData().getItemAt(0).getUri());
                }
                uriArr = new Uri[]{Uri.parse(this.cameraPhotoPath)};
            } else if (isCamera && this.cameraPhotoUri != null) {
                if (intent.getClipData() != null) {
                    uriToFilename(intent.getClipData().getItemAt(0).getUri());
                }
                uriArr = new Uri[]{this.cameraPhotoUri};
            }
        } else if (isCamera && this.cameraPhotoPath != null) {
            uriArr = new Uri[]{Uri.parse(this.cameraPhotoPath)};
        } else if (isCamera && this.cameraPhotoUri != null) {
            uriArr = new Uri[]{this.cameraPhotoUri};
        }
        // uriArr is null when nothing was picked, which WebView takes as no selection. Clearing
        // callback and params afterwards means a repeated call answers nobody.
        ValueCallback<Uri[]> valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(uriArr);
        }
        this.callback = null;
        this.params = null;
    }

    /**
     * Must be set before receivedFileValue runs with isCamera true. If neither camera field is
     * set, a capture reports null.
     */
    public void setCameraPhotoPath(@org.jetbrains.annotations.Nullable String str) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(7)) {
            m__m.invocationDispatch(7, this, str);
            return;
        }
        this.cameraPhotoPath = str;
    }

    public void setCameraPhotoUri(@org.jetbrains.annotations.Nullable Uri uri) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(8)) {
            m__m.invocationDispatch(8, this, uri);
            return;
        }
        this.cameraPhotoUri = uri;
    }

    /**
     * Replaces any earlier listener. Passing null stops progress forwarding.
     */
    public void setProgressCallback(@org.jetbrains.annotations.Nullable ProgressCallback progressCallback2) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(12)) {
            m__m.invocationDispatch(12, this, progressCallback2);
        } else {
            this.progressCallback = progressCallback2;
        }
    }

    /**
     * While a callback is set, window create and close requests go only to it and never to the
     * parent.
     */
    public void setWindowCallback(@org.jetbrains.annotations.Nullable WindowCallback windowCallback2) {
        RuntimeDirector m__m = WebViewChromeClient.m__m;
        if (m__m != null && m__m.isRedirect(13)) {
            m__m.invocationDispatch(13, this, windowCallback2);
        } else {
            this.windowCallback = windowCallback2;
        }
    }

    /**
     * Host hook for pop-up windows, with WebView's isDialog and isUserGesture flags.
     */
    public interface WindowCallback {
        void onCloseWindow(@NotNull WebView webView);

        boolean onCreateWindow(@NotNull WebView webView, boolean isDialog, boolean isUserGesture, @Nullable Message message);
    }
}
