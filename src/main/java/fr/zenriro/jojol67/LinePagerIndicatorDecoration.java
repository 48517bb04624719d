package fr.zenriro.jojol67;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a pager indicator under the horizontal contest cards: one short line per item, centred,
 * with the line of the card shown (the first visible item) highlighted. The space for it is
 * reserved under every item through getItemOffsets.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private static final float DP = Resources.getSystem().getDisplayMetrics().density;

    private final int colorActive = 0xFF555555;
    private final int colorInactive = 0x55555555;

    /**
     * Height reserved under the items; the lines are drawn in its middle.
     */
    private final int indicatorHeight = (int) (DP * 16);
    private final float indicatorStrokeWidth = DP * 2;
    private final float indicatorItemLength = DP * 16;
    private final float indicatorItemPadding = DP * 4;

    private final Paint paint = new Paint();

    public LinePagerIndicatorDecoration() {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(indicatorStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemCount = parent.getAdapter().getItemCount();

        // The lines and the gaps between them are centred horizontally.
        float totalLength = indicatorItemLength * itemCount + indicatorItemPadding * (itemCount - 1);
        float startX = (parent.getWidth() - totalLength) / 2F;
        float posY = parent.getHeight() - indicatorHeight / 2F;

        float itemWidth = indicatorItemLength + indicatorItemPadding;

        paint.setColor(colorInactive);
        float x = startX;
        for (int i = 0; i < itemCount; i++) {
            c.drawLine(x, posY, x + indicatorItemLength, posY, paint);
            x += itemWidth;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int activePosition = layoutManager.findFirstVisibleItemPosition();

        paint.setColor(colorActive);
        float activeX = startX + itemWidth * activePosition;
        c.drawLine(activeX, posY, activeX + indicatorItemLength, posY, paint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = indicatorHeight;
    }
}
