/*
 * Uses reflection to detach views that belong to one context from the system input method manager,
 * only on API levels 19 through 23. After the proxy hook, the version check and the null checks,
 * it tries three private field names in turn. It nulls each field that holds a View whose context
 * is the very same object that was passed in.
 */
package cn.zenrevik.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.lang.reflect.Field;

/**
 * 修复InputMethodManager导致的View内存泄露问题
 * 通过反射清理InputMethodManager中持有的View引用
 */
public class InputMethodLeakFixer {

    /**
     * 修复InputMethodManager内存泄露
     * @param context Activity或Service的Context
     */
    @SuppressLint("BlockedPrivateApi")
    public static void fixInputMethodLeak(Context context) {
      byte[] switches = SwordSwitches.switches1;
      if (switches != null && (switches[93] >> 4 & 1) > 0
          && SwordProxy.proxyOneArg(context, null, 749).isSupported) {
        return;
      }

        // 仅处理Android 4.4到6.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ||
            Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        if (context == null) {
            return;
        }

        // 获取InputMethodManager实例
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // 需要清理的View引用字段列表
        String[] viewFields = {
            "mCurRootView",
            "mServedView",
            "mNextServedView"
        };

        for (String fieldName : viewFields) {
            try {
                // getDeclaredField searches only the runtime class, not its superclasses. A
                // missing field throws NoSuchFieldException, which the catch below absorbs so the
                // next name is still tried.
                Field field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object value = field.get(imm);
                if (value instanceof View) {
                    View viewValue = (View) value;
                    // 检查View的Context是否与当前传入的Context相同
                    if (viewValue.getContext() == context) {
                        // 清空字段引用
                        field.set(imm, null);
                    }
                    // 继续检查下一个View字段
                    continue;
                }
            } catch (Throwable throwable) {
                // A failure on one field is printed and skipped, and the remaining fields are
                // still processed.
                throwable.printStackTrace();
            }
        }
    }
}
