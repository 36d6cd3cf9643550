/*
 * Draws an optional foreground Drawable over a LinearLayoutCompat's children and background,
 * placed by a gravity within the view's bounds. The constructor reads the foreground, its gravity
 * and the padding flag from XML, and setForeground attaches the drawable as a callback.
 * onSizeChanged and onLayout raise boundsChanged; the next draw() then recomputes the drawable's
 * bounds once, and each draw paints it after super.draw. State, hotspot and jump calls are
 * forwarded so a stateful or ripple foreground reacts like the view's own background.
 */
package android.support.design.internal;

import android.support.design.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * LinearLayout which can place a Drawable atop its children.
 */
public class ForegroundLinearLayout extends LinearLayoutCompat {

    /**
     * Null means no foreground; draw() then paints only the inherited content.
     */
    private Drawable foreground;

    /**
     * Area that the gravity is applied within, reused on each recompute.
     */
    private final Rect insetBounds = new Rect();

    /**
     * Output of Gravity.apply, which becomes the drawable's bounds.
     */
    private final Rect drawBounds = new Rect();

    /**
     * FILL stretches the drawable across the whole area whatever its intrinsic size.
     */
    private int foregroundGravity = Gravity.FILL;

    /**
     * When true, draw() places the foreground over the full view from (0,0); when false, it uses
     * the area inside the padding.
     */
    protected boolean insidePadding = true;

    // Set when size or layout changed, so draw() recomputes the foreground bounds.
    boolean boundsChanged = false;

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout,
                defStyleAttr, 0);
        foregroundGravity = attributes.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity,
                foregroundGravity);
        // Only a present attribute is applied, so without one the foreground stays null and
        // setWillNotDraw is never called here.
        final Drawable d = attributes.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }
        insidePadding = attributes.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding,
                true);
        // The TypedArray is recycled only after every attribute has been read.
        attributes.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the children first puts the foreground on top of them.
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null) {
            if (boundsChanged) {
                // The flag is cleared before recomputing, so later frames reuse the stored bounds
                // until size or layout changes again.
                boundsChanged = false;
                final Rect selfBounds = this.insetBounds;
                final Rect overlayBounds = this.drawBounds;

                // Width and height come from the frame, so the area is in the view's own
                // coordinates; left 10 and right 110 give w = 100.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (insidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(),
                            h - getPaddingBottom());
                }

                // Example: CENTER with a 20x20 drawable in (0,0,100,50) gives (40,15,60,35); FILL
                // gives the whole (0,0,100,50).
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if(this.foreground != null) {
            // Passing the touch point lets a ripple foreground start where the touch happened.
            this.foreground.setHotspot(x, y);
        }

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables get the view's state, such as pressed or focused.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR-ing keeps a pending true from onSizeChanged when a later layout pass reports no
        // change.
        boundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // The old drawable is detached and its scheduled callbacks dropped, so it no
                // longer invalidates this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                // A layout is skipped in drawing while willNotDraw is set, so it must be cleared
                // for draw() to paint the foreground.
                setWillNotDraw(false);
                // With this view as callback, the drawable's invalidations reach it;
                // verifyDrawable accepts them.
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (foregroundGravity != gravity) {
            // A gravity missing a horizontal part gets START, and one missing a vertical part gets
            // TOP; CENTER_VERTICAL alone becomes CENTER_VERTICAL | START.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            foregroundGravity = gravity;

            if (foregroundGravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }

            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground lets its invalidate and schedule requests through alongside the
        // inherited drawables.
        return super.verifyDrawable(who) || (who == foreground);
    }

}
