/*
 * Combines the cached app version key with the night-mode bits of the current configuration, so a
 * change of either the version or light and dark mode yields a different key. Only create builds
 * one, and the digest, equals and hashCode all cover both parts.
 */
package signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

/**
 * A key that combines the app version signature with the current night mode.
 */
public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key signature;

    private UiModeSignature(int uiMode, Key signature) {
        this.uiMode = uiMode;
        this.signature = signature;
    }

    /**
     * Returns a UiModeSignature.
     */
    @NonNull
    public static Key create(@NonNull Context context) {
        final Key versionSignature = AppVersionSignature.getVersionSignature(context);
        // Masking with UI_MODE_NIGHT_MASK drops the other uiMode bits, such as the UI mode type,
        // so only a night-mode change alters the key.
        final int uiMode =
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(uiMode, versionSignature);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        signature.updateDiskCacheKey(messageDigest);
        // The version bytes come first, then uiMode as four big-endian bytes in ByteBuffer's
        // default order.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof UiModeSignature) {
            final UiModeSignature other = (UiModeSignature) object;
            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(uiMode, signature.hashCode());
    }
}
