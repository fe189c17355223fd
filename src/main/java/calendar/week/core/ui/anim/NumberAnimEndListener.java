/*
 * Listens for the end of a number animation on a NumberAnimTextView, writes the view's prefix,
 * value and suffix into it, then calls the view's end listener when one is set.
 */
package calendar.week.core.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.xy.calendar.weeks.view.NumberAnimTextView;

/**
 * 数字动画结束的监听
 */
public class NumberAnimEndListener extends AnimatorListenerAdapter {
    public final NumberAnimTextView textView;

    public NumberAnimEndListener(NumberAnimTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 动画结束后设置为最终值
        String finalValue = textView.prefix + textView.value + textView.suffix;
        // Uses the view's stored value rather than the last animated frame, so the final text does
        // not depend on what formatValue produced for that frame.
        textView.setText(finalValue);
        if (textView.endListener != null) {
            textView.endListener.onEndListener();
        }
    }
}
