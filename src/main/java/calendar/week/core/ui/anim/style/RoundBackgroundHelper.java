/*
 * Builds a rounded background, either a gradient or a solid colour with an optional stroke, for a
 * view from its styled attributes, plus an optional pressed text colour. The constructor reads all
 * values once from the RoundTextView styleable. applyBackground then turns them into a state list
 * or ripple drawable and sets it on the view, shaping the two shared GradientDrawables through
 * setGradientBackground or setSolidBackground. Integer.MAX_VALUE marks a pressed colour left
 * unset, which falls back to its normal colour. setCornerRadiusDp changes the radius and applies
 * the background again.
 */
package calendar.week.core.ui.anim.style;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xy.calendar.weeks.R;

public class RoundBackgroundHelper {
    public Context context;
    // 普通状态背景
    public GradientDrawable normalDrawable = new GradientDrawable();
    // 按下状态背景
    public GradientDrawable pressedDrawable = new GradientDrawable();

    /**
     * Normal fill colour; the solid path uses it as read, including the default 0.
     */
    public int solidColor;
    /**
     * A gradient is drawn only when both colours are non-zero; if either stays at its default 0,
     * the solid colour path is taken.
     */
    public int gradientStartColor, gradientEndColor;
    public int pressedColor;
    public int gradientPressedStartColor, gradientPressedEndColor;

    /**
     * Uniform radius in pixels; it is used only while all four per-corner radii are 0.
     */
    public int cornerRadius;
    public int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    /**
     * Eight entries, one x and y radius pair per corner, refilled by both background setters
     * before each setCornerRadii call.
     */
    public float[] cornerRadii = new float[8];

    public int strokeWidth, strokeColor;
    public int dashGap, dashWidth;
    public int pressedStrokeColor;

    /**
     * Defaults to true; on the solid path it selects a RippleDrawable instead of a pressed state
     * drawable.
     */
    public boolean useSelector;
    public View view;

    public boolean useRipple;
    public boolean checkable;
    public int textPressedColor;

    public RoundBackgroundHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;

        // The indices passed to the getters below are positions in this styleable array, so they
        // must match the order in which the styleable is declared.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        solidColor = ta.getColor(0, 0);
        gradientStartColor = ta.getColor(5, 0);
        gradientEndColor = ta.getColor(1, 0);
        // Integer.MAX_VALUE as the default lets pressedOr tell an unset pressed colour apart from
        // any real colour, including 0.
        pressedColor = ta.getColor(2, Integer.MAX_VALUE);
        gradientPressedStartColor = ta.getColor(4, Integer.MAX_VALUE);
        gradientPressedEndColor = ta.getColor(3, Integer.MAX_VALUE);

        cornerRadius = ta.getDimensionPixelSize(6, 0);

        strokeWidth = ta.getDimensionPixelSize(18, 0);
        strokeColor = ta.getColor(14, 0);
        pressedStrokeColor = ta.getColor(17, Integer.MAX_VALUE);

        dashGap = ta.getDimensionPixelSize(15, 0);
        dashWidth = ta.getDimensionPixelSize(16, 0);

        textPressedColor = ta.getColor(19, Integer.MAX_VALUE);

        // 水波纹
        useRipple = ta.getBoolean(11, false);
        checkable = ta.getBoolean(13, false);
        // 上左下右圆角半径
        topLeftRadius = ta.getDimensionPixelSize(9, 0);
        topRightRadius = ta.getDimensionPixelSize(10, 0);
        bottomLeftRadius = ta.getDimensionPixelSize(7, 0);
        bottomRightRadius = ta.getDimensionPixelSize(8, 0);

        useSelector = ta.getBoolean(12, true);

