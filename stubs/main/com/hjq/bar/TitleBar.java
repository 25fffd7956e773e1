// Stand-in for com.hjq.bar.TitleBar: a plain bar view with a clickable left icon.
package com.hjq.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TitleBar extends FrameLayout {

    private final ImageView mLeftView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * Unlike the library's TitleBar, this builds only a left icon and reads none of the bar's own
     * XML attributes.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftView = new ImageView(context);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        addView(mLeftView, new LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mLeftView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onLeftClick(this);
            }
        });
    }

    public void setLeftIcon(int drawableId) {
        mLeftView.setImageResource(drawableId);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }
}
