/*
 * Stores the switches and free-mode numbers as a mutable bean. Every getter returns exactly what
 * its setter last received, with no checks, defaults or derived values. Nothing here combines the
 * switches into one decision, so each caller reads and interprets the fields it needs.
 */
package app.model;

/**
 * Pay and free-mode switches of the VIP info answer.
 */
public class FreeModeConfig {
    /**
     * The switches are plain ints, not booleans, so a caller must compare against the number it
     * treats as on; any switch never set reads as 0.
     */
    private int payVipSuperSwitch;
    private int payContentDigestAlbumSwitch;
    private int contentSwitch;
    private int payContent501Switch;
    private int payContentTingShuSwitch;
    private int payContentVinylSwitch;
    private int payVipVehicleSwitch;
    private int payVipCustomSwitch;
    /**
     * status is an int kept apart from the switches above and is not derived from them.
     */
    private int status;
    /**
     * vipState is the only String among these fields, so it is null rather than 0 when never set,
     * and it must be compared as text.
     */
    private String vipState;
    private int freeModeSwitch;
    /**
     * bubble is another bare int with no meaning defined in this class.
     */
    private int bubble;
    /**
     * freeStart, freeDuration and freeMax are ints with no unit or range stated here. The class
     * never checks them against one another or against zero, so callers get whatever values were
     * set.
     */
    private int freeStart;
    private int freeDuration;
    private int freeMax;

    public int getPayVipSuperSwitch() {
        return payVipSuperSwitch;
    }

    public void setPayVipSuperSwitch(int payVipSuperSwitch) {
        this.payVipSuperSwitch = payVipSuperSwitch;
    }

    public int getPayContentDigestAlbumSwitch() {
        return payContentDigestAlbumSwitch;
    }

    public void setPayContentDigestAlbumSwitch(int payContentDigestAlbumSwitch) {
        this.payContentDigestAlbumSwitch = payContentDigestAlbumSwitch;
    }

    public int getContentSwitch() {
        return contentSwitch;
    }

    public void setContentSwitch(int contentSwitch) {
        this.contentSwitch = contentSwitch;
    }

    public int getPayContent501Switch() {
        return payContent501Switch;
    }

    public void setPayContent501Switch(int payContent501Switch) {
        this.payContent501Switch = payContent501Switch;
    }

    public int getPayContentTingShuSwitch() {
        return payContentTingShuSwitch;
    }

    public void setPayContentTingShuSwitch(int payContentTingShuSwitch) {
        this.payContentTingShuSwitch = payContentTingShuSwitch;
    }

    public int getPayContentVinylSwitch() {
        return payContentVinylSwitch;
    }

    public void setPayContentVinylSwitch(int payContentVinylSwitch) {
        this.payContentVinylSwitch = payContentVinylSwitch;
    }

    public int getPayVipVehicleSwitch() {
        return payVipVehicleSwitch;
    }

    public void setPayVipVehicleSwitch(int payVipVehicleSwitch) {
        this.payVipVehicleSwitch = payVipVehicleSwitch;
    }

    public int getPayVipCustomSwitch() {
        return payVipCustomSwitch;
    }

    public void setPayVipCustomSwitch(int payVipCustomSwitch) {
        this.payVipCustomSwitch = payVipCustomSwitch;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVipState() {
        return vipState;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    public int getFreeModeSwitch() {
        return freeModeSwitch;
    }

    public void setFreeModeSwitch(int freeModeSwitch) {
        this.freeModeSwitch = freeModeSwitch;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public int getFreeStart() {
        return freeStart;
    }

    public void setFreeStart(int freeStart) {
        this.freeStart = freeStart;
    }

    public int getFreeDuration() {
        return freeDuration;
    }

    public void setFreeDuration(int freeDuration) {
        this.freeDuration = freeDuration;
    }

    public int getFreeMax() {
        return freeMax;
    }

    public void setFreeMax(int freeMax) {
        this.freeMax = freeMax;
    }
}
