/*
 * Builds the on-screen body of a repeatable form subsection and lets the user append further
 * copies of it at run time. The host calls setValues once with the subsection's child items, the
 * owning FormSectionFragment, the answers map and any stored patch requests. That call works out
 * how many iterations to show and builds each one through createIteration. Each iteration adds a
 * header, a title, a "REPEAT SUBSECTION" control and one field view per child to a single
 * container. Tapping that control saves an "add" iteration patch through the Tbl* models and then
 * builds one more iteration at the next local index.
 */
package com.vellalin.android.widget.forms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellalin.android.R;
import com.vellalin.android.fragments.forms.FormSectionFragment;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblIterationPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.utils.FormUIFieldUtil;
import com.vellalin.android.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class UIUnBoundedRepeatNodeField extends LinearLayout {
    private Context mContext;

    private LinearLayout mIterationContainer;
    private List<FormItemData> mChildren;
    private String mTitle;
    private int mPosition;
    /**
     * Added to mMaxIterations to form the bracketed total in every header's "SUBSECTIONS" text.
     */
    private int mTotalSubSectionsCount;
    private int mAtLeast;
    /**
     * Only read here, as the last argument to createIteration, where it feeds the header total.
     */
    private int mMaxIterations;
    private LinearLayout.LayoutParams mChildLayoutParams;
    private WeakReference<FormSectionFragment> mFormSectionFragmentWeakReference;
    /**
     * Counts the iterations built by this view, since createIteration increments it on every call.
     * The add listener passes it as the new iteration's index, so after setValues has built 3
     * iterations the first tap builds index 3.
     */
    private int localIterationCount = 0;
    private String mName;
    private String mBaseAnswerPath;
    private Map<String, FormItemData> mAnswersMap;
    /**
     * A single listener instance shared by the add icon and label of every iteration, so a tap on
     * any of them appends one iteration at the end.
     */
    private OnClickListener mAddIterationClickListener;
    /**
     * Stored patch requests. setValues reads their paths to find how many iterations exist, and
     * createIteration matches them to each child's answer path.
     */
    private List<FormPatchBaseRequest> mPatchRequests;

    public UIUnBoundedRepeatNodeField(final Context context) {
        super(context);
        mContext = context;
        init();
    }

    public UIUnBoundedRepeatNodeField(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public UIUnBoundedRepeatNodeField(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout, so the
        // container lookup below searches the newly attached children.
        final View view = inflater.inflate(R.layout.ui_un_bounded_repeat_node_field, this);

        mIterationContainer = view.findViewById(R.id.ll_iterations_container);

        // These margins are raw pixel values, unlike the paddings in createIteration, which go
        // through dpToPx. The same params object is handed to every child field view.
        mChildLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mChildLayoutParams.topMargin = 10;
        mChildLayoutParams.bottomMargin = 10;
        mChildLayoutParams.leftMargin = 20;
        mChildLayoutParams.rightMargin = 20;

        mAddIterationClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // getting form section info
                if (mFormSectionFragmentWeakReference != null) {
                    // The weak reference can be cleared once the fragment is gone; in that case,
                    // or before setValues has run, a tap does nothing.
                    FormSectionFragment formSectionFragment = mFormSectionFragmentWeakReference.get();
                    if (formSectionFragment != null) {
                        FormData formData = formSectionFragment.getFormData();
                        JobData jobData = formSectionFragment.getJobData();
                        TblForm tblForm = new TblForm(formData.getJobFormSlug(), jobData.getId());
                        // The saved instance returned by saveForm, not the one constructed above,
                        // becomes the parent of the section row.
                        tblForm = TblForm.saveForm(tblForm);
                        // The key joins the form slug and the section name with "|||", so slug
                        // "f1" and section "General" give "f1|||General".
                        String sectionKey = String.format("%s|||%s", formData.getJobFormSlug(), formSectionFragment.getSectionData().getName());
                        TblSection tblSection = new TblSection(tblForm, sectionKey);
                        tblSection = TblSection.saveSection(tblSection);
                        // The path is the base answer path followed by "/-", so base "B" gives
                        // "B/-". The item name goes with it in the saved row.
                        TblIterationPatchRequest iterationPatchRequest = new TblIterationPatchRequest(tblSection, "add", String.format("%s/-", mBaseAnswerPath), mName);
                        TblIterationPatchRequest.saveIterationPatchRequest(iterationPatchRequest);
                        // The new iteration takes localIterationCount as its index and passes
                        // enableRemoval as true, which also clears any stored patch on the
                        // children before they are matched again.
                        createIteration(mChildren, formSectionFragment, mAnswersMap, mBaseAnswerPath, mName, mPatchRequests, mChildLayoutParams, localIterationCount, true, mPosition, mTotalSubSectionsCount, mMaxIterations);
                        Toast.makeText(getContext(), "Section created", Toast.LENGTH_SHORT).show();
                        formSectionFragment.refreshSectionHeaderTexts();
                    }
                }
            }
        };
    }

    /**
     * iterationCount is the caller's count and serves as a lower bound; stored patch paths can
     * raise it. This method must run before any add tap can work, because it sets the fragment
     * reference and the data the listener uses. Each call appends iterations to the container
     * without clearing the ones already there.
     */
    public void setValues(
            final String title,
            final int position,
            final int totalSubSectionsCount,
            final int atLeast,
            int iterationCount,
            final List<FormItemData> children,
            final FormSectionFragment formSectionFragment,
            final Map<String, FormItemData> answersMap,
            final String baseAnswerPath,
            final String name,
            final List<FormPatchBaseRequest> patchRequests
    ) {
        mTitle = title;
        mPosition = position;
        mTotalSubSectionsCount = totalSubSectionsCount;
        mAtLeast = atLeast;
        mChildren = children;
        // Holding the fragment weakly means this view does not by itself keep the fragment alive.
        mFormSectionFragmentWeakReference = new WeakReference<>(formSectionFragment);
        mAnswersMap = answersMap;
        mBaseAnswerPath = baseAnswerPath;
        mName = name;
        mPatchRequests = patchRequests;

        // Takes the highest iteration number found in any patch path. The number is read from the
        // first segment after "iterations/", and is used only when more segments follow it.
        if (mPatchRequests != null && mPatchRequests.size() >= 1) {
            for (FormPatchBaseRequest baseRequest : mPatchRequests) {
                String path = baseRequest.getPath();
                String[] tmp1 = path.split("iterations/");
                if (tmp1.length >= 2) {
                    String[] tmp2 = tmp1[1].split("/");
                    if (tmp2.length >= 2) {
                        String subpath = tmp2[0];
                        // For ".../iterations/2/answers/0/value", the split gives "2", so at least
                        // 3 iterations are shown. A segment that is not an integer makes parseInt
                        // throw NumberFormatException.
                        int tmpInt = Integer.parseInt(subpath) + 1;
                        if (tmpInt > iterationCount) {
                            iterationCount = tmpInt;
                        }
                    }
                }
            }
        }

        if (mIterationContainer != null) {
            // Iterations loaded from existing data get indexes 0 to iterationCount-1, with
            // enableRemoval set to false.
            for (int i = 0; i < iterationCount; i++) {
                createIteration(mChildren, formSectionFragment, mAnswersMap, mBaseAnswerPath, mName, mPatchRequests, mChildLayoutParams, i, false, mPosition, mTotalSubSectionsCount, mMaxIterations);
            }
        }
    }

    /**
     * Builds the iteration with index i and appends its views to mIterationContainer in this
     * order: header, title, repeat control, then each child field followed by a divider. The
     * fragment must be non-null, because it is called directly here.
     */
    private void createIteration(final List<FormItemData> children, final FormSectionFragment formSectionFragment, final Map<String, FormItemData> answersMap, final String baseAnswerPath, final String name, final List<FormPatchBaseRequest> patchRequests, LinearLayout.LayoutParams childLayoutParams, int i, final boolean enableRemoval, final int position, final int totalSubSectionsCount, final int maxIterations) {
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // section count view
        final TextView tvSectionCount = new TextView(getContext());
        tvSectionCount.setId(View.generateViewId());
        tvSectionCount.setPadding(Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(10), Utils.dpToPx(5));
        tvSectionCount.setTextColor(Color.parseColor("#F16522"));
        tvSectionCount.setBackgroundColor(getResources().getColor(R.color.gray_color13));
        tvSectionCount.setTextSize(13);
        tvSectionCount.setTypeface(tvSectionCount.getTypeface(), Typeface.BOLD);
        tvSectionCount.setLayoutParams(headerLayoutParams);
        tvSectionCount.setTag("section-header");

        // title view
        TextView tvTitle = new TextView(getContext());
        tvTitle.setId(View.generateViewId());
        tvTitle.setPadding(Utils.dpToPx(10), Utils.dpToPx(0), Utils.dpToPx(10), Utils.dpToPx(5));
        tvTitle.setTextColor(Color.parseColor("#000000"));
        tvTitle.setBackgroundColor(getResources().getColor(R.color.gray_color13));
        tvTitle.setTextSize(22);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        tvTitle.setLayoutParams(headerLayoutParams);

        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout llRepeatSubsection = new LinearLayout(getContext());
        llRepeatSubsection.setLayoutParams(containerLayoutParams);
        llRepeatSubsection.setOrientation(LinearLayout.HORIZONTAL);
        llRepeatSubsection.setPadding(Utils.dpToPx(10), 0, Utils.dpToPx(10), Utils.dpToPx(10));
        llRepeatSubsection.setGravity(Gravity.CENTER_VERTICAL);
        llRepeatSubsection.setBackgroundColor(getResources().getColor(R.color.gray_color13));

        ImageView imIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(Utils.dpToPx(15), Utils.dpToPx(15));
        imIcon.setLayoutParams(iconLayoutParams);
        imIcon.setImageResource(R.drawable.ic_add_image);
        imIcon.setBackgroundColor(Color.parseColor("#F16522"));
        TextView tvRepeatSubsection = new TextView(getContext());
        tvRepeatSubsection.setId(View.generateViewId());
        tvRepeatSubsection.setPadding(Utils.dpToPx(10), 0, Utils.dpToPx(10), 0);
        tvRepeatSubsection.setTextColor(Color.parseColor("#F16522"));
        tvRepeatSubsection.setBackgroundColor(getResources().getColor(R.color.gray_color13));
        tvRepeatSubsection.setTextSize(11);
        tvRepeatSubsection.setTypeface(tvSectionCount.getTypeface(), Typeface.BOLD);
        tvRepeatSubsection.setText("REPEAT SUBSECTION");
        tvRepeatSubsection.setGravity(Gravity.CENTER_VERTICAL);
        llRepeatSubsection.addView(imIcon);
        llRepeatSubsection.addView(tvRepeatSubsection);

        // With position 2, i 1, and totalSubSectionsCount plus maxIterations equal to 5, the
        // header text reads "SUBSECTIONS 3(5)".
        tvSectionCount.setText(String.format("SUBSECTIONS %s(%s)", position + i, totalSubSectionsCount + maxIterations));
        tvTitle.setText(mTitle);

        tvSectionCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap handler reads the fragment from the field, not from the parameter, so
                // the fragment can be cleared without the closure keeping it alive.
                if (mFormSectionFragmentWeakReference != null) {
                    FormSectionFragment formSectionFragment = mFormSectionFragmentWeakReference.get();
                    if (formSectionFragment != null) {
                        formSectionFragment.onSectionCountClick(tvSectionCount);
                    }
                }
            }
        });

        imIcon.setOnClickListener(mAddIterationClickListener);
        tvRepeatSubsection.setOnClickListener(mAddIterationClickListener);

        mIterationContainer.addView(tvSectionCount);
        mIterationContainer.addView(tvTitle);
        mIterationContainer.addView(llRepeatSubsection);

        // Hands the header to the fragment, which refreshSectionHeaderTexts at the end of this
        // method and the add listener rely on.
        formSectionFragment.addSubsectionHeaderView(tvSectionCount);

        // Incremented before the children are built, so it counts every iteration started here,
        // whether loaded or added locally.
        localIterationCount = localIterationCount + 1;

        // The same FormItemData objects are rewritten for every iteration. After the loop they
        // hold the data key, answer path and patch of the last iteration built, so getFieldUI must
        // consume each child's values at the moment it is called.
        for (int j = 0; j < children.size(); j++) {
            FormItemData child = children.get(j);
            if (enableRemoval) {
                // iteration created locally, so no stored patch applies yet
                child.setOfflinePatchRequest(null);
            }
            // For group name "grp", child name "q" and i 1, the key is "grp$index:2$$q$index:2".
            // The keys use 1-based numbers, while the answer paths are 0-based.
            child.setDataKey(String.format("%s$$%s", String.format("%s$index:%s", name, i + 1), String.format("%s$index:%s", child.getName(), i + 1)));

            // For base "B", i 1 and child position 0, the path is "B/1/answers/0/value".
            String answerPath = String.format("%s/%s/answers/%s/%s", baseAnswerPath, i, j, "value");

            child.setAnswerPath(answerPath);

            // The first case-insensitive path match wins. If nothing matches, the child carries no
            // patch for this iteration.
            child.setOfflinePatchRequest(null);
            if (patchRequests != null && patchRequests.size() != 0) {
                for (FormPatchBaseRequest patchRequest : patchRequests) {
                    String patchPath = patchRequest.getPath();
                    if (patchPath != null && patchPath.equalsIgnoreCase(answerPath)) {
                        child.setOfflinePatchRequest(patchRequest);
                        break;
                    }
                }
            }

            // Gets the field view for this child together with the shared answers map and patch
            // list. It passes enableRemoval on, so locally added iterations are built differently
            // from loaded ones.
            View childView = FormUIFieldUtil.getFieldUI(formSectionFragment, child, childLayoutParams, answersMap, patchRequests, enableRemoval);
            mIterationContainer.addView(childView);

            View dividerView = FormUIFieldUtil.provideDivider(getContext());
            mIterationContainer.addView(dividerView);
        }
        formSectionFragment.refreshSectionHeaderTexts();
    }

    /**
     * Exposes the container that holds every header, title and field view added by this class.
     */
    public LinearLayout getIterationContainer() {
        return this.mIterationContainer;
    }
}
