/*
 * A numeric password field for six characters, drawn as six outlined boxes with one dot per typed
 * character. When the text reaches six characters, the listener from setOnInputFinishListener
 * receives it.
 */
package com.obmelio.jiutuche.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {
    /**
     * Sets both the length filter and the number of boxes drawn.
     */
    private static final int LENGTH = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnInputFinishListener onInputFinishListener;

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2);
        boxPaint.setColor(Color.parseColor("#cccccc"));
        dotPaint.setColor(Color.BLACK);
    }

    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.onInputFinishListener = onInputFinishListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on any change that leaves six characters, including setText and retyping a deleted
        // digit.
        if (onInputFinishListener != null && text.length() == LENGTH) {
            onInputFinishListener.onInputFinish(text.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 600 by 80 pixels each box is 100 wide and each dot has radius 10, centred at x 50,
        // 150 and so on.
        float box = (float) getWidth() / LENGTH;
        float height = getHeight();
        for (int i = 0; i < LENGTH; i++) {
            canvas.drawRect(i * box + 1, 1, (i + 1) * box - 1, height - 1, boxPaint);
        }
        // super.onDraw is never called, so the digits themselves are not drawn; only the dots
        // count them.
        int count = getText().length();
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(i * box + box / 2, height / 2, Math.min(box, height) / 8, dotPaint);
        }
    }

    public interface OnInputFinishListener {
        void onInputFinish(String psw);
    }
}
