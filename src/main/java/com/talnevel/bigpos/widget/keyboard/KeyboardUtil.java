/*
 * Builds an on-screen keyboard out of plain Buttons inside a host ViewGroup and writes key presses
 * straight into the bound EditText. The constructor fills the host once with a title bar (title
 * plus a Done button that hides the keyboard) and an empty key area. showKeyBoardLayout picks the
 * layout, binds the field and rebuilds the keys. setKeyBoardCursorNew rebinds to another field and
 * keeps the system IME away. Presses go through onKey, which edits the field's selection in place.
 * The fields ed, keyboardState and upperCase are shared by all these calls.
 */
package com.talnevel.bigpos.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘：在页面的 input_keyboard 容器里画出按键，按键直接写入当前输入框（不弹出系统键盘）。
 * 类型 2 为数字键盘，其他类型为字母 + 数字键盘；randomState 为 1 时数字键随机排列。
 */
public class KeyboardUtil {

    /**
     * Only this value selects the digit pad. Every other type gets a digit row plus the letter
     * rows.
     */
    private static final int TYPE_NUMBER = 2;
    /**
     * Labels double as key identity in onKey, so they must stay multi-character and unlike any
     * letter or digit key.
     */
    private static final String KEY_DELETE = "删除";
    private static final String KEY_SHIFT = "大小写";
    /**
     * The last row also gets shift at its start and delete at its end in buildKeys.
     */
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};

    private final Context context;
    private final ViewGroup keyboardLayout;
    private final TextView tvTitle;
    private final LinearLayout keysLayout;
    /**
     * Kept so the letter preview can restore the title after 300 ms.
     */
    private String title = "";
    private boolean abcPreviewEnable = true;
    private boolean upperCase = false;
    /**
     * True while the host is shown. The show methods set it and hideKeyboardLayout clears it.
     */
    private boolean keyboardState = false;
    /**
     * A value of 1 shuffles the digits each time the keys are built.
     */
    private int randomState = 0;
    private int keyboardType = TYPE_NUMBER;
    /**
     * Target of onKey. It is null until the first bind, and while it is null every press except
     * shift is ignored.
     */
    private EditText ed;

    public KeyboardUtil(Context context, ViewGroup keyboardLayout) {
        this.context = context;
        this.keyboardLayout = keyboardLayout;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFD1D5DB);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title take all the space the Done button leaves.
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button btnDone = new Button(context);
        btnDone.setText("完成");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardLayout();
            }
        });
        titleBar.addView(btnDone);
        root.addView(titleBar);

        keysLayout = new LinearLayout(context);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(keysLayout);
        // Any views already in the host are removed, so it holds only this keyboard.
        keyboardLayout.removeAllViews();
        keyboardLayout.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setKeyBoardTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    public void setABCPreviewEnable(boolean enable) {
        abcPreviewEnable = enable;
    }

    public boolean getKeyboardState() {
        return keyboardState;
    }

    public EditText getEd() {
        return ed;
    }

    public int getRandomState() {
        return randomState;
    }

    public void setRandomState(int randomState) {
        this.randomState = randomState;
    }

    /**
     * @param scrollTo -1: the screen is left where it is
     */
    public void showKeyBoardLayout(EditText editText, int keyBoardType, int scrollTo) {
        // upperCase resets on every show, so letters always start lowercase.
        keyboardType = keyBoardType;
        upperCase = false;
        // Binding runs before buildKeys. If the keys already exist and the keyboard is hidden,
        // that call reveals it.
        setKeyBoardCursorNew(editText);
        buildKeys();
        keyboardLayout.setVisibility(View.VISIBLE);
        keyboardState = true;
    }

    /**
     * 让输入框获得焦点、光标移到末尾，并挡住系统键盘；键盘收起时重新打开。
     */
    public void setKeyBoardCursorNew(EditText editText) {
        ed = editText;
        // Stops focus from opening the system keyboard on this field. The cursor is then placed
        // after the last character.
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes a system keyboard that may already be open for this window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Reopens only when keys were built earlier. A first touch before any showKeyBoardLayout
        // leaves the keyboard hidden.
        if (!keyboardState && keysLayout.getChildCount() > 0) {
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardState = true;
        }
    }

    public void hideKeyboardLayout() {
        keyboardLayout.setVisibility(View.GONE);
        keyboardState = false;
    }

    /**
     * Rebuilds every row from scratch. Unshuffled, the digit pad gives rows 123, 456 and 789, then
     * a blank key, 0, and delete.
     */
    private void buildKeys() {
        keysLayout.removeAllViews();
        List<String> digits = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        if (randomState == 1) {
            // The shuffle runs on every rebuild, including each shift press, so the digits move
            // again whenever case is toggled.
            Collections.shuffle(digits);
        }
        if (keyboardType == TYPE_NUMBER) {
            for (int row = 0; row < 3; row++) {
                addRow(digits.subList(row * 3, row * 3 + 3));
            }
            addRow(Arrays.asList("", digits.get(9), KEY_DELETE));
            return;
        }
        // In the full layout, all ten digits share one row above the letters.
        addRow(digits);
        for (int i = 0; i < LETTER_ROWS.length; i++) {
            List<String> keys = new ArrayList<>();
            if (i == LETTER_ROWS.length - 1) {
                keys.add(KEY_SHIFT);
            }
            for (char c : LETTER_ROWS[i].toCharArray()) {
                keys.add(String.valueOf(upperCase ? Character.toUpperCase(c) : c));
            }
            if (i == LETTER_ROWS.length - 1) {
                keys.add(KEY_DELETE);
            }
            addRow(keys);
        }
    }

    private void addRow(List<String> keys) {
        LinearLayout row = new LinearLayout(context);
        for (final String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setAllCaps(false);
            // An empty label (the digit pad's filler key) gives a disabled button.
            button.setEnabled(!key.isEmpty());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            // Labels longer than one character get weight 1.5 against 1. The last letter row
            // weighs 7 + 2 x 1.5 = 10 units.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, key.length() > 1 ? 1.5f : 1f));
        }
        keysLayout.addView(row);
    }

    private void onKey(String key) {
        if (KEY_SHIFT.equals(key)) {
            // Shift flips the case and redraws the letter rows; the field is left untouched.
            upperCase = !upperCase;
            buildKeys();
            return;
        }
        if (ed == null) {
            return;
        }
        Editable text = ed.getText();
        // Bounds are ordered and clamped at 0, because selection positions can be reversed or -1
        // when there is none.
        int start = Math.max(0, Math.min(ed.getSelectionStart(), ed.getSelectionEnd()));
        int end = Math.max(0, Math.max(ed.getSelectionStart(), ed.getSelectionEnd()));
        if (KEY_DELETE.equals(key)) {
            // Delete removes a selection if there is one, otherwise the character before the
            // cursor. At position 0 it does nothing.
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
            return;
        }
        // Any other key replaces the selection, or inserts at the cursor when start equals end.
        text.replace(start, end, key);
        // Digits skip the preview. A typed letter is shown in the title, and the stored title
        // comes back 300 ms later.
        if (abcPreviewEnable && Character.isLetter(key.charAt(0))) {
            tvTitle.setText(key);
            tvTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvTitle.setText(title);
                }
            }, 300);
        }
    }
}
