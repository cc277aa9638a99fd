/*
 * Wraps an inflated search field with a clear button and a hint overlay, keeping both in step with
 * the text by listening to the field's changes. The clear button empties the field, which runs the
 * same listener. setHintVisible stores a preference that onTextChanged honours whenever the field
 * becomes empty.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivex.android.LYReader.R;

public class SearchEditText extends RelativeLayout implements TextWatcher {

    private EditText searchInput;
    private ImageView clearButton;
    private LinearLayout hintLayout;
    /**
     * Whether the hint may show at all; even when true, it shows only while the field is empty.
     */
    private boolean showHint = true;

    public SearchEditText(Context context) {
        super(context);
        initView(context);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_edittext, this);
        searchInput = (EditText) view.findViewById(R.id.et_search);
        clearButton = (ImageView) view.findViewById(R.id.iv_delete);
        hintLayout = (LinearLayout) view.findViewById(R.id.ll_hint);

        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher, which hides this button and restores the
                // hint if allowed.
                searchInput.setText("");
            }
        });
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    public void setHintVisible(boolean show) {
        showHint = show;
        hintLayout.setVisibility((show && searchInput.getText().length() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than the callback's sequence; the clear button shows for
        // any text, while the hint shows only for an empty field with showHint set.
        boolean hasText = searchInput.getText().length() > 0;
        clearButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        hintLayout.setVisibility((!hasText && showHint) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
