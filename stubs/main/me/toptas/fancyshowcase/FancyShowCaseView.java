// Plain stand-in for FancyShowCaseView's me.toptas.fancyshowcase.FancyShowCaseView (library not served here);
// own code written from the app's callers, only the members they call. show() adds a dimmed overlay with a
// hole (and border) around the focused view to the activity's decor view, holding the title or the custom
// view; a click on it removes it.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public class FancyShowCaseView extends FrameLayout {
    private final Builder b;
    private final RectF focusRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable onDismissed;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        b = builder;
        setWillNotDraw(false);
        setFitsSystemWindows(b.fitSystemWindows);
        setOnClickListener(v -> hide());
    }

    public int getFocusCenterY() {
        return (int) focusRect.centerY();
    }

    void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) b.activity.getWindow().getDecorView();
        if (b.focusView != null) {
            int[] at = new int[2];
            b.focusView.getLocationInWindow(at);
            focusRect.set(at[0], at[1], at[0] + b.focusView.getWidth(), at[1] + b.focusView.getHeight());
        }
        if (b.customViewRes != 0) {
            View custom = LayoutInflater.from(b.activity).inflate(b.customViewRes, this, false);
            addView(custom);
            if (b.inflateListener != null) b.inflateListener.onViewInflated(custom);
        } else if (b.title != null) {
            TextView title = new TextView(b.activity);
            title.setText(b.title);
            title.setTextColor(Color.WHITE);
            title.setGravity(Gravity.CENTER);
            if (b.titleStyle != 0) title.setTextAppearance(b.titleStyle);
            if (b.titleSize > 0) title.setTextSize(b.titleSizeUnit, b.titleSize);
            int pad = (int) (24 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            int gravity = b.titleGravity;
            if (b.autoTextPosition && b.focusView != null)
                gravity = focusRect.centerY() < decor.getHeight() / 2f ? Gravity.BOTTOM : Gravity.TOP;
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    gravity | Gravity.CENTER_HORIZONTAL));
        }
        decor.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (onDismissed != null) onDismissed.run();
    }

    private void addFocus(Path path) {
        if (b.focusShape == FocusShape.CIRCLE) {
            float radius = (float) (Math.max(focusRect.width(), focusRect.height()) / 2 * b.focusCircleRadiusFactor);
            path.addCircle(focusRect.centerX(), focusRect.centerY(), radius, Path.Direction.CW);
        } else {
            path.addRoundRect(focusRect, b.roundRectRadius, b.roundRectRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path overlay = new Path();
        overlay.setFillType(Path.FillType.EVEN_ODD);
        overlay.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (b.focusView != null) addFocus(overlay);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(b.backgroundColor);
        canvas.drawPath(overlay, paint);
        if (b.focusView != null && b.focusBorderSize > 0) {
            Path border = new Path();
            addFocus(border);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(b.focusBorderSize);
            paint.setColor(b.focusBorderColor);
            canvas.drawPath(border, paint);
        }
    }

    public static class Builder {
        private final Activity activity;
        private View focusView;
        private String title;
        private int titleSize, titleSizeUnit, titleStyle;
        private int titleGravity = Gravity.CENTER;
        private int focusBorderColor, focusBorderSize;
        private boolean autoTextPosition, fitSystemWindows;
        private FocusShape focusShape = FocusShape.CIRCLE;
        private int roundRectRadius = 15;
        private double focusCircleRadiusFactor = 1;
        private int backgroundColor = 0xB3000000;
        private int customViewRes;
        private OnViewInflateListener inflateListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleSize(int size, int unit) {
            titleSize = size;
            titleSizeUnit = unit;
            return this;
        }

        public Builder titleStyle(int style, int gravity) {
            titleStyle = style;
            titleGravity = gravity;
            return this;
        }

        public Builder titleGravity(int gravity) {
            titleGravity = gravity;
            return this;
        }

        public Builder focusBorderColor(int color) {
            focusBorderColor = color;
            return this;
        }

        public Builder focusBorderSize(int size) {
            focusBorderSize = size;
            return this;
        }

        // The stand-in has no focus animation
        public Builder disableFocusAnimation() {
            return this;
        }

        public Builder enableAutoTextPosition() {
            autoTextPosition = true;
            return this;
        }

        public Builder fitSystemWindows(boolean fit) {
            fitSystemWindows = fit;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            focusShape = shape;
            return this;
        }

        public Builder roundRectRadius(int radius) {
            roundRectRadius = radius;
            return this;
        }

        public Builder focusCircleRadiusFactor(double factor) {
            focusCircleRadiusFactor = factor;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            customViewRes = layoutRes;
            inflateListener = listener;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
