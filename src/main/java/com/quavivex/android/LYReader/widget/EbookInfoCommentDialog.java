/*
 * A dialog for rating a book and writing a comment. The confirm button is enabled only while the
 * rating is above zero and the trimmed text is not empty. The same rule is checked again on click
 * before the score and comment go to the listener. The window is four fifths of the display width
 * and wraps its content's height.
 */
package com.quavivex.android.LYReader.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.quavivex.android.LYReader.R;

/**
 * 书籍详细页评论Dialog
 */
public class EbookInfoCommentDialog extends AppCompatDialog implements
        OnClickListener {
    // views
	private TextView confirmButton;
    private EditText commentInput;
    private RatingBar ratingBar;
    // interface
    private OnCommentListener listener;

    public EbookInfoCommentDialog(Context context) {
        super(context);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_activity_ebookinfo_comment);
        // All three views are looked up before any listener is attached, because each listener
        // below reads the other widgets.
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        commentInput = (EditText) findViewById(R.id.et_comment);
        ratingBar = (RatingBar) findViewById(R.id.rb_score);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar arg0, float rating,
					boolean isInternalChange) {
				String comment = commentInput.getText().toString().trim();
				// Checked again on every rating change because a comment may already be typed. A
				// rating of 0 keeps confirm disabled even when there is text.
				confirmButton.setEnabled(rating > 0 && !TextUtils.isEmpty(comment));
			}
        	
        });
        commentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString().trim())) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}
				// This last call sets the final state from both conditions. For example, text
				// typed while the rating is 0 leaves confirm disabled.
				confirmButton.setEnabled(ratingBar.getRating() > 0 && !TextUtils.isEmpty(s.toString().trim()));
			}
		});
        Display d = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LayoutParams lp = getWindow().getAttributes();
        // Four fifths of the screen width; a display 1080 px wide gives an 864 px dialog.
        lp.width = (int) (d.getWidth() * 4 / 5);
        lp.height = LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_public_dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.btn_cancel:// 取消
            dismiss();
            break;
        case R.id.tv_confirm:
            float score = ratingBar.getRating();
            String comment = commentInput.getText().toString().trim();
            // A zero rating or a blank or whitespace-only comment returns early, so the dialog
            // stays open and nothing is submitted.
            if (score <= 0 || TextUtils.isEmpty(comment)) {
                return;
            }
            if (listener != null) {
                listener.submit(score, comment);
            }
            dismiss();
            break;
        }
    }

    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Receives a rating above zero and a trimmed, non-empty comment.
     */
    public interface OnCommentListener {
        public void submit(float score, String comment);
    }

}
