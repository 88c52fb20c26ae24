/*
 * Draws a single straight stroke through the middle of the view, as either a solid line or a row
 * of round dots. init reads color, thickness and orientation from the DottedLineView XML
 * attributes and configures one shared Paint. onLayout records the view size, and onDraw rebuilds
 * the Path from that size on every pass before stroking it.
 */
package com.telvetec.ralbetia.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telvetec.ralbetia.sdk.R;

public class DottedLineView extends View {
    private int mOrientation;
    /**
     * True only when the dotDiameter attribute is present; it selects the round-dot dash effect in
     * onDraw.
     */
    private boolean isDot;
    private Paint paint;
    private int mWidth;
    private Path path;
    private int mHeight;
    private PathEffect effects;

    public DottedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOrientation = LinearLayout.VERTICAL;
        init(context, attrs);
    }

    public DottedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mOrientation = LinearLayout.VERTICAL;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.path = new Path();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DottedLineView, 0, 0);

        try {
            // The default 1 is the value of LinearLayout.VERTICAL, so a view without the attribute
            // draws a horizontal stroke.
            int orientation = a.getInt(R.styleable.DottedLineView_orientation, 1);

            this.mOrientation = orientation;
            this.paint.setColor(a.getColor(R.styleable.DottedLineView_paintColor, Color.CYAN));

            // -1 marks the attribute as absent. In that case the width comes from lineWidth, which
            // defaults to 50 pixels.
            float dotDiameter = a.getDimension(R.styleable.DottedLineView_dotDiameter, -1.0F);
            this.isDot = dotDiameter != -1.0F;

            if (this.isDot)
                this.paint.setStrokeWidth(dotDiameter);
            else {
                this.paint.setStrokeWidth(a.getDimension(R.styleable.DottedLineView_lineWidth, 50.0F));
            }
        } finally {
            a.recycle();
        }
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.mWidth = right - left;
        this.mHeight = bottom - top;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both sizes are 0 until the first layout pass, so nothing is drawn before then.
        if ((this.mWidth != 0) && (this.mHeight != 0)) {
            float widthDot = this.paint.getStrokeWidth();

            // The effect is built once and reused. Each 0.1-pixel dash gets a round cap and so
            // renders as a circle as wide as the stroke, followed by a gap of twice that width.
            // For example, a 10-pixel diameter places dot centres about 20.1 pixels apart.
            if ((this.effects == null) && (this.isDot)) {
                float roundWidth = widthDot * 2.0F;
                this.effects = new DashPathEffect(new float[]{0.1F, roundWidth, 0.1F, roundWidth}, 0.0F);
                this.paint.setPathEffect(this.effects);
            }

            this.path.reset();
            // HORIZONTAL draws a vertical stroke down the horizontal centre; any other value draws
            // a horizontal stroke across the vertical centre.
            if (this.mOrientation == LinearLayout.HORIZONTAL) {
                this.path.moveTo(this.mWidth / 2.0F, 0.0F);
                this.path.lineTo(this.mWidth / 2.0F, this.mHeight);
                canvas.drawPath(this.path, this.paint);
            } else {
                this.path.moveTo(0.0F, this.mHeight / 2.0F);
                this.path.lineTo(this.mWidth, this.mHeight / 2.0F);
                canvas.drawPath(this.path, this.paint);
            }
        }
    }
}
