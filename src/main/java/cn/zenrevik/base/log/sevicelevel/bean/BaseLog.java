/*
 * Holds the device, user and app context shared by the log records that extend it, and formats it
 * as one pipe-separated line of KEY:value pairs, opening with the action name. Subclasses supply
 * getActionName and usually override getContent to append their own fields after this base text.
 * Values are filled in through setters before getContent is called; StringBuilder renders any
 * unset String field as the text "null".
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseLog extends LogContent {
    /**
     * One formatter shared by all instances, used for both the event time and the birthday.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS");
    private long time;
    private String packTime;
    private String deviceType;
    private String device;
    private String osVersion;
    private String cpu;
    private String memory;
    private String responseRate;
    private String userId;
    private String from;
    private String source;
    private String appVersion;
    private int versionCode;
    /**
     * -1 is what SEX prints when no other value is assigned.
     */
    private int sex = -1;
    private double latitude;
    private double longitude;
    private String ranId;
    private String imei;
    private String deviceId;
    private String androidId;
    /**
     * Defaults to empty so IDBUNBER prints blank rather than "null"; phone and username below
     * follow the same rule.
     */
    private String idNumber = "";
    private String ui;
    /**
     * A null birthday prints as an empty BIRTHDAY value instead of a formatted date.
     */
    private Date birthday = null;
    private String phone = "";
    private String username = "";
    private String netType;
    private String ip;
    private String province;
    private String city;
    private String district;

    /**
     * Supplies the ACT value that opens the record; subclasses derive it from their type or return
     * a constant.
     */
    public abstract String getActionName();

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    @Override
    public String getContent() {
        // Fields are written in a fixed order, each as |KEY:value, and subclasses append after the
        // final LOC field.
        String user_id = userId;
        StringBuilder sb = new StringBuilder();
        sb.append("ACT:").append(getActionName());
        // time is epoch milliseconds; left unset it is 0, which formats as the epoch start in the
        // device's default time zone.
        sb.append("|CT:").append(DATE_FORMAT.format(new Date(time)));
        sb.append("|FROM:").append(from);
        sb.append("|SRC:").append(source);
        sb.append("|VER:").append(appVersion);
        sb.append("|VER_CODE:").append(versionCode);
        sb.append("|PACKTIME:").append(packTime);
        // PLAT and PROD are the same constants in every record.
        sb.append("|PLAT:").append("ar");
        sb.append("|PROD:").append("kwcar");
        // Package name and signature digest are read from DeviceUtils on each call rather than
        // stored in the log.
        sb.append("|PACKAGENAME:").append(DeviceUtils.getPackageName());
        sb.append("|PACKAGESIGN:").append(DeviceUtils.getSignatureSha1());
        sb.append("|DEVTYPE:").append(deviceType);
        sb.append("|DEV:").append(device);
        sb.append("|OSV:").append(osVersion);
        sb.append("|CPU:").append(cpu);
        sb.append("|MEM:").append(memory);

        sb.append("|RR:").append(responseRate);
        sb.append("|IMEI:").append(imei);

        sb.append("|U:").append(user_id);
        sb.append("|DEVID:").append(deviceId);
        sb.append("|ANDROID_ID:").append(androidId);
        sb.append("|RANID:").append(ranId).append("|UI:").append(ui);
        sb.append("|USERNAME:").append(username);
        sb.append("|BIRTHDAY:").append((birthday == null ? "" : DATE_FORMAT.format(birthday)));
        sb.append("|SEX:").append(sex);
        sb.append("|IDBUNBER:").append(idNumber);
        sb.append("|PHONE:").append(phone);
        sb.append("|NE_TYPE:").append(netType);
        sb.append("|CIP:").append(ip);
        sb.append("|PROVINCE:").append(province);
        sb.append("|CITY:").append(city);
        sb.append("|DISTRICT:").append(district);
        // Latitude and longitude share one LOC field joined by ';', e.g. 30.5 and 114.3 give
        // "|LOC:30.5;114.3"; unset they print 0.0;0.0.
        sb.append("|LOC:").append(latitude);
        sb.append(";").append(longitude);

        return sb.toString();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * Milliseconds since the epoch, later formatted as CT.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setPackTime(String packTime) {
        this.packTime = packTime;
    }

    public void setRanId(String ranId) {
        this.ranId = ranId;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
