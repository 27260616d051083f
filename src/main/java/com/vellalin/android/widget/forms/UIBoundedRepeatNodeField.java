/*
 * Builds the on-screen copies of a repeating form group. For each iteration it adds a clickable
 * number header, a title, and one field view plus a divider per child item. Before building each
 * field it rewrites that child's data key, answer path and offline patch request for the
 * iteration. Every constructor inflates the layout, so the iteration container exists before
 * setValues runs. Header clicks and header registration go back to the owning FormSectionFragment,
 * which is held only weakly between calls.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.utils.FormUIFieldUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UIBoundedRepeatNodeField extends LinearLayout {
    private LinearLayout mIterationContainer;
    private Context mContext;
    /**
     * Set on each setValues call; click handlers read the fragment through it, so they do nothing
     * once the fragment has been collected.
     */
    private WeakReference<FormSectionFragment> mFormSectionFragmentWeakReference;

    public UIBoundedRepeatNodeField(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UIBoundedRepeatNodeField(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UIBoundedRepeatNodeField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        View view = inflate(mContext, R.layout.ui_bounded_repeat_node_field, this);
        // Null if the inflated layout lacks this id, and setValues then builds nothing.
        mIterationContainer = view.findViewById(R.id.ll_iterations_container);
    }

    /**
     * Appends iterationCount blocks to the container, and a zero or negative count adds nothing.
     * The passed fragment is used directly here, so it must not be null when any iteration is
     * built.
     */
    public void setValues(String title, int iterationStartCount, int iterationStartEndCount, int iterationCount, List<FormItemData> children, FormSectionFragment formSectionFragment, Map<String, FormItemData> changedFormItems, String iterationPnItemKeyWithIndex, String iterationPnItemKey, List<FormPatchBaseRequest> listPatchRequest) {
        mFormSectionFragmentWeakReference = new WeakReference<>(formSectionFragment);
        // Margins are in pixels and apply to every child field view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (mIterationContainer != null) {
            for (int i = 0; i < iterationCount; i++) {
                TextView textViewSectionNum = new TextView(mContext);
                textViewSectionNum.setId(View.generateViewId());
                textViewSectionNum.setPadding(10, 10, 10, 5);
                textViewSectionNum.setTextColor(Color.parseColor("#F16522"));
                textViewSectionNum.setBackgroundColor(getResources().getColor(R.color.gray_color13));
                textViewSectionNum.setTextSize(13f);
                textViewSectionNum.setTypeface(textViewSectionNum.getTypeface(), Typeface.BOLD);
                textViewSectionNum.setLayoutParams(textViewLayoutParams);
                TextView textViewSectionTitle = new TextView(mContext);
                textViewSectionTitle.setId(View.generateViewId());
                textViewSectionTitle.setPadding(10, 10, 10, 5);
                textViewSectionTitle.setTextColor(Color.parseColor("#000000"));
                textViewSectionTitle.setBackgroundColor(getResources().getColor(R.color.gray_color13));
                textViewSectionTitle.setTextSize(22f);
                textViewSectionTitle.setTypeface(textViewSectionTitle.getTypeface(), Typeface.BOLD);
                textViewSectionTitle.setLayoutParams(textViewLayoutParams);
                // With iterationStartCount 1, iterationStartEndCount 0 and iterationCount 3, the
                // headers read SUBSECTIONS 1(3), 2(3), 3(3).
                textViewSectionNum.setText(String.format("SUBSECTIONS %s(%s)", iterationStartCount + i, iterationStartEndCount + iterationCount));
                textViewSectionTitle.setText(title);
                textViewSectionNum.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFormSectionFragmentWeakReference != null) {
                            FormSectionFragment formSectionFragment1 = mFormSectionFragmentWeakReference.get();
                            if (formSectionFragment1 != null)
                                formSectionFragment1.onSectionCountClick(textViewSectionNum);
                        }

                    }
                });


                textViewSectionNum.setTag("section-header");
                mIterationContainer.addView(textViewSectionNum);
                mIterationContainer.addView(textViewSectionTitle);
                // The fragment receives each header as it is created, before the fields under it.
                formSectionFragment.addSubsectionHeaderView(textViewSectionNum);

                // The same child objects are reused for every iteration and overwritten here. Each
                // field view is built right after its child is updated, and after the loop the
                // children hold the last iteration's values.
                for (int k = 0; k < children.size(); k++) {
                    FormItemData formItemData = children.get(k);
                    // The index is one-based: key pn and child qty in the first iteration give
                    // pn$index:1$$qty$index:1.
                    formItemData.setDataKey(String.format("%s$$%s", String.format("%s$index:%s", iterationPnItemKey, (i + 1)), String.format("%s$index:%s", formItemData.getName(), (i + 1))));
                    // Iteration and child indexes are zero-based here: base p, iteration 0 and
                    // child 2 give p/0/answers/2/value.
                    String answerPath = String.format("%s/%s/answers/%s/value", iterationPnItemKeyWithIndex, i, k);
                    formItemData.setAnswerPath(answerPath);
                    // Matching ignores case and the first match wins. A child with no match has no
                    // offline request for this iteration.
                    formItemData.setOfflinePatchRequest(null);
                    if (listPatchRequest != null && listPatchRequest.size() != 0) {
                        for (FormPatchBaseRequest baseRequest : listPatchRequest) {
                            // Requests without a path are skipped.
                            if (baseRequest.getPath() != null) {
                                if (baseRequest.getPath().equalsIgnoreCase(answerPath)) {
                                    formItemData.setOfflinePatchRequest(baseRequest);
                                    break;
                                }
                            }
                        }
                    }

                    // The full patch list is passed on as well as the match found above.
                    View mainLayout = FormUIFieldUtil.getFieldUI(formSectionFragment, formItemData, layoutParams, changedFormItems, listPatchRequest);
                    mIterationContainer.addView(mainLayout);
                    //add a divider
                    View divider = FormUIFieldUtil.provideDivider(getContext());
                    mIterationContainer.addView(divider);
                }
                // Header texts are refreshed after each iteration is added, not once at the end.
                formSectionFragment.refreshSectionHeaderTexts();
            }
        }
    }

    /**
     * Null when inflation found no container.
     */
    public LinearLayout getIterationContainer() {
        return mIterationContainer;
    }
}
