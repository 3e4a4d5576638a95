/*
 * Identifies a drawable resource inside a skin pack so that image loading can cache it under a
 * string key. The key combines the pack's name and version with the resource id, so the same id in
 * another pack or another pack version yields a different key.
 */
package cn.zenrevik.base.imageloader.glide;

import cn.zenrevik.mod.skin.SkinPack;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

/**
 * glide读取skinpack里面的资源,newkey的标识
 */
public class SkinResourceId {
    private int  resId;
    private SkinPack skinPack;

    public SkinResourceId(int resId, SkinPack skinPack) {
        this.resId = resId;
        this.skinPack = skinPack;
    }

    public int getResId() {
        return resId;
    }

    public SkinPack getSkinPack() {
        return skinPack;
    }

    /**
     * When bit 1 of switch entry 23 is set and SwordProxy reports the call as supported, its
     * result replaces the built key. Otherwise, for example, name "dark", version 3 and resId 42
     * give "dark-3-42", and a null pack gives "-42".
     */
    public String buildKey() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[23] >> 1 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 186);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        StringBuilder skinName = new StringBuilder();
        SkinPack skinPack = getSkinPack();
        if (skinPack != null) {
            skinName.append(skinPack.getName())
                    .append("-")
                    .append(skinPack.getVersion());
        }
        skinName.append("-")
                .append(resId);
        return skinName.toString();
    }

    @Override
    public String toString() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[25] >> 3 & 1) > 0) {
            SwordProxyResult proxy = SwordProxy.proxyOneArg(null, this, 204);
            if (proxy.isSupported) {
                return (String) proxy.result;
            }
        }
        return "SkinResourceId{" +
                "resId=" + resId +
                ", skinPack=" + skinPack +
                '}';
    }
}
