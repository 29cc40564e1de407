// Stand-in for Android-PickerView (com.bigkoo:pickerview 3.x): a two-level options picker dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private int textColor = 0xFF2A2A2A;
    private float contentSize = 18;
    private int select1;
    private int select2;
    private NumberPicker first;
    private NumberPicker second;

    private OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public static class Builder {
        private final OptionsPickerView view;

        public Builder(Context context, OnOptionsSelectListener listener) {
            view = new OptionsPickerView(context, listener);
        }

        public Builder setTitleText(String text) { view.title.setText(text); return this; }
        public Builder setDividerColor(int color) { view.divider.setBackgroundColor(color); return this; }
        public Builder setTextColorCenter(int color) { view.textColor = color; return this; }
        public Builder setContentTextSize(int size) { view.contentSize = size; return this; }
        public Builder setSelectOptions(int option1, int option2) { view.select1 = option1; view.select2 = option2; return this; }

        public OptionsPickerView build() {
            return view;
        }
    }

    public void setPicker(List<?> options1Items, final List<? extends List<?>> options2Items) {
        wheels.removeAllViews();
        first = addWheel(contentSize);
        second = addWheel(contentSize);
        first.setTextColor(textColor);
        second.setTextColor(textColor);
        fill(first, options1Items, select1);
        fill(second, options2Items.get(first.getValue()), select2);
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(second, options2Items.get(newVal), second.getValue());
            }
        });
    }

    private static void fill(NumberPicker wheel, List<?> items, int select) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(select, texts.length - 1));
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    void onSubmit() {
        // Always reports 0 as the third option and null as the view; the library passes the
        // clicked submit view.
        listener.onOptionsSelect(first.getValue(), second.getValue(), 0, null);
    }
}
