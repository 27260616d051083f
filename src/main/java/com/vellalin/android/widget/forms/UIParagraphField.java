/*
 * Shows a block of read-only text either as plain text in a TextView or as HTML in a WebView.
 * After setValues exactly one of the two is visible.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;

public class UIParagraphField extends LinearLayout {
    private TextView mTvParagraph;
    private Context mContext;
    private WebView webView;
    /**
     * Records the mode last passed to setValues. setHTML changes only this flag, not which view is
     * shown.
     */
    private Boolean isHTML =false;

    /*
        Constructors
    */
    public UIParagraphField(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UIParagraphField(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public UIParagraphField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_paragraph_field, this);
        mTvParagraph = (TextView) view.findViewById(R.id.tv_paragraph);
        webView = (WebView) view.findViewById(R.id.webView);
    }

    public void setValues(String paragraph, boolean html) {
        this.isHTML = html;

        if(html){
            mTvParagraph.setVisibility(GONE);
            webView.setVisibility(VISIBLE);
            // Loads the string as UTF-8 HTML with no base URL, so relative links and resources
            // have nothing to resolve against.
            webView.loadDataWithBaseURL(null, paragraph, "text/html", "UTF-8", null);
        } else {
            mTvParagraph.setVisibility(VISIBLE);
            webView.setVisibility(GONE);

            if (mTvParagraph != null) {
                mTvParagraph.setText(paragraph);
            }
        }
    }

    public Boolean getHTML() {
        return isHTML;
    }

    public void setHTML(Boolean HTML) {
        isHTML = HTML;
    }
}
