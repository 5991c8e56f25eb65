/*
 * Seek-bar control with three labels that maps integer slider positions onto a numeric range.
 * setValues takes {start, label, end, step}, chooses float or integer mode by whether the step
 * text has a ".", and sets the bar's max to the number of steps. Each move reports start +
 * progress × step as a string, together with the flag from setFlag, to the ProgressChangeListener.
 * setValue maps a number back to a position. Until setValues runs, type is 0, which matches
 * neither mode, so moves report "".
 */
package com.welvator.hcc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvator.hcc.R;

public class KDView extends LinearLayout implements
        SeekBar.OnSeekBarChangeListener {

    private TextView tv_num1;
    private TextView tv_num2;
    private TextView tv_num3;
    private SeekBar sb;

    /**
     * Only the step and start pair of the current mode is meaningful; the other pair keeps stale
     * or zero values.
     */
    private int istep;
    private float fstep;
    private int istart;
    private float fstart;

    private final int INTEGER_TYPE = 2;
    private final int FLOAT_TYPE = 1;

    private int type;
    private ProgressChangeListener listener;

    private String flag;

    public KDView(Context context) {
        super(context, null);
        init(context);
    }

    public KDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kd,
                this, true);
        tv_num1 = (TextView) view.findViewById(R.id.tv_num1);
        tv_num2 = (TextView) view.findViewById(R.id.tv_num2);
        tv_num3 = (TextView) view.findViewById(R.id.tv_num3);
        sb = (SeekBar) view.findViewById(R.id.seek);
        sb.setOnSeekBarChangeListener(this);
        // The listener is not set yet, so resetting to 0 here fires no callback.
        sb.setProgress(0);
    }

    private static final String TAG = KDView.class.getSimpleName();

    /***
     * 设值
     *
     * @param values
     */
    public void setValues(String[] values) {
        // Arrays of any other length are ignored and the previous configuration is kept.
        if (4 == values.length) {

            // The mode comes from the step text alone, so "1.0" selects float mode even for whole
            // numbers.
            if (values[3].indexOf(".") != -1) {// 浮点运算

                type = FLOAT_TYPE;

                float s = fstart = Float.parseFloat(values[0]);
                float e = Float.parseFloat(values[2]);
                fstep = Float.parseFloat(values[3]);

                // The division is truncated; 0 to 10 with step 0.3 gives max 33, whose top value
                // is 9.9, not 10.
                sb.setMax((int) ((e - s) / fstep));

                tv_num1.setText(values[0]);
                // Only float mode pads the middle label with two spaces.
                tv_num2.setText("  " + values[1]);
                tv_num3.setText(values[2]);
            } else {
                type = INTEGER_TYPE;

                int s = istart = Integer.parseInt(values[0]);
                int e = Integer.parseInt(values[2]);
                istep = Integer.parseInt(values[3]);

                // 0 to 100 with step 5 gives 20 positions; a step of "0" throws
                // ArithmeticException here.
                sb.setMax((e - s) / istep);

                tv_num1.setText(values[0]);
                tv_num2.setText(values[1]);
                tv_num3.setText(values[2]);
            }
        }
    }

    public void setValue(float value) {
        int progress;

        if (type == FLOAT_TYPE) {
            // The value's steps above the start. Before setValues the divisor is 0.
            progress = (int) ((value - fstart) / fstep);
        } else {
            // The float-by-int division is truncated toward zero; value 12 with start 0 and step 5
            // gives position 2.
            progress = (int) ((value - istart) / istep);
        }

        // SeekBar clamps positions outside 0..max to the nearest end.
        setProgress(progress);
    }

    public void setProgress(int progress) {
        sb.setProgress(progress);
    }

    /***
     * 更换拖动的图片
     *
     * @param d
     */
    public void changeSeekThumb(int d) {
        sb.setThumb(getResources().getDrawable(d));
    }

    /***
     * 设置极值
     *
     * @param max
     */
    public void setMax(int max) {
        // Replacing the max computed by setValues changes which top value the bar can reach.
        sb.setMax(max);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is ignored, so setProgress and setValue calls report too, not only drags.
        if (listener != null) {
            String value = "";

            if (FLOAT_TYPE == type) {
                // The reported value is start + progress × step. For example, start 0 and
                // progress 3 with step 0.5 gives "1.5".
                value = String.valueOf(fstart + progress * fstep);
            } else if (INTEGER_TYPE == type) {
                // Start 10, step 5 and progress 3 give "25".
                value = String.valueOf(istart + istep * progress);
            }

            // flag is null until setFlag is called, so listeners can tell instances apart only
            // after it is set.
            listener.onProgressChanged(value, flag);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void setProgressChangeListener(ProgressChangeListener callback) {
        listener = callback;
    }

    public interface ProgressChangeListener {
        void onProgressChanged(String value, String flag);
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setEnable(boolean b) {
        sb.setEnabled(b);
    }
}
