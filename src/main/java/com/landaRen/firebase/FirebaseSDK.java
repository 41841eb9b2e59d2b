/*
 * Static wrapper around Firebase Analytics and the instance ID. Init must run first: it stores the
 * shared analytics instance and starts the messaging service. LogEvent then sends events whose
 * parameters come from a pipe-separated key=value string. GetDeviceToken does not depend on Init.
 */
package com.landaRen.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseSDK
{
    private static boolean isInit = false;
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public static void Init(Activity activry)
    {
        // Only the first call does the setup; later calls return at once.
        if(isInit)
        {
            return;
        }

        Log.v("FirebaseSDK", "Init");
        isInit = true;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activry);

        Intent intent = new Intent(activry, com.torvinor.module.push.impl.MiHoYoFirebaseMessagingService.class);
        intent.setAction("0");
        intent.putExtras(intent);
        activry.startService(intent);
    }

    public static void LogEvent(String name, String param)
    {
        Log.v("FirebaseSDK","LogEvent - Name:" + name);
        // Events logged before Init are dropped with an error log.
        if(mFirebaseAnalytics == null)
        {
            Log.e("FirebaseSDK", "FirebaseAnalytics not Initialization:");
            return;
        }

        if(name == null || name.isEmpty())
        {
            return;
        }

        Bundle bundle = new Bundle();
        if(param != null && !param.isEmpty())
        {
            Log.v("FirebaseSDK", "LogEvent - Param:"+param);
            // param format: "key1=value1|key2=value2"
            String[] arrayForVlue = param.split("\\|");
            for (int i=0;i<arrayForVlue.length;++i) {
                String[] singleKeyAndValue = arrayForVlue[i].split("=");
                // Pieces without exactly one '=' are skipped; for example "a=1|b|c=2=3" yields
                // only a=1.
                if(singleKeyAndValue.length == 2){
                    bundle.putString(singleKeyAndValue[0],singleKeyAndValue[1]);
                }
            }
        }
        // With no usable pairs the event is still logged with an empty bundle.
        mFirebaseAnalytics.logEvent(name,bundle);
    }

    public static  String GetDeviceToken()
    {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.v("FirebaseSDK","GetDeviceToken:" + token);
        return token;
    }
}
