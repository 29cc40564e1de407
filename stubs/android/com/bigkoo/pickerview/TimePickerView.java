// Stand-in for Android-PickerView (com.bigkoo:pickerview 3.x): a date/time picker dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private boolean[] type = {true, true, true, true, true, true};
    private Calendar date = Calendar.getInstance();
    private int startYear = 1900;
    private int endYear = 2100;
    private String[] labels = {"", "", "", "", "", ""};
    private boolean cyclic;
    private float contentSize = 18;

    private TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public static class Builder {
        private final TimePickerView view;

        public Builder(Context context, OnTimeSelectListener listener) {
            view = new TimePickerView(context, listener);
        }

        public Builder setType(boolean[] type) { view.type = type; return this; }
        public Builder setCancelText(String text) { view.cancel.setText(text); return this; }
        public Builder setSubmitText(String text) { view.submit.setText(text); return this; }
        public Builder setContentSize(int size) { view.contentSize = size; return this; }
        public Builder setTitleSize(int size) { view.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size); return this; }
        public Builder setTitleText(String text) { view.title.setText(text); return this; }
        public Builder setOutSideCancelable(boolean cancelable) { view.dialog.setCanceledOnTouchOutside(cancelable); return this; }
        public Builder isCyclic(boolean cyclic) { view.cyclic = cyclic; return this; }
        public Builder setTitleColor(int color) { view.title.setTextColor(color); return this; }
        public Builder setSubmitColor(int color) { view.submit.setTextColor(color); return this; }
        public Builder setCancelColor(int color) { view.cancel.setTextColor(color); return this; }
        public Builder setTitleBgColor(int color) { view.bar.setBackgroundColor(color); return this; }
        public Builder setBgColor(int color) { view.wheels.setBackgroundColor(color); return this; }
        public Builder setRange(int startYear, int endYear) { view.startYear = startYear; view.endYear = endYear; return this; }
        public Builder setDate(Calendar date) { view.date = (Calendar) date.clone(); return this; }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            view.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            view.buildWheels();
            return view;
        }
    }

    private void buildWheels() {
        int[] min = {startYear, 1, 1, 0, 0, 0};
        int[] max = {endYear, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            final String label = labels[i];
            NumberPicker wheel = addWheel(contentSize);
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setWrapSelectorWheel(cyclic);
            if (i < 2) {
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (pickers[2] != null) {
                            pickers[2].setMaxValue(selected().getActualMaximum(Calendar.DAY_OF_MONTH));
                            pickers[2].setWrapSelectorWheel(cyclic);
                        }
                    }
                });
            }
            pickers[i] = wheel;
        }
    }

    private int value(int i) {
        return pickers[i] != null ? pickers[i].getValue() : date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    private Calendar selected() {
        Calendar c = (Calendar) date.clone();
        c.set(value(0), value(1) - 1, 1, value(3), value(4), value(5));
        c.set(Calendar.DAY_OF_MONTH, Math.min(value(2), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }

    @Override
    void onSubmit() {
        // Passes null as the view; the library passes the clicked submit view.
        listener.onTimeSelect(selected().getTime(), null);
    }
}
