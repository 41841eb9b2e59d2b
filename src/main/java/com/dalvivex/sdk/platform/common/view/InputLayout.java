/*
 * Builds a one-row horizontal input field whose children depend on a type constant: a plain or
 * date field, a phone field with a prefix label, a code field with a countdown button, a labelled
 * field, or a password field with a visibility toggle. Each constructor passes its arguments to
 * init, which creates the shared EditText and clear button, wires the text watcher and focus
 * listener that decide when the clear button shows, then runs one assemble method to add children
 * left to right. For the code type, startTiming starts a self-reposting Handler countdown that
 * ends by re-enabling tvCode and calling OnTimeFinishListener.
 */
package com.dalvivex.sdk.platform.common.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvinor.support.base.Text;
import com.torvinor.support.base.UIConfigCenter;
import com.torvinor.support.base.utils.StretchableDrawableUtils;
import com.torvinor.support.base.view.WordWrapTextView;
import com.landaRen.support.utils.DrawableUtils;
import com.landaRen.support.utils.LogUtils;
import com.dalvivex.sdk.platform.common.utils.OSTools;
import com.landaRen.support.utils.ScreenUtils;
import com.dalvivex.sdk.platform.constants.Icon;

import java.lang.reflect.Field;

/**
 * 输入框控件
 */
public class InputLayout extends LinearLayout {

    public final static int TYPE_NONE = 0x0;
    public final static int TYPE_PHONE = 0x1;
    public final static int TYPE_CODE = 0x2;
    public final static int TYPE_NOTICE = 0x3;
    public final static int TYPE_PASSWORD = 0x4;
    public final static int TYPE_DATE = 0x5;
    public static final int MAX_TIME = 60;
    /**
     * Countdown value in seconds; it equals MAX_TIME when no countdown is running, and the Handler
     * in assembleCode counts it down and resets it.
     */
    public int time = MAX_TIME;

    public EditText etInput;
    public ImageView ivClear;
    public TextView tvCode;
    public View intervalView;
    public OnTimeFinishListener mTimeFinishListener;
    /**
     * Created only by assembleCode, so for every other type it stays null and startTiming does
     * nothing.
     */
    public Handler mTimeHandler;

    public InputLayout(Context context, int type) {
        super(context);
        // An imeOptions of -1 tells init to keep the EditText's default IME options.
        init(type, null, null, -1);
    }

    public InputLayout(Context context, int type, String hint) {
        super(context);
        init(type, hint, null, -1);
    }

    public InputLayout(Context context, int type, String hint, int imeOptions) {
        super(context);
        init(type, hint, null, imeOptions);
    }

    public InputLayout(Context context, int type, String hint, String noticeText) {
        super(context);
        init(type, hint, noticeText, -1);
    }


    public void setText(String s) {
        if (etInput != null) {
            this.etInput.setText(s);
            // Moves the cursor to the end of the new text.
            this.etInput.setSelection(s.length());
        }
    }

    public EditText getInput() {
        return this.etInput;
    }

    public boolean isOnTime() {
        // True from the first handled tick until the countdown resets; between startTiming and the
        // first tick, time is still MAX_TIME, so this returns false.
        return this.time != MAX_TIME;
    }

    public String getText() {
        if (etInput != null) {
            return this.etInput.getText().toString();
        }
        return "";
    }

    public void setMaxLength(int length) {
        if (null != etInput) {
            // Replaces every filter on the field, so the 11-digit limit set for TYPE_PHONE or the
            // 6-digit limit set for TYPE_CODE is dropped.
            InputFilter[] lengthFilters = {new InputFilter.LengthFilter(length)};
            etInput.setFilters(lengthFilters);
        }
    }

    public void setCodeClickListener(OnClickListener listener) {
        // tvCode exists only for TYPE_CODE; for other types this call has no effect.
        if (this.tvCode != null) {
            this.tvCode.setOnClickListener(listener);
        }
    }

    public void startTiming() {
        if (mTimeHandler != null) {
            // An empty message leaves arg1 and arg2 at 0, so the handler falls back to its default
            // counting and finish colors.
            mTimeHandler.sendEmptyMessage(0);
        }
        if (this.tvCode != null) {
            // Disables the code button for the whole countdown; the handler makes it clickable
            // again when time runs out.
            this.tvCode.setClickable(false);
        }
    }

    public void startTiming(int countingColor, int finishColor) {
        if (mTimeHandler != null) {
            Message message = Message.obtain();
            message.what = 0;
            // A color of 0 in arg1 or arg2 is read by the handler as "use the default", so a fully
            // transparent color cannot be chosen here.
            message.arg1 = countingColor;
            message.arg2 = finishColor;
            mTimeHandler.sendMessage(message);
        }
        if (this.tvCode != null) {
            this.tvCode.setClickable(false);
        }
    }

