package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "get code" button of the SMS login: after a code is sent it counts 60 seconds down and
 * stays disabled until it may be asked again.
 */
public class VerificationCodeView extends TextView {
    private static final int SECONDS = 60;
    private CharSequence label;
    private CountDownTimer timer;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        cancelCountDown();
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void cancelCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            reset();
        }
    }

    private void reset() {
        if (label != null) {
            setText(label);
        }
        setEnabled(true);
    }
}
