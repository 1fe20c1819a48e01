/*
 * Holds the views of one inner conversation row and shows an InnerData in them. setContent fills
 * the recognized, translated and address texts and wires the button to the activity's bigBang
 * call. clearContent, which InnerAdapter calls on recycling, only drops the data reference, so the
 * old texts stay on screen until the next bind.
 */
package com.velnorel.interpreter.entity.inner;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.SpeechSessionViewActivity;

public class InnerItem extends com.ramotion.garlandview.inner.InnerItem {

    public final TextView mRecognizedText;
    public final TextView mTranslatedText;
    public final TextView mAddress;
    public final View mAvatarBorder;
    public final View mLine;
    private final View mInnerLayout;
    private InnerData mInnerData;
    private Button nlpButton;

    public InnerItem(final View itemView) {
        super(itemView);
        // The first child of the item view is what getInnerLayout hands to the base class, so the
        // layout must keep that container first.
        final ViewGroup vGroup = (ViewGroup) itemView;
        mInnerLayout = vGroup.getChildAt(0);
        mRecognizedText = itemView.findViewById(R.id.recognized_text);
        mTranslatedText = itemView.findViewById(R.id.translated_text);
        mAddress = itemView.findViewById(R.id.tv_address);
        mAvatarBorder = itemView.findViewById(R.id.avatar_border);
        mLine = itemView.findViewById(R.id.line);
        nlpButton = itemView.findViewById(R.id.button_nlp);
    }

    @Override
    protected View getInnerLayout() {
        return mInnerLayout;
    }

    public InnerData getItemData() {
        return mInnerData;
    }

    public void clearContent() {
        mInnerData = null;
    }

    void setContent(InnerData data) {
        mInnerData = data;
        mRecognizedText.setText(data.recognizedText);
        mTranslatedText.setText(data.translatedText);
        mAddress.setText(data.address);


        // The listener keeps the InnerData object and reads its texts on click, so text written
        // into the row after binding is what gets sent.
        nlpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("[BIG BANG]", "NLP button pressed. Big bang preparing...");
                SpeechSessionViewActivity.instance.get().bigBang(data.recognizedText, data.translatedText);
            }
        });

    }
}
