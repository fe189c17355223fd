/*
 * Runs on each frame of a number animation: it reads the animator's current value, formats it
 * through the view's formatValue, and shows it between the view's prefix and suffix.
 */
package calendar.week.core.ui.anim;

import android.animation.ValueAnimator;

import com.xy.calendar.weeks.view.NumberAnimTextView;

import java.math.BigDecimal;

/**
 * 数字动画更新时的监听
 */
public class NumberAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final NumberAnimTextView textView;

    public NumberAnimUpdateListener(NumberAnimTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce BigDecimal values; any other value type throws
        // ClassCastException.
        BigDecimal animatedValue = (BigDecimal) animation.getAnimatedValue();
        String value = (textView.prefix + textView.formatValue(animatedValue) + textView.suffix);
        textView.setText(value);
    }
}
