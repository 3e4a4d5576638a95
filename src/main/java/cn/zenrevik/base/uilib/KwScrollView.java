/*
 * Saves and restores ScrollView state through its own SavedState wrapper, which adds an int
 * written after the parent state. On restore, a state that isn't this wrapper type is caught,
 * logged and replaced by a wrapper around the view's current parent state, so the parent restore
 * still gets a state it can read.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

public class KwScrollView extends ScrollView {

    public KwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[63] >> 2 & 1) > 0
                && SwordProxy.proxyOneArg(state, this, 507).isSupported) {
            return;
        }
        // A state from another class throws ClassCastException; it is caught and replaced with the
        // view's own current state rather than the incoming one.
        SavedState ss;
        try {
            ss = (SavedState) state;
            Log.e("devScro"   , "KwScrollView 强转");
        }
        catch (Exception e) {
            Log.e("devScro"   , "KwScrollView 强转异常");
            ss = new SavedState(super.onSaveInstanceState());
        }

        Log.e("devScro"   , "KwScrollView ss:" + (ss instanceof SavedState));
        // Only the wrapped parent state is restored; scrollPosition is not applied.
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        byte[] switches1 = SwordSwitches.switches1;
        if (switches1 != null && (switches1[65] >> 2 & 1) > 0) {
            SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 523);
            if (result.isSupported) {
                return (Parcelable) result.result;
            }
        }
        // Wrapping the parent state is what lets onRestoreInstanceState cast it back later.
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState);
    }

    protected  static class SavedState extends BaseSavedState {
        /**
         * Written after the parent state in writeToParcel and read in the same order in the Parcel
         * constructor; both sides must keep that order.
         */
        public int scrollPosition;

        public static final Parcelable.Creator<SavedState> CREATOR;

        static {
            // Parcelable needs this static CREATOR to rebuild SavedState instances from a Parcel.
            CREATOR = new Parcelable.Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    byte[] switches1 = SwordSwitches.switches1;
                    if (switches1 != null && (switches1[63] >> 5 & 1) > 0) {
                        SwordProxyResult result = SwordProxy.proxyOneArg(in, this, 510);
                        if (result.isSupported) {
                            return (SavedState) result.result;
                        }
                    }
                    // Reading goes through the Parcel constructor, which reads the parent state
                    // first and scrollPosition second.
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[63] >> 4 & 1) > 0
                    && SwordProxy.proxyMoreArgs(new Object[]{out, flags}, this, 509).isSupported) {
                return;
            }
            super.writeToParcel(out, flags);
            // This must stay after super.writeToParcel, matching the read order in the Parcel
            // constructor.
            out.writeInt(scrollPosition);
        }

        @Override
        public String toString() {
            byte[] switches1 = SwordSwitches.switches1;
            if (switches1 != null && (switches1[64] >> 5 & 1) > 0) {
                SwordProxyResult result = SwordProxy.proxyOneArg(null, this, 518);
                if (result.isSupported) {
                    return (String) result.result;
                }
            }
            // The hex identity hash separates instances in logs.
            return "ScrollView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " scrollPosition=" + scrollPosition + "}";
        }

        public SavedState(Parcel source) {
            super(source);
            scrollPosition = source.readInt();
        }
    }
}
