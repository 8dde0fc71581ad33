/*
 * An EditText that reads a format type from its XML attributes and, when that type is non-empty,
 * attaches a TextFormat watcher that regroups the typed characters with spaces. setType swaps that
 * watcher at runtime. The three-argument constructor reads no attribute, so it attaches no
 * watcher.
 */
package com.talnevel.utilslib.widget.formatEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.talnevel.utilslib.R;

public class FormatEditText extends AppCompatEditText {
    private String type;
    private TextFormat textFormat;

    public FormatEditText(Context context) {
        this(context, null);
    }

    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the attribute is absent, type stays null and the check below attaches no watcher.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FormatEditText);
        if (array != null) {
            type = array.getString(R.styleable.FormatEditText_Type);
        }
        if (type != null && !type.isEmpty()) {
            textFormat = new TextFormat(type, this);
            addTextChangedListener(textFormat);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // The watcher of the earlier type is replaced, so only one formats the text.
        removeTextChangedListener(textFormat);
        // A null or empty type leaves the field with no formatting watcher at all.
        if (type != null && !type.isEmpty()) {
            textFormat = new TextFormat(type, this);
            addTextChangedListener(textFormat);
        }
    }

    public FormatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
