package cn.zenrevik.base.bean;

/**
 * The signed-in user's account record: ids and session, names, picture, VIP level and login
 * state, as the login answers fill it and the account screens and requests read it.
 */
public class AppSettings {
    /** Login states (getSourceId): not signed in, signed in online, signed in offline from the saved account. */
    public static final int LEVEL_UNKNOWN = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_LOOP = 2;
    /** Login request types: auto login, password login, ..., mobile (SMS) login, QR login. */
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_LOSSLESS = 4;
    public static final int LEVEL_HIRES = 5;
    public static final int LEVEL_DOLBY = 6;
    /** How often a failed login is retried. */
    public static final int RETRY_COUNT = 3;
    /** Login types (getLoginType), kept in the "login_type" setting. */
    public static final String DEFAULT_LEVEL = "";
    public static final String TYPE_ARTIST = "account";
    public static final String TYPE_ALBUM = "qq";
    public static final String TYPE_PLAYLIST = "weixin";
    public static final String TYPE_CHART = "mobile";
    public static final String TYPE_RADIO = "radio";
    private String sid;
    private int uid;
    private String key;
    private String lyric;
    private String token;
    private String cover;
    private String url;
    private String extra;
    private String label;
    private boolean newUser;
    private String nickName;
    private String headPic;
    private String userName;
    private int level;
    private int vipLevel;
    private int mode;
    private int retryCount;
    private String loginType = "";
    private String birthday;
    private String pwdEmail;
    private String sysTag;
    private String constellation;
    private int followCount;
    private String resource;
    private int score;
    private String qrCode;
    private String passwordAnswer;
    private String registerTime;
    private String passwordQuestion;
    private String residentCity;
    private String address;
    private String fansCount;
    private int gender;
    private String qq;
    private String pwdPhone;
    private String signature;
    private String password;
    private String pic;
    private ResultCallback vipInfo;

    /** The user id (uid). */
    public int getTotal() {
        return uid;
    }

    public int getUserId() {
        return uid;
    }

    public int getUid() {
        return uid;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /** Resets the login type, e.g. to DEFAULT_LEVEL when the user goes offline. */
    public void reserveZCode(String loginType) {
        this.loginType = loginType;
    }

    /** Keeps the VIP level saved with the account. */
    public void reserveVCode(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /** The session id. */
    public String getDisplayName() {
        return sid;
    }

    public String getCover() {
        return cover;
    }

    /** The login type. */
    public String getName() {
        return loginType;
    }

    public String getExtra() {
        return extra;
    }

    /** The head picture URL over https. */
    public String getSecureUrl() {
        return url == null ? null : url.replaceFirst("^http:", "https:");
    }

    /** The login state: LEVEL_UNKNOWN, MODE_SINGLE or MODE_LOOP. */
    public int getSourceId() {
        return mode;
    }

    public void setSourceId(int mode) {
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    /** The SMS code of a mobile login (kept as lyric by loginByMobile). */
    public String getCode() {
        return lyric;
    }

    public AppSettings() {
    }

    /** A record for a password login: the user name and password. */
    public AppSettings(String name, String password) {
        this.extra = name;
        this.label = password;
        this.userName = name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /** The same as setUid. */
    public void setTotal(int uid) {
        this.uid = uid;
    }

    /** The same as setSid. */
    public void setDisplayName(String sid) {
        this.sid = sid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getSid() {
        return sid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Drops the record's earlier session; a mobile login sets the new one next. */
    public void refresh() {
        sid = null;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPwdEmail(String pwdEmail) {
        this.pwdEmail = pwdEmail;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public void setResidentCity(String residentCity) {
        this.residentCity = residentCity;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setPwdPhone(String pwdPhone) {
        this.pwdPhone = pwdPhone;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /** The VIP facts of the login answer. */
    public void setVipInfo(ResultCallback vipInfo) {
        this.vipInfo = vipInfo;
    }
}