    public void setInputType(int type) {
        if (this.etInput != null) {
            this.etInput.setInputType(type);
        }
    }

    public void setFinishInputListener(TextView.OnEditorActionListener listener) {
        if (this.etInput != null) {
            this.etInput.setOnEditorActionListener(listener);
        }
    }

    public void setInputListener(TextWatcher textWatcher) {
        if (this.etInput != null) {
            // Adds to the field's listeners rather than replacing them, so the built-in watcher
            // that shows and hides the clear button keeps working.
            this.etInput.addTextChangedListener(textWatcher);
        }
    }

    public void setTimeFinishListener(OnTimeFinishListener onTimeFinish) {
        mTimeFinishListener = onTimeFinish;
    }

    public void setHintColor(int color) {
        if (this.etInput != null) {
            this.etInput.setHintTextColor(color);
        }
    }

    public void setTextColor(int color) {
        if (this.etInput != null) {
            this.etInput.setTextColor(color);
        }
    }

    public void setTextSize(int textSize) {
        if (this.etInput != null) {
            // The size is taken as raw pixels, not scaled units.
            this.etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        }
    }

    public void setClearImage(final String iconPath) {
        if (this.ivClear != null) {
            // Loads the icon inside a Runnable posted to the clear view, so the work runs on the
            // UI thread. A failed load only logs a warning and keeps the current image.
            this.ivClear.post(new Runnable() {
                @Override
                public void run() {
                    Drawable clear = DrawableUtils.getDrawable(getContext(), iconPath, getPx(24), getPx(24));
                    if (clear == null) {
                        LogUtils.w("clear is null!");
                        return;
                    }
                    ivClear.setImageDrawable(clear);
                }
            });
        }
    }

    public TextView getTvCode() {
        return this.tvCode;
    }

    public void setCursorColor(int color) {
        if (etInput != null) {
            setCursorDrawableColor(etInput, color);
        }
    }

