/*
 * Shows a countdown on a button: the constructor builds the timer, start() disables the button and
 * runs it, each tick writes the remaining seconds in red, and when time runs out the button is
 * re-enabled, gets defaultString back and the optional listener is called. The listener field is
 * read only when the timer finishes, so it can be set before or after start().
 */
package draroren.com.shopbank.myview;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;

/**
 * 按钮倒计时的帮助类
 */

public class CountDownButtonHelper {
    private CountDownTimer countDownTimer;
    private Button button;
    private OnFinishListener listener;

    public interface OnFinishListener {
        public void finish();
    }

    /**
     * maxSecond and countDownInterval are in seconds; the interval is shortened by 10 ms so each
     * tick fires a little early rather than late.
     */
    public CountDownButtonHelper(final Button button, final String defaultString, int maxSecond, int countDownInterval) {
        this.button = button;

        // 传入的参数单位是秒,乘以1000转换成毫秒
        countDownTimer = new CountDownTimer(maxSecond * 1000, countDownInterval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before dividing keeps a tick that arrives slightly early from
                // showing one second too few, e.g. 58990 ms left gives 59005 / 1000 = 59 rather
                // than 58.
                button.setText((millisUntilFinished + 15) / 1000 + "秒");
                // The span is built from the text just set, so the whole label, digits and suffix,
                // is coloured red.
                Spannable span = new SpannableString(button.getText().toString());
                span.setSpan(new ForegroundColorSpan(Color.RED), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                button.setText(span);
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);

            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        countDownTimer.start();
    }


    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
