/*
 * Sizes an ImageView so that its drawable keeps a set proportion. The constructor reads the aspect
 * mode, an optional ancestor id and two ratios from XML attributes once. Each measure pass first
 * shrinks the space offered by the parent to a fraction of that ancestor's size. It then derives
 * one or both sides from the drawable's intrinsic size and hands exact specs to ImageView's own
 * measuring. Any case it can't handle falls through to the unchanged specs.
 */
package com.mivorio.dev703272.app752110;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView
  extends ImageView
{
  /**
   * With only this flag set, the height comes from the parent and the width is computed from it;
   * with both flags set, the image is fitted inside both bounds.
   */
  private final boolean keepAspectRatioHeight;
  /**
   * With only this flag set, the width comes from the parent and the height is computed from it.
   */
  private final boolean keepAspectRatioWidth;
  /**
   * Fractions of the target ancestor's height and width; when both stay at the default 1.0, the
   * ancestor lookup is skipped.
   */
  private final double heightRatio;
  /**
   * -1 when the attribute is absent, which turns the ancestor limit off.
   */
  private final int targetViewId;
  private final double widthRatio;
  
  public AspectRatioImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
    // aspectMode is a bit set: bit 1 keeps the ratio from the width, bit 2 from the height, and
    // both together fit the image inside both bounds.
    this.keepAspectRatioWidth = (array.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x1) == 1;
    this.keepAspectRatioHeight = (array.getInt(R.styleable.AspectRatioImageView_aspectMode, 0) & 0x2) == 2;
    this.targetViewId = array.getResourceId(R.styleable.AspectRatioImageView_targetView, -1);
    this.widthRatio = array.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0F);
    this.heightRatio = array.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0F);
    array.recycle();
  }
  
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int horizontalPadding = getPaddingLeft() + getPaddingRight();
    int verticalPadding = getPaddingTop() + getPaddingBottom();
    // Space left for the image itself, with the padding taken out.
    double maxWidth = View.MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
    double maxHeight = View.MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;
    if ((this.targetViewId != -1) && ((this.widthRatio != 1.0D) || (this.heightRatio != 1.0D)))
    {
      // Limit the available size by a fraction of the target ancestor's size
      ViewParent parent = getParent();
      while (true)
      {
        // The walk stops at the first parent that is not a View, so an id that no ancestor has
        // leaves the limits alone.
        View view = parent instanceof View ? (View)parent : null;
        if (view == null) {
          break;
        }
        if (view.getId() == this.targetViewId)
        {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          if (layoutParams != null)
          {
            // A positive layout size is a fixed pixel value; match_parent, wrap_content or 0 fall
            // back to the ancestor's measured size. For example, a 1000 px wide target, widthRatio
            // 0.5 and 20 px of padding give 480.
            double targetWidth = (layoutParams.width > 0 ? layoutParams.width : view.getMeasuredWidth()) * this.widthRatio - horizontalPadding;
            double targetHeight;
            if (layoutParams.height > 0) {
              targetHeight = layoutParams.height * this.heightRatio - verticalPadding;
            } else {
              targetHeight = view.getMeasuredHeight() * this.heightRatio - verticalPadding;
            }
            // The ancestor only ever tightens the limits, and a non-positive result is ignored.
            if ((targetWidth > 0.0D) && (maxWidth > targetWidth)) {
              maxWidth = targetWidth;
            }
            if ((targetHeight > 0.0D) && (maxHeight > targetHeight)) {
              maxHeight = targetHeight;
            }
          }
          // Only the nearest matching ancestor counts, even when it has no layout params.
          break;
        }
        parent = view.getParent();
      }
    }
    Drawable drawable = getDrawable();
    if (drawable != null)
    {
      if ((this.keepAspectRatioWidth) && (this.keepAspectRatioHeight))
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        double intrinsicHeight = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain colour, report -1 and get ordinary
        // measuring.
        if ((intrinsicWidth > 0.0D) && (intrinsicHeight > 0.0D))
        {
          // The smaller scale fits both bounds: with 400x300 free and a 200x100 drawable the
          // scales are 2 and 3, so 2 is used and gives 400x200.
          double scale = Math.min(Math.abs(maxWidth / intrinsicWidth), Math.abs(maxHeight / intrinsicHeight));
          // Adding 0.5 before the int cast rounds to the nearest pixel, and the padding is added
          // back.
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(intrinsicWidth * scale + 0.5D) + horizontalPadding, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int)(intrinsicHeight * scale + 0.5D) + verticalPadding, View.MeasureSpec.EXACTLY));
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      if (this.keepAspectRatioWidth)
      {
        double intrinsicWidth = drawable.getIntrinsicWidth();
        if (intrinsicWidth > 0.0D)
        {
          // The width spec is passed on as it is, and the height follows the width limit: 300 px
          // free and a 200x100 drawable give (int)(0.5 + 300*100/200) = 150 plus the vertical
          // padding.
          super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(0.5D + maxWidth * drawable.getIntrinsicHeight() / intrinsicWidth) + verticalPadding, View.MeasureSpec.EXACTLY));
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      if (this.keepAspectRatioHeight)
      {
        double intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight > 0.0D)
        {
          // Mirror of the width case: the height spec is kept, and the width is maxHeight scaled
          // by the drawable's width-to-height ratio.
          super.onMeasure(View.MeasureSpec.makeMeasureSpec((int)(0.5D + maxHeight * drawable.getIntrinsicWidth() / intrinsicHeight) + horizontalPadding, View.MeasureSpec.EXACTLY), heightMeasureSpec);
          return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
