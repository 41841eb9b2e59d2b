/*
 * Persists the scheduled alarm ids as one line of text in a file named by PUSH_IDS inside the
 * app's private files directory. LocalAlarmManager reads, rewrites and clears it through these
 * static methods. Every write replaces the whole file and every read returns only its first line,
 * so callers must keep the list on a single line.
 */
package com.torvinor.module.push.impl.localpush.internal;

import android.content.Context;

import com.landaRen.support.utils.LogUtils;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DiskCache {
    public static final String PUSH_IDS = "push_ids";
    public static RuntimeDirector m__m;

    /**
     * Clearing writes an empty string, so later reads return "" instead of finding no file.
     */
    public static void clear(Context context) {
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, null, context);
            return;
        }
        saveInner(context, "");
    }

    public static void saveInner(Context context, String ids) {

        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, null, context, ids);
            return;
        }
        File dir = context.getFilesDir();
        // If the files directory is not a directory, nothing is written and no error is reported.
        if (dir.isDirectory()) {
            File file = new File(dir.getAbsoluteFile() + File.separator + PUSH_IDS);
            BufferedWriter bufferedWriter = null;
            try {
                if (!file.createNewFile()) {
                    LogUtils.i("file already exists");
                }
                // FileWriter without the append flag truncates the file, so ids replaces any
                // previous content.
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                bufferedWriter.write(ids);
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    public static String getInner(Context context) {
        if (m__m != null && m__m.isRedirect(1)) {
            return (String) m__m.invocationDispatch(1, null, context);
        }
        // The file is created if it is missing, so the first read on a fresh install yields ""
        // through the null check on readLine.
        File file = new File(context.getFilesDir().getAbsoluteFile() + File.separator + PUSH_IDS);
        BufferedReader bufferedReader = null;
        String temp = "";
        try {
            if (!file.createNewFile()) {
                LogUtils.i("file already exists");
            }
            bufferedReader = new BufferedReader(new FileReader(file));
            temp = bufferedReader.readLine();
            return temp == null ? "" : temp;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
