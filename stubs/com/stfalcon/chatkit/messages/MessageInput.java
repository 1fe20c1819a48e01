// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves:
// a text field and a send button that hands the text to an InputListener.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    public interface InputListener {
        /** Returns true when the input was taken, which clears the field. */
        boolean onSubmit(CharSequence input);
    }

    private final EditText mInput;
    private final Button mButton;
    private InputListener mListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInput = new EditText(context);
        addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mButton = new Button(context);
        mButton.setText("➤");
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButton.setOnClickListener(v -> {
            final String input = mInput.getText().toString();
            if (mListener != null && !input.trim().isEmpty() && mListener.onSubmit(input)) {
                mInput.setText("");
            }
        });
    }

    public void setInputListener(InputListener listener) {
        mListener = listener;
    }

    public EditText getInputEditText() {
        return mInput;
    }

    public Button getButton() {
        return mButton;
    }
}
