/*
 * Draws a divider drawable under every child view currently laid out in a RecyclerView. The
 * drawable is loaded once in the constructor and reused, with its bounds moved for each child in
 * onDrawOver, so the lines are painted on top of the item contents.
 */
package com.dalrevio.mobile.android.econnectapp.callback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrevio.mobile.android.econnectapp.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable drawable;

  public DividerItemDecoration(Context context) {
    drawable = context.getResources().getDrawable(R.drawable.line_divider);
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Each line spans the list's inner width, from the left padding to the right padding.
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Example: a child with bottom 200, a bottom margin of 8 and a drawable of intrinsic height
      // 2 gets a line from y=208 to y=210.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + drawable.getIntrinsicHeight();

      drawable.setBounds(left, top, right, bottom);
      drawable.draw(c);
    }
  }
}
