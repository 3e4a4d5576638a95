/*
 * Collects and caches process-wide app and device facts in static fields: package, signature,
 * version and channel strings, display metrics, total memory, CPU model and several persisted
 * identifiers. init must run once (it is synchronized and guarded by initialized) before callers
 * rely on the version, channel, device ID and vin code fields. readDisplayMetrics is a separate
 * call that needs an Activity. Identifiers are read from and written to ConfigStore under the
 * "appconfig" section, so they survive restarts. The getters for the android ID, vin code, CPU
 * model and short random ID fill their cache lazily when it is empty.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.log.LogFacade;
import cn.zenrevik.base.log.LogManager;
import cn.zenrevik.base.log.sevicelevel.bean.AppLog;
import cn.zenrevik.unkeep.base.utils.SignatureUtils;
import cn.zenrevik.base.config.ConfigStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.UUID;

public class AppConfig {

    /**
     * 短随机标识，取当前时间戳的前8位
     */
    private static String shortRandomId = "";
    /**
     * Set to a fixed constant in init; checkLatestInstallVersion compares it with the last stored
     * install version.
     */
    public static String appVersion = "";
    public static String versionName = "";
    public static String appTag = "";
    public static String appTagFull = "";
    /**
     * Written only by readDisplayMetrics; 0 until that call runs.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float density;
    public static float scaledDensity;
    public static int densityDpi;
    public static String packageName;
    /**
     * versionChanged and firstInstall are set by checkLatestInstallVersion during init, and at
     * most one of them becomes true per process.
     */
    public static boolean versionChanged = false;
    public static boolean firstInstall = false;
    private static String cpuModel;
    public static boolean debugFlag = false;//是否启用debug标记
    public static StringBuilder displayInfo = new StringBuilder();
    /**
     * Value from the first line of /proc/meminfo in kB; 0 means not yet read or the read failed.
     */
    public static long totalMemory;
    public static int invalidValue = -1;
    public static String installFileName;
    // K渠道号
    private static String vinCode;
    public static String channel = "unknown";
    public static int versionCode = 0;
    private static String signatureSha1;
    /**
     * Loaded by loadDeviceId, but getDeviceId overwrites it with the android ID on every call.
     */
    private static String deviceId;
    private static String androidId = "";
    /**
     * True when loadDeviceId found no stored ID and tried to create one, even if creation returned
     * null outside the main process.
     */
    private static boolean deviceIdCreated = false;
    public static String uuid;
    public static boolean initialized = false;
    

    /**
     * Passes the stored uid, possibly empty, to UidFetcher; getAppUid calls this when the stored
     * value is empty or "0".
     */
    public static void fetchAppUid() {
        String appUid = ConfigStore.getString("appconfig", "appuid", "");
        LogFacade.info("UidFetcher", "appUid = " + appUid);
        UidFetcher.fetchUid(appUid);
    }

    /**
     * Resolves in three tiers: the in-memory cache, then the "android_id" value in ConfigStore,
     * then a new 32-character hex UUID that is persisted so later processes reuse it. The value is
     * generated here and is not read from system settings.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = ConfigStore.getString("appconfig", "android_id", null);
        if (!TextUtils.isEmpty(androidId)) {
            LogFacade.logInfo("getAndroidId", "ANDROID_ID ConfMgr:" + androidId);
            return androidId;
        }
        String uuid = createUuid();
        androidId = uuid;
        ConfigStore.writeString("appconfig", "android_id", uuid, false);
        return androidId;
    }

    public static String getAppUid() {
        String appUid = ConfigStore.getString("appconfig", "appuid", "");
        // Returns the value read before the fetch, so a call that triggers fetchAppUid still
        // returns "" or "0".
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            fetchAppUid();
        }
        return appUid;
    }

    public static String getShortRandomId() {
        if (TextUtils.isEmpty(shortRandomId)) {
            ensureShortRandomId();
        }
        return shortRandomId;
    }

    public static boolean shouldUseVinCode() {
        return true;
    }

    /**
     * shouldUseVinCode always returns true, so this always returns the vin code and getDeviceId is
     * not reached.
     */
    public static String getDeviceKey() {
        if (shouldUseVinCode()) {
            return getVinCode();
        } else {
            return getDeviceId();
        }
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void readCpuFeatures() {
        try {
            InputStream file = new FileInputStream("/proc/cpuinfo");
            InputStreamReader inputReader = new InputStreamReader(file);
            BufferedReader bufReader = new BufferedReader(inputReader);
            try {
                String line;
                while ((line = bufReader.readLine()) != null) {
                    // Lines are expected as "key : value"; a line with no colon, or with more than
                    // one, is skipped.
                    String[] parts = line.split(":");
                    if (parts.length != 2) {
                        continue;
                    }
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    if (key.compareToIgnoreCase("Features") == 0) {
                        if (value.contains("neon")) {
                            continue;
                        }
                    }
                }
            } finally {
                bufReader.close();
                inputReader.close();
                file.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
    *
    * Method to return Cpu Model name
    *
    */
   public static String getCpuModel() {
       // Cached after the first successful parse; a failed read leaves it empty, so the next call
       // tries again.
       if (!TextUtils.isEmpty(cpuModel))
           return cpuModel;
       FileReader fstream = null;
       BufferedReader in = null;
       try {
           fstream = new FileReader("/proc/cpuinfo");
           in = new BufferedReader(fstream);
           // Takes the text after the first colon and whitespace on the first line only; e.g.
           // "Processor\t: AArch64 rev 4" gives "AArch64 rev 4". Only I/O exceptions are caught
           // here.
           cpuModel = in.readLine().split(":\\s+", 2)[1];
       }
       catch (FileNotFoundException e) {
           e.printStackTrace();
       }
       catch (IOException e) {
           e.printStackTrace();
       }
       finally {
           if (fstream != null) {
               try {
                   fstream.close();
               }
               catch (IOException e) {
                   e.printStackTrace();
               }
           }
           if (in != null) {
               try {
                   in.close();
               }
               catch (IOException e) {
                   e.printStackTrace();
               }
           }
       }
       return cpuModel;
   }


    public static String getPackageName() {
        return packageName;
    }

    public static long readTotalMemory() {
        // Cached once a positive value is read; a 0 result is read again on the next call.
        if (totalMemory > 0) {
            return totalMemory;
        }
        FileReader fr = null;
        BufferedReader buf = null;
        int count = 0;
        try {
            fr = new FileReader("/proc/meminfo");
            buf = new BufferedReader(fr, 1024);
            // Only the first line is parsed; e.g. "MemTotal:  3884012 kB" splits on whitespace
            // into [MemTotal:, 3884012, kB], and index 1 gives 3884012.
            String str = buf.readLine();
            if (str == null) {
                return 0;
            }
            String[] arrayOfString = str.split("\\s+");
            // Any parse error is swallowed below, and 0 is returned with totalMemory unchanged.
            count = Integer.valueOf(arrayOfString[1]).intValue();
            totalMemory = count;
        } catch (Throwable e) {
        } finally {
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (Throwable e) {
            }
        }
        LogFacade.logInfo("内存", "总内存：" + count);
        return count;
    }


    /**
     * 生成UUID
     */
    public static String generateUuid() {
        // Removing the four dashes leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获取K渠道号
     * vinCode 以渠道名加下划线为前缀
     */
    public static String getVinCode() {

        // Falls back to the stored value when initVinCode has not run yet; the result can still be
        // null.
        if (TextUtils.isEmpty(vinCode))
            vinCode = ConfigStore.getString("appconfig", "kuwo_vincode", null);
        LogFacade.logInfo("DeviceUtils",  "getVinCode:" + vinCode);
        return vinCode;
    }

    /**
     * Runs at most once per process; later calls return true at once without reading anything
     * again.
     */
    public static synchronized boolean init(Context context) {
        LogManager.info("DeviceUtils", "init :" + initialized);
        if (initialized) {
            return true;
        }
        try {
            packageName = context.getPackageName();
            // A failure here leaves packageName or signatureSha1 null and does not stop init.
            signatureSha1 = SignatureUtils.getSignature(context, packageName, "SHA1");
        } catch (Exception e) {
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // When AppInfo.isFlagS is false, the real package version is replaced by a fixed code
            // and name.
            if (AppInfo.isFlagS()) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            } else {
                versionCode = 2683;
                versionName = "2.6.8.3";
            }
            appVersion = "8.5.5.0";
            String sChannelPrefix = AppInfo.isFlagS() ? "" : "sdk_";
            appTag = "kwplayer_ar_" + appVersion;
            // This second assignment replaces the one above, so appTag ends with versionName or
            // with the fixed name, depending on the flag.
            appTag = "kwplayercar_ar_" + (AppInfo.isFlagS() ? versionName : "2.6.8.3");
            appTagFull = appTag;
            context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String tempChannel = sChannelPrefix + AppInfo.getChannel();
            // Example: appTagFull "T" and AppInfo channel "c" with the flag false give channel
            // "sdk_c" and installFileName "T_sdk_c.apk".
            installFileName = appTagFull + "_" + tempChannel;
            channel = tempChannel;

            installFileName = installFileName + ".apk";
            LogFacade.verbose("DeviceUtils", "install source:" + installFileName);
            int flags = pi.applicationInfo.flags;
            boolean isSystem = (0 != (flags & ApplicationInfo.FLAG_SYSTEM))
                    || (0 != (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));

        } catch (Exception e) {
            System.out.println(e);
        }

        // Must follow the version block, because it compares and stores appVersion.
        checkLatestInstallVersion();

        readCpuFeatures();
        totalMemory = AppConfig.readTotalMemory();
        LogFacade.logInfo("内存", "" + AppConfig.debugFlag);
        // Screen fields are logged as 0 unless readDisplayMetrics ran earlier.
        LogFacade.info("DeviceUtils", "screen width:" + screenWidth + " height:" + screenHeight + " density:" + density + " densitydpi:" + densityDpi);

        ensureShortRandomId();
        // initialized is set before the ID steps, so a later init call does not rerun loadDeviceId
        // or initVinCode if they throw.
        initialized = true;
        LogManager.info("DeviceUtils", "init = true");

        loadDeviceId();
        initVinCode();
        return true;
    }

    /**
     * Records appVersion under "latest_inst_ver": an empty stored value marks firstInstall, a
     * different one marks versionChanged, and an equal one leaves both false.
     */
    private static void checkLatestInstallVersion() {
        final String CONF_NAME = "appconfig";
        final String CONF_LATEST_INST_VER = "latest_inst_ver";
        String latestVersion = ConfigStore.getString(CONF_NAME, CONF_LATEST_INST_VER, null);
        if (TextUtils.isEmpty(latestVersion)) {
            ConfigStore.writeString(CONF_NAME, CONF_LATEST_INST_VER, appVersion, false);
            firstInstall = true;
        } else if (!latestVersion.equals(appVersion)) {
            ConfigStore.writeString(CONF_NAME, CONF_LATEST_INST_VER, appVersion, false);
            versionChanged = true;
        }
    }

    /**
     * Synchronized so that concurrent callers create the ID only once.
     */
    private synchronized static void ensureShortRandomId() {
        if (TextUtils.isEmpty(shortRandomId)) {

            StringBuilder p = new StringBuilder();
            p.append(System.currentTimeMillis());
            // The padding guarantees at least 8 characters before the cut; a 13-digit timestamp
            // such as 1234567890123 gives "12345678", so the padding only matters for shorter
            // timestamps.
            p.append("12345678");
            shortRandomId = p.toString().substring(0, 8);
        }
    }


    public static void readDisplayMetrics(Activity activity) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The longer edge becomes the width and the shorter the height, so the values are the
            // same in either orientation.
            screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
            screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
            density = dm.density;
            scaledDensity = dm.scaledDensity;
            LogFacade.info("DeviceUtils", "SCALED_DENSITY------------" + scaledDensity);
            densityDpi = dm.densityDpi;
            // Appends without clearing, so repeated calls accumulate several entries.
            displayInfo.append(dm.widthPixels).append("x").append(dm.heightPixels).append(",dDpi:").append(dm.densityDpi)
                    .append(",sDensity").append(dm.scaledDensity).append(",density:").append(dm.density);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    private static String createUuid() {
        return generateUuid();
    }

    public static boolean getDeviceIdCreated() {
        return deviceIdCreated;
    }

    /**
     * 生成唯一标识 DeviceID，随机数写入存储；非主进程返回 null
     */
    private static String createDeviceId() {
        // Outside the main process nothing is read or written and null is returned.
        if(!App.getInstance().isMainProcess()){
            return null;
        }
        String mDeviceId = ConfigStore.getString("appconfig", "ThisDeviceID", "");
        if (TextUtils.isEmpty(mDeviceId)) {
            Random rand = new Random(System.currentTimeMillis());

            StringBuilder deviceIdStr = new StringBuilder();
            // head is 1 to 4 (0 becomes 1) times 10000, and nextInt(head) + head lies in [head,
            // 2*head), so the first part has 5 digits; e.g. head 20000 gives 20000 to 39999.
            int head = rand.nextInt(5);
            head = head == 0 ? 1 : head;
            head = head * 10000;
            deviceIdStr.append((rand.nextInt(head) + head));
            // body is 500000 to 900000, and the second part lies in [body, 2*body), which is 6 or
            // 7 digits, so the whole ID has 11 or 12 digits.
            int body = (rand.nextInt(5) + 5) * 100000;
            deviceIdStr.append(rand.nextInt(body) + body);

            LogFacade.logInfo("DeviceUtils", "创建一个新的唯一标识：" + deviceIdStr.toString());
            LogManager.info("DeviceUtils", "sendAppLog" + AppLog.LogType.Install);
            // Stored before returning, so later loadDeviceId calls find it.
            writeDeviceId(deviceIdStr.toString());
            return deviceIdStr.toString();
        } else {
            return mDeviceId;
        }
    }

    /**
     * 读取设备唯一标识符
     */
    private static void loadDeviceId() {
        String id = ConfigStore.getString("appconfig", "ThisDeviceID", "");
        LogManager.info("DeviceUtils", "readDeviceId id: ");
        if (TextUtils.isEmpty(id)) {
            //如果本地存盘没有，则创建一个新的唯一标示
            deviceId = id = createDeviceId();
            deviceIdCreated = true;
        } else {
            deviceId = id;
        }
    }

    /**
     * 初始化渠道号
     */
    public static void initVinCode() {
        // Outside the main process the stored value is used as it is, possibly empty.
        String vinCode = ConfigStore.getString("appconfig", "kuwo_vincode", "");
        LogFacade.logInfo("DeviceUtils", "从数据库读取的vinCode 为：" + vinCode);
        if (App.getInstance().isMainProcess()) {
            int vinCodeVer = ConfigStore.getInt("appconfig", "kuwo_vincode_ver", 0);
            // A version flag of 0 (never written) or an empty code makes the App channel the
            // source.
            if (TextUtils.isEmpty(vinCode) || vinCodeVer == 0) {
                LogFacade.logInfo("DeviceUtils", "主进程，读取vincode");
                vinCode = App.getInstance().getChannel();
            }
            String appKey = App.getInstance().getAppKey();
            String channelMark = AppInfo.getChannel();
            if (!TextUtils.isEmpty(vinCode)) {
                LogFacade.logInfo("DeviceUtils", "vinCode 为：" + vinCode);
                // The prefix is added only when missing; with mark "m", "x" becomes "m_x", but
                // "mx" is kept as is because it already starts with the mark.
                if (!vinCode.startsWith(channelMark)) {
                    vinCode = channelMark + "_" + vinCode;
                }
                if (vinCode.equals(channelMark + "_" + appKey)) {//对于安装包，若读取出来的channel为apikey的值，则改为getChannel的值
                    vinCode = channelMark + "_" + App.getInstance().getChannel();
                    LogFacade.logInfo("DeviceUtils", "更新默认值后为：" + vinCode);
                }
                LogFacade.logInfo("DeviceUtils", "添加前缀之后vinCode 为：" + vinCode);
                // Writing version 1 makes later main-process starts keep the stored code instead
                // of reading the App channel again.
                ConfigStore.writeString("appconfig", "kuwo_vincode", vinCode, false);
                ConfigStore.writeInt("appconfig", "kuwo_vincode_ver", 1, false);
            }
        }
        // The local variable shadows the field, so the qualified name is needed to store the
        // result.
        AppConfig.vinCode = vinCode;
    }

    public static void writeDeviceId(String deviceId) {
        LogFacade.logInfo("DeviceUtils", "writeDeviceId: " + deviceId);
        ConfigStore.writeString("appconfig", "ThisDeviceID", deviceId, false);
    }

    public static String getDeviceId() {
        // Returns the android ID and replaces whatever loadDeviceId stored in deviceId.
        return deviceId = getAndroidId();
    }

    public static String getSignatureSha1() {
        return signatureSha1;
    }
}
