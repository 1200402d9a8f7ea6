/*
 * Keeps single quotes out of an EditText by removing them on every text change and moving the
 * cursor to the end.
 */
package com.telvitor.ble_light_mn.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 过滤单引号 限制EditText的输入内容<br>
 */
public class QuoteFilterWatcher implements TextWatcher {

    private EditText editText;

    public QuoteFilterWatcher(EditText editText) {
        this.editText = editText;
    }

    /**
     * Removes every ' character, so it's becomes its; the pattern is compiled again on each call.
     */
    public static String stripQuotes(String val) {
        String pattern = "'";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(val);
        return m.replaceAll("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String val = editText.getText().toString();
        String tmpStr = stripQuotes(val);
        // setText() fires this callback again; the second pass finds no quote and skips setText(),
        // which ends the repeat.
        if (!val.equals(tmpStr))
            editText.setText(tmpStr);
        editText.setSelection(editText.length());
    }
}
