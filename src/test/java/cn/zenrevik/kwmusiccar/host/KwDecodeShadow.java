package cn.zenrevik.kwmusiccar.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.zenrevik.common.utils.KwDecode;

/**
 * The host's stand-in for the device's native {@code kwinfodecode} library (KwDecode's native
 * methods), which the tree lacks. It decodes nothing: the text is handed back as it is, since the
 * stand-in server sends its answers plain. Registered for every run in robolectric.properties
 * ({@code shadows=}).
 */
@Implements(KwDecode.class)
public class KwDecodeShadow {

    /** The text as it came. */
    @Implementation
    protected static String Kwdecode(String text) {
        return text;
    }
}
