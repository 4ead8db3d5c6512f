/*
 * Bottom bar showing a sale price, an original price and a buy button, laid out horizontally at
 * 52dp tall with its children inflated from a layout resource. All three constructors end in
 * initView, which looks up the three text views and routes clicks from both the bar and the button
 * to onClick. Only a click on the button is passed to the registered OnBuyBtnClickListener. The
 * price setters toggle a strike-through on their text view and do nothing when that view was not
 * found.
 */
package com.torbedor.k12.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.k12.video.R;
import com.torbedor.k12.video.lessondetail.LessonDetailPresenter.PresenterUtils;

public class VideoLessonPriceFooterLayout extends LinearLayout implements View.OnClickListener {

    private TextView salePriceView;

    private TextView originalPriceView;

    private TextView buyButton;

    // 线
    private Drawable dividerDrawable;

    private OnBuyBtnClickListener buyClickListener;

    public VideoLessonPriceFooterLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoLessonPriceFooterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoLessonPriceFooterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(getResources().getColor(R.color.color_common_theme_background));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Fixed height of 52dp and full parent width; side padding is 20dp on the left and 13dp on
        // the right.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PresenterUtils.dipToPixel2(52));
        setPadding(PresenterUtils.dipToPixel2(20), 0, PresenterUtils.dipToPixel2(13), 0);
        setLayoutParams(params);
        // Inflation attaches the layout's children to this bar, so the findViewById lookups below
        // search those children.
        inflate(context, R.layout.layout_video_leeson_price_footer, this);
        // The bar listens to its own clicks, but onClick ignores every view except buyButton, so a
        // tap on the bar itself does nothing.
        setOnClickListener(this);
        salePriceView = (TextView) findViewById(R.id.bottom_sale_price);
        originalPriceView = (TextView) findViewById(R.id.bottom_original_price);
        buyButton = (TextView) findViewById(R.id.bottom_buy_button);
        buyButton.setOnClickListener(this);
        dividerDrawable = getResources().getDrawable(R.drawable.local_book_bottom_layer);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Resizes the drawable on each measure pass to the measured width by 10dp, so its bounds
        // follow the bar's width.
        dividerDrawable.setBounds(0, 0, getMeasuredWidth(), PresenterUtils.dipToPixel(getContext(), 10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setSalePriceText(@ColorInt int color, String price, boolean isDelete) {
        if (salePriceView != null) {
            salePriceView.setTextColor(color);
            if (isDelete) {
                // setFlags replaces the whole flag set instead of adding to it, so the other
                // branch leaves the paint with no flags at all.
                salePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                salePriceView.getPaint().setFlags(0);
            }
            salePriceView.setText(price);
        }
    }

    public void setSalePriceText(String price, boolean isDelete) {
        // Uses the color_FF7652 resource as the default sale-price colour.
        setSalePriceText(getContext().getResources().getColor(R.color.color_FF7652), price, isDelete);
    }

    public void setOriginalPriceText(String price, boolean isDelete) {
        if (originalPriceView != null) {
            // An empty price or the exact string "0阅饼" clears the text without changing the
            // current strike-through flag.
            if (TextUtils.isEmpty(price) || price.equals("0阅饼")) {
                originalPriceView.setText("");
            } else {
                if (isDelete) {
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    originalPriceView.getPaint().setFlags(0);
                }
                originalPriceView.setText(price);
            }
        }
    }

    public void setBuyBtnText(String buyBtnTxt) {
        if (buyButton != null) {
            buyButton.setText(buyBtnTxt);
        }
    }

    @Override
    public void onClick(View v) {
        // Comparing by identity means clicks on the bar or any other child never reach the
        // listener.
        if (buyButton == v && buyClickListener != null) {
            buyClickListener.onBottomBuyBtnClick();
        }
    }

    public void setBuyBtnClickListener(OnBuyBtnClickListener listener) {
        buyClickListener = listener;
    }


    public interface OnBuyBtnClickListener {

        void onBottomBuyBtnClick();
    }


}
