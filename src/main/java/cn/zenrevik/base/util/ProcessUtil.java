/*
 * Finds the current process's name and compares it with the package name to tell the main process
 * apart. getProcessName tries three sources in order: /proc/[pid]/cmdline, reflection on the
 * Application, and then ActivityManager's running-process list. It stores the result in a static
 * field. isMainProcess reuses that field when it already holds a name, so an earlier
 * getProcessName call saves the ActivityManager query.
 */
package cn.zenrevik.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.zenrevik.application.App;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/*
 * 判断应用进程的通用方法
 * */
public class ProcessUtil {
    /**
     * Shared cache. getProcessName overwrites it on every call, and isMainProcess reads it and
     * fills it lazily.
     */
    private static String processName;

    public static String getProcessName() {

        // Each source is tried only when the one before gave null or an empty name. If all three
        // fail, the method returns null.
        processName = readProcessNameFromCmdline();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = readProcessNameFromReflection();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        processName = getProcessNameByPid(App.getApplication(), android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        return null;
    }

    /**
     * Scans the running processes for a matching pid. A null context, a null list or no match all
     * return an empty string, never null.
     */
    public static String getProcessNameByPid(Context context, int pid) {

        if (context != null) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) {
                return "";
            }

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }

        return "";
    }

    /*
     * 从进程提供的cmdline接口中获取进程名称
     * */
    private static String readProcessNameFromCmdline() {
        BufferedReader mBufferedReader = null;
        try {
            // Only the first line is read, and its surrounding whitespace is trimmed. Any failure,
            // including a missing file, is printed and gives null. The reader is closed in every
            // case.
            mBufferedReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String name = mBufferedReader.readLine();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            }
            return name;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }

    /*
     * 通过反射获取进程名称
     * */
    private static String readProcessNameFromReflection() {
        String name = null;
        try {
            Application myApp = App.getApplication();
            // Walks from mLoadedApk to its mActivityThread and calls getProcessName on it.
            // getField finds only public fields, so a non-public mLoadedApk, like any other
            // reflective failure, gives null.
            Field loadedApkField = myApp.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(myApp);
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            name = (String) getProcessName.invoke(activityThread);

        } catch (Exception e) {
            name = null;
        }
        return name;
    }

    /*
     * 判断当前进程的名称是否与指定名称相同
     * @param context 应用上下文
     * @param processName 进程名称
     * */
    public static boolean isProcessNamed(Context context, String processName) {
        // Uses the ActivityManager lookup directly and skips the cache. An unknown pid compares an
        // empty string with processName.
        return getProcessNameByPid(context, android.os.Process.myPid()).equals(processName);
    }

    /*
     * 判断当前的应用进程是否是主进程
     * @param context 应用上下文
     * */
    public static boolean isMainProcess(Context context) {
        // Reuses the cached name when there is one; otherwise only the ActivityManager lookup is
        // tried.
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessNameByPid(context, android.os.Process.myPid());
        }
        String pkgName = null;
        if (context != null) {
            pkgName = context.getPackageName();
        }
        // A null context gives a null package name, and equals(null) is false, so the result is
        // false.
        return processName != null ? processName.equals(pkgName) : false;
    }

}
