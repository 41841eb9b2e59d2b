/*
 * Reads the current app's memory use, either as total PSS from Android's Debug.MemoryInfo or from
 * values read natively out of the process's Linux smaps and statm files. The native library loads
 * when the class initialises. SetupCurrentContext records the context, the process ID and the
 * ActivityManager. The Debug path needs none of that state, and its MemoryInfo object is created
 * lazily and then reused.
 */
package com.valteRo.Benchmark;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

public class DeviceMemory {

    /**
     * Runs once, when the class is initialised, so the native methods below are bound before any
     * call; a missing library raises UnsatisfiedLinkError here.
     */
    static
    {
        System.loadLibrary("NativeExport");
    }

    public DeviceMemory(){
    }

    /**
     * A null context clears _CurrentContext but leaves the PID, ID array and ActivityManager from
     * any earlier call unchanged.
     */
    public void SetupCurrentContext(Context mContext){
        _CurrentContext = mContext;
        if(_CurrentContext != null){
            _IDArray = new int[1];
            _CurrentPID = android.os.Process.myPid();
            _IDArray[0] = _CurrentPID;
            _ActivityManagerRef = (ActivityManager) _CurrentContext.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }


    private Context _CurrentContext;
    private ActivityManager _ActivityManagerRef;
    private Debug.MemoryInfo _MemoryInfo;//首次初始化放在第一次调用位置
    private int _CurrentPID;
    private int[] _IDArray;


    //一般的Debug.Info获取
    public int GetAppTotalMemByDebugInfo(){
        // Ensures the shared MemoryInfo exists; each call overwrites its fields and returns the
        // total PSS in kilobytes.
        _CheckSetupMemObj();
        Debug.getMemoryInfo(_MemoryInfo);
        return _MemoryInfo.getTotalPss();
    }
    //Linux下进入SMap文件获取TOTAL PSS 使用JNI本地的
    public int GetLinuxMemInSMapsFile(){
        return GetMemoryInSmapsJNI();
    }
    public int GetLinuxMemInStatmFile(){
        return GetMemoryInStatmJNI();
    }



    //检测并初始化MemoryInfo
    private void _CheckSetupMemObj(){
        if(_MemoryInfo == null){
            Log.d("YYTag","SetupMemObj");
            _MemoryInfo = new Debug.MemoryInfo();
        }
    }


    /**SMap文件的Total PSS值获取Native方法*/
    public native int GetMemoryInSmapsJNI();
    /**Linux的Statm文件值获取Native方法*/
    public native int GetMemoryInStatmJNI();
    /**测试函数*/
    public native String TestStringFromJNI();
    /**测试函数*/
    public native int TestIntFromJNI();

    public int GetTestIntFromJNI(){
        return TestIntFromJNI();
    }

}
