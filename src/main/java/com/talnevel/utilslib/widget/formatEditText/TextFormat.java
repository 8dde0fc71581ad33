/*
 * A TextWatcher that rewrites an EditText's content into space-separated groups: 3-4-4 for phone,
 * 6-4-4-4 for ID card and 4-4-4-4-rest for bank card. init sets a length filter and, for most
 * types, a numeric keyboard. beforeTextChanged records the old length and space count.
 * onTextChanged copies the new text into the buffer and decides whether to reformat.
 * afterTextChanged strips every space, reinserts spaces at fixed indexes, calls setText and
 * restores the cursor. The isChanged flag carries that decision between callbacks and skips the
 * nested pass that setText itself triggers.
 */
package com.talnevel.utilslib.widget.formatEditText;

import android.support.annotation.StringDef;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextFormat implements TextWatcher {
    private String type;
    private EditText editText;
    private int beforeTextLength = 0;
    private int onTextLength = 0;
    /**
     * Set in onTextChanged and cleared after the rewrite; a second onTextChanged seen while it is
     * true is the echo of setText and is ignored.
     */
    private boolean isChanged = false;
    private int location = 0;
    private StringBuffer buffer;
    private int spaceNumber = 0;
    public static final String PHONE = "phone";
    public static final String IDCARD = "idCard";
    public static final String BANKCARD = "bankCard";

    public TextFormat(@EditType String type, EditText editText) {
        this.type = type;
        this.editText = editText;
        init();
    }

    private void init() {
        if (type == null || type.isEmpty()) {
            return;
        }
        // setFilters replaces any filters already on the EditText, and each limit includes the
        // spaces: 11 digits plus 2 spaces gives 13, 18 characters plus 3 spaces gives 21, and 19
        // digits plus 4 spaces gives 23.
        if (type.equals(PHONE)) {
            //手机号码，需要限制长度为13
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals(IDCARD)) {
            //身份证号码，需要限制长度
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(21)});
        } else if (type.equals(BANKCARD)) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * 记录改变前的文本长度和其中的空格数量
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (type.isEmpty()) {
            return;
        }
        if (this.buffer == null) {
            this.buffer = new StringBuffer();
        }
        if (type.equals(PHONE) || type.equals(IDCARD) || type.equals(BANKCARD)) {
            // Clearing the buffer here lets onTextChanged append exactly the new text.
            beforeTextLength = s.length();
            if (buffer != null) {
                buffer.delete(0, buffer.length());
            }
            spaceNumber = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    spaceNumber++;
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (type.isEmpty()) {
            return;
        }
        onTextLength = s.length();
        buffer.append(s.toString());
        if (type.equals(PHONE)) {
            // Reformatting is skipped when the length is unchanged or the text is still within the
            // first group. For example, typing the fourth digit of "1381" gives length 4, which is
            // more than 3, so it proceeds.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        } else if (type.equals(IDCARD)) {
            if (onTextLength == beforeTextLength || onTextLength <= 6 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        } else if (type.equals(BANKCARD)) {
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (type.isEmpty()) {
            return;
        }
        if (isChanged) {
            location = editText.getSelectionEnd();
            int index = 0;
            // Spaces are removed first so the insert loops below always start from bare
            // characters, whether a space was typed, deleted or pasted.
            while (index < buffer.length()) {
                if (buffer.charAt(index) == ' ') {
                    buffer.deleteCharAt(index);
                } else {
                    index++;
                }
            }
            int newSpaceNumber = 0;
            if (type.equals(PHONE)) {
                for (int i = 0; i < buffer.length(); i++) {
                    // Inserting while the buffer grows shifts later indexes, so index 8 lands
                    // after the 3-digit group, its space and 4 more digits: "13812345" becomes
                    // "138 12345" and then "138 1234 5".
                    if (i == 3 || i == 8) {
                        buffer.insert(i, ' ');
                        newSpaceNumber++;
                    }
                }
            } else if (type.equals(IDCARD)) {
                // The length is read before setText, so 20 means 17 characters plus 3 spaces. A
                // text keyboard then lets the last character be a non-digit; otherwise a numeric
                // keyboard is used.
                if (editText.length() == 20) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                for (int i = 0; i < buffer.length(); i++) {
                    if (i == 6 || i == 11 || i == 16) {
                        buffer.insert(i, ' ');
                        newSpaceNumber++;
                    }
                }
            } else if (type.equals(BANKCARD)) {
                for (int i = 0; i < buffer.length(); i++) {
                    if (i == 4 || i == 9 || i == 14 || i == 19) {
                        buffer.insert(i, ' ');
                        newSpaceNumber++;
                    }
                }
            }
            // The cursor moves right by the number of added spaces. For example, "138 1234" plus
            // "5" goes from 1 space to 2, so the end cursor at 9 becomes 10.
            if (newSpaceNumber > spaceNumber) {
                //删除或增加空格时候，空格增加的数量
                location += (newSpaceNumber - spaceNumber);
            }
            String str = buffer.toString();
            editText.setText(str);
            Editable edit = editText.getText();
            // The cursor is clamped to 0 through the text length so setSelection gets a valid
            // index after deletions.
            if (location > edit.length()) {
                location = edit.length();
            } else if (location < 0) {
                location = 0;
            }
            Selection.setSelection(edit, location);
            isChanged = false;
        }
    }

    /**
     * At lint time, this limits the constructor's type argument to the three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PHONE, IDCARD, BANKCARD})
    public @interface EditType {
    }
}
