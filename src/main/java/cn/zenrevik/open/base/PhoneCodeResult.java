/*
 * Holds the reply to a phone verification code request: a status, a tm string and a message, all
 * filled through setters.
 */
package cn.zenrevik.open.base;

/**
 * 手机验证码
 */
public class PhoneCodeResult {
    private int status;
    private String tm;
    private String message;

    public String getTm() {
        return tm;
    }

    /**
     * Only a status of exactly 200 counts as success, so a fresh instance, with status 0, reads as
     * failed.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        return "PhoneCodeResult{" +
                "status=" + status +
                ", tm='" + tm + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
