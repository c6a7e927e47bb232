/*
 * Draws a rounded horizontal bar split into claimed, ready-to-claim and still-locked parts.
 * setAmounts stores clamped amounts and requests a redraw. onSizeChanged computes the padded bar
 * rectangle and its rounded clip path, which onDraw needs before it draws anything. Claimed is
 * solid accent, ready-to-claim is a lighter fill with diagonal accent stripes, and the locked
 * remainder keeps the track colour.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melsaro.mobilepoker.R;

public class BonusProgressBarView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint claimedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint readyToClaimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF barRect = new RectF();

    /**
     * Both are read from dimension resources in init. cornerRadius shapes the clip path built in
     * onSizeChanged, and stripeSpacing is the horizontal gap between stripes.
     */
    private float cornerRadius;
    private float stripeSpacing;
    private long claimed;
    private long readyToClaim;
    private long stillLocked;

    public BonusProgressBarView(Context context) {
        super(context);
        init();
    }

    public BonusProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BonusProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final Resources resources = getResources();

        trackPaint.setColor(resources.getColor(R.color.dialog_background_color));
        claimedPaint.setColor(resources.getColor(R.color.accent));
        readyToClaimPaint.setColor(resources.getColor(R.color.accent30));
        stripePaint.setColor(resources.getColor(R.color.accent));
        stripePaint.setStrokeWidth(resources.getDimension(R.dimen.view_padding_2));

        stripeSpacing = resources.getDimension(R.dimen.view_padding_6);
        cornerRadius = resources.getDimension(R.dimen.view_padding_4);

        // Sample amounts let the layout editor preview show all three segments.
        if (isInEditMode()) {
            setAmounts(54, 36, 160);
        }
    }

    public void setAmounts(long claimed, long readyToClaim, long stillLocked) {
        // Negative amounts are clamped to zero so segment widths never run backwards.
        this.claimed = Math.max(0, claimed);
        this.readyToClaim = Math.max(0, readyToClaim);
        this.stillLocked = Math.max(0, stillLocked);

        invalidate();
    }

    public boolean hasProgress() {
        return claimed + readyToClaim + stillLocked > 0L;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        barRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                height - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(barRect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the view has been sized, or when padding leaves no area.
        if (barRect.isEmpty()) {
            return;
        }

        canvas.save();
        canvas.clipPath(clipPath);

        canvas.drawRect(barRect, trackPaint);

        // Widths are proportional. With amounts 54, 36 and 160 (total 250) on a 250 px bar,
        // claimed spans 54 px, the striped part the next 36 px, and the last 160 px stays track
        // colour.
        final long total = claimed + readyToClaim + stillLocked;
        if (total > 0) {
            final float barWidth = barRect.width();
            final float claimedRight = barRect.left + barWidth * claimed / total;
            final float readyEnd = claimedRight + barWidth * readyToClaim / total;

            canvas.drawRect(barRect.left, barRect.top, claimedRight, barRect.bottom, claimedPaint);

            // A zero ready amount gives equal edges, so the striped segment is skipped.
            if (readyEnd > claimedRight) {
                drawStriped(canvas, claimedRight, readyEnd);
            }
        }

        canvas.restore();
    }

    private void drawStriped(Canvas canvas, float left, float right) {
        canvas.save();
        canvas.clipRect(left, barRect.top, right, barRect.bottom);
        canvas.drawRect(left, barRect.top, right, barRect.bottom, readyToClaimPaint);

        // Offsetting each line end by the bar height makes 45-degree stripes. Starting one height
        // left of the segment lets stripes that begin outside it still cross its left edge, and
        // the clipRect trims them to the segment.
        final float diagonal = barRect.height();
        for (float x = left - diagonal; x < right; x += stripeSpacing) {
            canvas.drawLine(x, barRect.bottom, x + diagonal, barRect.top, stripePaint);
        }
        canvas.restore();
    }
}
