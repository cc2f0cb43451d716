/*
 * Text view that, when built from XML, takes its typeface from the shared platform settings list
 * at the index given by the textStyle attribute and sets its selected state from the selected
 * attribute. The code-only constructor skips both. Any failure, such as an index past the end of
 * the list, is printed and the default font stays.
 */
package com.norretor.commons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.norretor.commons.PlatformSettings;
import com.norretor.commons.R;

import java.util.Arrays;
import java.util.List;

public class AppPlatFormTextView extends AppCompatTextView {

    public AppPlatFormTextView(Context context) {
        super(context);
    }

    public AppPlatFormTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public AppPlatFormTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        try {
            List<Typeface> typefaceList = Arrays.asList(PlatformSettings.getInstance().getTypefaces());
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
            // A missing textStyle gives 0, the first typeface in the list.
            int textStyle = attributeArray.getInt(R.styleable.CustomFont_textStyle, 0);
            boolean isSelected = attributeArray.getBoolean(R.styleable.CustomFont_selected, false);
            attributeArray.recycle();
            // Selected state is applied before the lookup, so it holds even when the typeface
            // lookup fails.
            setSelected(isSelected);
            Typeface customFont = typefaceList.get(textStyle);
            if (customFont == null) {
                return;
            }
            super.setTypeface(customFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