        // Recycle only after every value has been read, because the TypedArray must not be used
        // after this call.
        ta.recycle();
    }

    /**
     * Picks one of four paths, by useSelector and by whether both gradient colours are non-zero.
     * The gradient paths and the non-selector solid path build a StateListDrawable, adding a
     * pressed drawable only when some pressed value is set. The selector solid path wraps
     * normalDrawable in a RippleDrawable. Each call reshapes the same two drawables, so calling it
     * again after changing fields restyles the view.
     */
    @SuppressLint("ObsoleteSdkInt")
    public void applyBackground() {
        StateListDrawable bg = new StateListDrawable();
        if (useSelector) {
            if (gradientStartColor != 0 && gradientEndColor != 0) {
                // 普通状态
                setGradientBackground(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                bg.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);

                // 按下状态
                if ((gradientPressedStartColor != Integer.MAX_VALUE && gradientPressedEndColor != Integer.MAX_VALUE)
                        || pressedStrokeColor != Integer.MAX_VALUE) {
                    // Example: only pressedStrokeColor is set, so pressedOr keeps the normal
                    // gradient colours for the pressed drawable and only the stroke colour
                    // changes.
                    setGradientBackground(pressedDrawable, pressedOr(gradientPressedStartColor, gradientStartColor),
                            pressedOr(gradientPressedEndColor, gradientEndColor), pressedOr(pressedStrokeColor, strokeColor));
                    bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
                view.setBackground(bg); // API16+
            } else {
                // 普通状态
                setSolidBackground(normalDrawable, solidColor, strokeColor);

                // On this path the pressed look comes from a RippleDrawable instead of a state
                // list. Pressed, focused and activated use pressedColor (solidColor when it is
                // unset), and every other state uses solidColor.
                int pColor = pressedOr(pressedColor, solidColor);
                // Order matters because ColorStateList uses the first entry that matches, and the
                // empty set matches every state, so it must stay last as the fallback.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                };

                int[] colors = new int[]{pColor, pColor, pColor, solidColor};
                // With a null mask the ripple is bounded by the content layer, normalDrawable,
                // which gives it the same rounded shape.
                RippleDrawable rippleDrawable = new RippleDrawable(new ColorStateList(states, colors), normalDrawable, null);
                view.setBackground(rippleDrawable);
            }

        } else {
            // With useSelector false, the gradient path is the same as above, but the solid path
            // uses a pressed state drawable instead of a ripple.
            if (gradientStartColor != 0 && gradientEndColor != 0) {
                // 普通状态
                setGradientBackground(normalDrawable, gradientStartColor, gradientEndColor, strokeColor);
                bg.addState(new int[] {-android.R.attr.state_pressed}, normalDrawable);

                // 按下状态
                if ((gradientPressedStartColor != Integer.MAX_VALUE && gradientPressedEndColor != Integer.MAX_VALUE)
                        || pressedStrokeColor != Integer.MAX_VALUE) {
                    setGradientBackground(pressedDrawable, pressedOr(gradientPressedStartColor, gradientStartColor),
                            pressedOr(gradientPressedEndColor, gradientEndColor), pressedOr(pressedStrokeColor, strokeColor));
                    bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }

            } else {
                // 普通状态
                setSolidBackground(normalDrawable, solidColor, strokeColor);
                bg.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
                // 按下状态
                if (pressedColor != Integer.MAX_VALUE || pressedStrokeColor != Integer.MAX_VALUE) {
                    // Example: pressedColor unset and pressedStrokeColor set, so the pressed fill
                    // stays solidColor and only the stroke colour changes.
                    setSolidBackground(pressedDrawable, pressedOr(pressedColor, solidColor), pressedOr(pressedStrokeColor, strokeColor));
                    bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                }
            }
            view.setBackground(bg); // API16+
        }

        // 文字颜色按下处理
        if (view instanceof android.widget.TextView && textPressedColor != Integer.MAX_VALUE) {
            TextView textView = (TextView) view;
            ColorStateList textColors = textView.getTextColors();
            int[][] states2 = new int[][] {
                    new int[]{-android.R.attr.state_pressed},
                    new int[]{android.R.attr.state_pressed}
            };
            // The not-pressed entry keeps the view's current default text colour; other states in
            // the existing colour list are not carried over.
            int[] colors2 = new int[] {textColors.getDefaultColor(), textPressedColor};
            ColorStateList textColorStateList = new ColorStateList(states2, colors2);
            textView.setTextColor(textColorStateList);
        }
    }

    // A pressed colour left unset falls back to its normal value.
    private static int pressedOr(int pressedColor, int normalColor) {
        // Example: pressedOr(Integer.MAX_VALUE, 0xFF000000) returns 0xFF000000, while any other
        // first argument is returned unchanged.
        return pressedColor == Integer.MAX_VALUE ? normalColor : pressedColor;
    }

    /**
     * Fills the drawable from startColor on the left to endColor on the right. Its corner and
     * stroke handling is the same as in setSolidBackground.
     */
    public final void setGradientBackground(GradientDrawable drawable, int startColor, int endColor, int strokeColor) {
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setColors(new int[] {startColor, endColor});

        // 支持每一个圆角设置
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // 顺时针 上左 上右 下右 下左
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;

            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;

            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;

            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            // Any non-zero corner selects this branch; corners left at 0 then stay square and
            // cornerRadius is ignored.
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        // A dashWidth of 0, the default, draws a solid stroke line.
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    public final void setSolidBackground(GradientDrawable drawable, int color, int strokeColor) {
        // Single fill colour; the corner and stroke handling below match setGradientBackground.
        drawable.setColor(color);
        // 支持每一个圆角设置
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // 顺时针 上左 上右 下右 下左
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;

            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;

            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;

            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    /**
     * Changes only cornerRadius, so it has no visible effect while any per-corner radius is
     * non-zero.
     */
    public void setCornerRadiusDp(int radius) {
        // Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, which truncates to 28 px.
        this.cornerRadius = (int) (radius * context.getResources().getDisplayMetrics().density + 0.5f);
        applyBackground();
    }
}
