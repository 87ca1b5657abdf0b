package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.ixvano.android.dpoint.R;

/**
 * The type Indent view.
 */
public class IndentHyperLinkedTextView extends RelativeLayout {
    /**
     * Package-private so a subclass's initLayout can assign both fields.
     */
    TextView indentText;
    HyperLinkedTextView hyperLinkedText;

    /**
     * Instantiates a new Indent Hyper Linked TextView.
     *
     * @param context the context.
     */
    public IndentHyperLinkedTextView(Context context) {
        super(context);
        // Runs inside the constructor, so an override executes before the subclass's own fields
        // are initialised.
        initLayout(context);
    }

    void initLayout(Context context){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_indent_hyper_linked_text, this);
        indentText = layout.findViewById(R.id.tv_indent);
        hyperLinkedText = layout.findViewById(R.id.tv_hyper_link);
    }

    /**
     * Sets message.
     *
     * @param text     the text.
     * @param listener HTMLリンクをタップした際のイベントを受け取るリスナ.
     */
    public void setLinkText(String text, LinkClickListener listener){
        // With no listener the text is shown as-is, with no HTML parsing and no links.
        if(listener == null){
            hyperLinkedText.setText(text);
        }else {
            hyperLinkedText.setLinkedText(text, listener);
        }
    }

    /**
     * Sets text color.
     *
     * @param textColor 色.
     */
    public void setTextColor(@ColorInt int textColor){
        indentText.setTextColor(textColor);
        hyperLinkedText.setTextColor(textColor);
    }

    /**
     * Sets info.
     *
     * @param info stringのリソースID.
     */
    public void setTextInfo(@StringRes int info){
        // Sets the marker shown before the text, given as a string resource.
        indentText.setText(info);
    }

}
