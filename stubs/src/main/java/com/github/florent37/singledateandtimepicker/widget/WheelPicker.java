// Stand-in for florent37 SingleDateAndTimePicker 2.x (served by no registry): a wheel of values, stepped one
// value back or on by its two buttons (wrapping round at the ends, as the library's cyclic wheels do).
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public abstract class WheelPicker<V> extends LinearLayout {

    private final TextView valueView;
    private List<V> values;
    private int selected;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        Button previous = new Button(context);
        previous.setText("\u25B2");
        previous.setContentDescription("Previous");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setTextSize(18);
        Button next = new Button(context);
        next.setText("\u25BC");
        next.setContentDescription("Next");
        addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        previous.setOnClickListener(v -> step(-1));
        next.setOnClickListener(v -> step(1));
        values = generateValues();
        show();
    }

    /** The values of the wheel, in order. */
    protected abstract List<V> generateValues();

    /** What the wheel shows for a value. */
    protected String format(V value) {
        return String.valueOf(value);
    }

    /** Called when a person turns the wheel to another value. */
    protected abstract void onItemSelected(int position, V item);

    /** Turns the wheel to this value without telling the listener; an unknown value changes nothing. */
    public void setDefault(V value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            selected = index;
            show();
        }
    }

    protected void setValues(List<V> values, int selected) {
        this.values = values;
        this.selected = selected;
        show();
    }

    /** The value the wheel is turned to. */
    public V getCurrentItem() {
        return values.get(selected);
    }

    private void step(int by) {
        selected = (selected + by + values.size()) % values.size();
        show();
        onItemSelected(selected, values.get(selected));
    }

    private void show() {
        valueView.setText(values.isEmpty() ? "" : format(values.get(selected)));
    }
}