    private void init(int type, String hint, String noticeText, int imeOptions) {
        // Sets the unfocused background first; focusChangeListener swaps it for the pressed image
        // whenever the field gains focus.
        setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, getPx(80)));
        // The EditText and clear button must exist before the switch below, because every assemble
        // method lays them out and adds them.
        this.etInput = createEt(type, hint);
        this.ivClear = createClear();
        // textWatcher and focusChangeListener are field initializers, which run before the
        // constructor body, so both are already set when init uses them.
        this.etInput.addTextChangedListener(textWatcher);
        this.etInput.setOnFocusChangeListener(focusChangeListener);
        setCursorDrawableColor(this.etInput, UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT());
        switch (type) {
            case TYPE_NONE:
                assembleNone();
                break;
            case TYPE_PHONE:
                assemblePhone();
                break;
            case TYPE_CODE:
                assembleCode();
                break;
            case TYPE_NOTICE:
                assembleNotice(noticeText);
                break;
            case TYPE_PASSWORD:
                assemblePassword();
                break;
            case TYPE_DATE:
                assembleDate();
                break;
            // An unknown type adds no children, leaving the layout empty apart from its
            // background.
            default:
                break;
        }
        if (imeOptions != -1) {
            this.etInput.setImeOptions(imeOptions);
        }
        // Starts hidden and unclickable because the field is empty; the watcher and focus listener
        // reveal it later.
        this.ivClear.setVisibility(View.INVISIBLE);
        this.ivClear.setClickable(false);
    }

    private void assembleNone() {
        // A width of 0 with weight 1 makes the field take all width the clear button leaves free.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        etInput.setLayoutParams(params);
        etInput.setPadding(ScreenUtils.getDesignPx(getContext(), 22), 0, 0, 0);

        addView(etInput);
        addView(ivClear);
    }

    private void assembleDate() {
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        etInput.setLayoutParams(params);
        etInput.setPadding(ScreenUtils.getDesignPx(getContext(), 22), 0, 0, 0);

        addView(etInput);
        addView(ivClear);
    }

    private void assemblePhone() {
        // Phone layout: a fixed "+86" label, a thin divider, an 11-digit numeric field, then the
        // clear button.
        WordWrapTextView text = new WordWrapTextView(getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.leftMargin = ScreenUtils.getDesignPx(getContext(), 20);
        textParams.rightMargin = ScreenUtils.getDesignPx(getContext(), 20);
        text.setText("+86");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getDesignPx(getContext(), 28));
        text.setTextColor(0xff333333);
        text.setLayoutParams(textParams);
        addView(text);
        addView(getIntervalView());

        LayoutParams params = new LayoutParams(getPx(428), LayoutParams.MATCH_PARENT);
        etInput.setLayoutParams(params);
        etInput.setGravity(Gravity.CENTER_VERTICAL);
        etInput.setPadding(getPx(20), 0, 0, 0);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] lengthFilters = {new InputFilter.LengthFilter(11)};
        etInput.setFilters(lengthFilters);
        addView(etInput);
        addView(ivClear);
    }

    private void assembleCode() {
        // Each tick shows the current value, then decrements time. Starting from 60, ticks show 60
        // down to 1 one second apart. The tick that finds time at 0 drops it to -1, takes the else
        // branch, restores MAX_TIME and replaces the text with the re-get prompt, so the countdown
        // lasts about 60 seconds.
        mTimeHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                tvCode.setText(time-- + OSTools.getString("common_timeunit_second"));

                if (time >= 0) {
                    if (msg.arg1 != 0) {
                        tvCode.setTextColor(msg.arg1);
                    } else {
                        tvCode.setTextColor(0xff999999);
                    }
                    // Copies both colors into the next message so every later tick and the finish
                    // step use the colors passed to startTiming.
                    Message newMsg = Message.obtain();
                    newMsg.what = 0;
                    newMsg.arg1 = msg.arg1;
                    newMsg.arg2 = msg.arg2;
                    mTimeHandler.sendMessageDelayed(newMsg, 1000);
                } else {
                    time = MAX_TIME;
                    tvCode.setText(OSTools.getString("input_re_get_code"));
                    if (msg.arg2 != 0) {
                        tvCode.setTextColor(msg.arg2);
                    } else {
                        tvCode.setTextColor(0xff00c3ff);
                    }

                    tvCode.setClickable(true);
                    if (null != mTimeFinishListener) {
                        mTimeFinishListener.onFinish();
                    }
                }
                // Returning false lets the Handler also run its own handleMessage; the countdown
                // itself does not depend on that.
                return false;
            }
        });

        LayoutParams params = new LayoutParams(getPx(321), LayoutParams.MATCH_PARENT);
        etInput.setLayoutParams(params);
        etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] lengthFilters = {new InputFilter.LengthFilter(6)};
        etInput.setFilters(lengthFilters);
        etInput.setPadding(getPx(20), 0, 0, 0);
        addView(etInput);
        addView(ivClear);
        // Code layout: a 6-digit numeric field, the clear button, a divider, then tvCode.
        addView(getIntervalView());

        tvCode = new WordWrapTextView(getContext());
        // With MATCH_PARENT as its width inside this horizontal row, tvCode fills whatever width
        // the earlier children leave.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Converts the design size 28 to pixels, then to sp, because the size is set in sp units.
        tvCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, com.landaRen.support.utils.ScreenUtils.px2sp(getContext(), getPx(28)));
        tvCode.setTextColor(UIConfigCenter.Colors.INSTANCE.getTEXT_INTERACT());
        tvCode.setGravity(Gravity.CENTER);
        tvCode.setText(OSTools.getString("input_get_code"));

        tvCode.setLayoutParams(textParams);
        this.addView(tvCode);
    }

    private void assembleNotice(String noticeText) {
        WordWrapTextView text = new WordWrapTextView(getContext());
        LayoutParams params = new LayoutParams(getPx(128), LayoutParams.MATCH_PARENT);
        text.setGravity(Gravity.CENTER);
        text.setText(noticeText);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(28));
        text.setTextColor(0xff666666);
        text.setLayoutParams(params);

        addView(text);

        // The same params object is passed to setLayoutParams before the margin is set, so the
        // 30-unit left margin still applies to the field.
        params = new LayoutParams(getPx(364), LayoutParams.MATCH_PARENT);
        etInput.setLayoutParams(params);
        params.leftMargin = getPx(30);
        addView(etInput);
        addView(ivClear);
    }

    private void assemblePassword() {
        LayoutParams params = new LayoutParams(getPx(471), LayoutParams.MATCH_PARENT);
        etInput.setLayoutParams(params);
        etInput.setPadding(ScreenUtils.getDesignPx(getContext(), 20), 0, 0, 0);

        addView(etInput);

        // Works because createClear already gave the clear view its LayoutParams; its width is
        // fixed at 64 so it matches the eye toggle.
        ivClear.getLayoutParams().width = getPx(64);
        addView(ivClear);

        final ImageView iv = new ImageView(getContext());
        params = new LayoutParams(getPx(64), LayoutParams.MATCH_PARENT);

        Drawable dr1 = DrawableUtils.getDrawable(getContext(), "sdk/image/mdkos/normal/eyes_close.png", getPx(26), getPx(13));
        Drawable dr2 = DrawableUtils.getDrawable(getContext(), "sdk/image/mdkos/normal/eyes_open.png", getPx(26), getPx(21));

        // Pairs the closed-eye and open-eye images with the view's selected state, so the toggle
        // image follows isSelected.
        iv.setImageDrawable(DrawableUtils.newSelectedDrawable(dr1, dr2));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setLayoutParams(params);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected toggle shows the password as visible text; a deselected one masks it.
                iv.setSelected(!iv.isSelected());
                if (iv.isSelected()) {
                    etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                etInput.setSelection(etInput.getText().length());
            }
        });
        // Sets selected without running the click handler, so the field keeps the input type it
        // was created with until the first tap. That tap deselects the toggle and switches to
        // masked text.
        iv.setSelected(true);
        addView(iv);
    }

    private View getIntervalView() {
        // Makes a new 1-by-32 divider on every call and keeps only the latest in intervalView.
        // Only the phone and code layouts call it.
        intervalView = new View(getContext());
        LayoutParams params = new LayoutParams(com.landaRen.support.utils.ScreenUtils.getDesignPx(getContext(), 1), com.landaRen.support.utils.ScreenUtils.getDesignPx(getContext(), 32.0F));
        intervalView.setBackgroundColor(UIConfigCenter.Colors.INSTANCE.getVERTICAL_LINE());
        params.gravity = Gravity.CENTER_VERTICAL;
        intervalView.setLayoutParams(params);
        return intervalView;
    }

    public void setIntervalViewColor(int color) {
        // Stays null for types that add no divider, so the call does nothing there.
        if (null != intervalView) {
            intervalView.setBackgroundColor(color);
        }
    }

    private EditText createEt(int type, String hint) {
        EditText et;
        if (type == TYPE_DATE) {
            // TYPE_DATE is the only type that gets an AgeEditText; every other type gets a plain
            // EditText.
            et = new AgeEditText(getContext());
        } else {
            et = new EditText(getContext());
        }
        et.setHint(hint);
        // Keeps the text on one line, which the fixed row height needs.
        et.setSingleLine();
        // Removes the EditText's own background so the row's nine-patch background shows through.
        et.setBackgroundDrawable(null);
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.INSTANCE.getSIZE_28()));
        et.setTextColor(UIConfigCenter.Colors.INSTANCE.getTITLE_TEXT());
        et.setHintTextColor(UIConfigCenter.Colors.INSTANCE.getCIPHER_TEXT());
        return et;
    }

    private ImageView createClear() {
        ImageView clear = new ImageView(getContext());
        int size = getPx(32);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = getPx(24);
        Drawable dr1 = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_default.png"), size, size);
        Drawable dr2 = DrawableUtils.getDrawable(getContext(), Icon.getIconPath("sdk/img/input_clean_pressed.png"), size, size);

        // A selector that shows the pressed image while touched and the default image otherwise.
        clear.setImageDrawable(DrawableUtils.newSelector(dr1, dr2));

        clear.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clear.setLayoutParams(params);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != etInput) {
                    // Emptying the text fires textWatcher with an empty value, which hides this
                    // button again.
                    etInput.setText("");
                }
            }
        });
        return clear;
    }

    /**
     * Uses reflection on TextView's private fields to read the cursor drawable resource, load it,
     * tint it with SRC_IN and store it as the editor's cursor drawables. If any field is not found
     * or any step throws, the Throwable is swallowed and the cursor stays as it was.
     */
    private void setCursorDrawableColor(EditText editText, int color) {
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Class<?> clazz = editor.getClass();
            Field fCursorDrawable = clazz.getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = drawables[0];
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text always hides the clear button; non-empty text shows it only while the
            // field has focus, so text set on an unfocused field leaves it hidden.
            if (TextUtils.isEmpty(s)) {
                ivClear.setVisibility(View.INVISIBLE);
                ivClear.setClickable(false);
            } else if (etInput.isFocused()) {
                ivClear.setVisibility(View.VISIBLE);
                ivClear.setClickable(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus restores the default background and hides the clear button. Gaining
            // focus shows the pressed background and shows the clear button only if text is
            // already present.
            if (!hasFocus) {
                setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)));
                ivClear.setVisibility(View.INVISIBLE);
                ivClear.setClickable(false);
            } else {
                setBackgroundDrawable(StretchableDrawableUtils.INSTANCE.createNinePatch(getContext(), Icon.getIconPath("sdk/img/m_input_bg_pressed.png"), getPx(80)));
                if (!TextUtils.isEmpty(etInput.getText())) {
                    ivClear.setVisibility(View.VISIBLE);
                    ivClear.setClickable(true);
                }
            }
        }
    };

    private int getPx(int dp) {
        // Every size in this class goes through this method, including the 80 used for the row
        // height.
        return ScreenUtils.getDesignPx(getContext(), dp);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks and drops the handler, so the countdown stops and later
        // startTiming calls do nothing.
        if (mTimeHandler != null) {
            mTimeHandler.removeMessages(0);
            mTimeHandler = null;
        }

    }

    /**
     * Called once each time a countdown reaches its end, right after tvCode becomes clickable
     * again.
     */
    public interface OnTimeFinishListener {
        void onFinish();
    }
}
