/*
 * A GridView whose onMeasure asks for the height of all its contents instead of a bounded,
 * scrolling height, and writes that height into its layout params.
 */
package com.welvatix.qugo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {

            public GridViewWithHeaderAndFooter(Context context) {
                super(context);
            }

            public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs,
                    int defStyle) {
                super(context, attrs, defStyle);
            }

            /**
             * The grid view will expand to its full height.
             * 
             */
            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                // A huge AT_MOST bound lets GridView add up the heights of all its rows instead of
                // stopping at the space the parent offers.
                int expandSpec = MeasureSpec.makeMeasureSpec(16777215,
                                MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, expandSpec);
                ViewGroup.LayoutParams params = getLayoutParams();
                // The height is written into the params without a new layout request, so the
                // parent sees it on its next measure pass.
                params.height = getMeasuredHeight();

                
            }

        }
