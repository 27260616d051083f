/*
 * Builds one section of a job form as a vertical list of field widgets and tracks whether the user
 * may mark that section complete. onCreateView reads the job, form and section from the fragment
 * arguments and maps the existing answers by data key. It then rebuilds the locally stored patch
 * requests for the form and walks the section tree with createField, which gives every node an
 * answer path and attaches a matching stored request to each leaf. createUIFields then builds one
 * view per top-level child, and the validation methods read those views back through
 * getFormFields. The completion switch only records a forceCompletion patch request for callers to
 * read, while signature and photo results are routed to whichever widget last registered itself.
 */
package com.vellalin.android.fragments.forms;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellalin.android.R;
import com.vellalin.android.activities.GalleryActivity;
import com.vellalin.android.dialogs.CustomProgressDialog;
import com.vellalin.android.enums.FormSectionProgress;
import com.vellalin.android.fragments.BaseFragment;
import com.vellalin.android.listeners.OnPhotoAddedListener;
import com.vellalin.android.listeners.OnSignatureCompleteListener;
import com.vellalin.android.listeners.forms.FormSectionProgressListener;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.models.JobData;
import com.vellalin.android.models.forms.FormAnswers;
import com.vellalin.android.models.forms.FormData;
import com.vellalin.android.models.forms.FormItemData;
import com.vellalin.android.models.forms.FormPatchBaseRequest;
import com.vellalin.android.models.forms.FormPatchMultiValueRequest;
import com.vellalin.android.models.forms.FormPatchSingleValueRequest;
import com.vellalin.android.models.forms.answers.GroupAnswer;
import com.vellalin.android.models.forms.answers.RepeaterAnswer;
import com.vellalin.android.models.forms.db.TblForm;
import com.vellalin.android.models.forms.db.TblMultiPatchRequest;
import com.vellalin.android.models.forms.db.TblSection;
import com.vellalin.android.models.forms.db.TblSinglePatchRequest;
import com.vellalin.android.models.forms.fields.BoundedRepeatNode;
import com.vellalin.android.models.forms.fields.GroupNode;
import com.vellalin.android.models.forms.fields.SectionNode;
import com.vellalin.android.models.forms.fields.UnboundedRepeatNode;
import com.vellalin.android.utils.FormUIFieldUtil;
import com.vellalin.android.widget.forms.UIBaseField;
import com.vellalin.android.widget.forms.UIBoundedRepeatNodeField;
import com.vellalin.android.widget.forms.UICheckListField;
import com.vellalin.android.widget.forms.UIDateTimeField;
import com.vellalin.android.widget.forms.UIGroupNodeField;
import com.vellalin.android.widget.forms.UIImageField;
import com.vellalin.android.widget.forms.UISignatureField;
import com.vellalin.android.widget.forms.UISingleSelectListField;
import com.vellalin.android.widget.forms.UISingleSelectRadioField;
import com.vellalin.android.widget.forms.UITextField;
import com.vellalin.android.widget.forms.UIUnBoundedRepeatNodeField;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides showing the section, the fragment receives signature, photo and popup-menu callbacks and
 * forwards them to the field widget or header view they belong to.
 */
public class FormSectionFragment extends BaseFragment implements OnSignatureCompleteListener,OnPhotoAddedListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Section node taken from the arguments; createField fills in its answer paths and children,
     * and its name is reported to the progress listener.
     */
    private FormItemData mSectionData;
    private JobData mJobData;
    /**
     * Whole form, including the per-section answers indexed by mSectionPosition and the links map
     * that holds each section's status by name.
     */
    private FormData mFormDetail;

    /**
     * Parent of every top-level field view; getFormFields and getTextViews both scan it, so views
     * added elsewhere are invisible to validation and header numbering.
     */
    @BindView(R.id.ll_fields_container)
    LinearLayout mFieldsContainer;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.tv_section_title)
    TextView tvSectionTitle;

    Unbinder unbinder;

    /**
     * Display only: onCreateView makes it non-clickable, and its state changes only through the
     * container's click handler or restored status.
     */
    @BindView(R.id.switch_section)
    Switch mSwitch;
    @BindView(R.id.ll_switch)
    LinearLayout mSwitchContainer;

    /**
     * The switch click handler calls get() on this without a null check, so
     * setFormSectionProgressListener must be called before the switch row can be tapped.
     */
    private WeakReference<FormSectionProgressListener> mFormSectionProgressListenerWeakReference;

    /**
     * Index of this section in the form's answer list; used both to pick sectionAnswers and as the
     * index in every answer path and forceCompletion path.
     */
    private int mSectionPosition;

    /**
     * Most recent forceCompletion request built by the switch handler; it stays null until the
     * user taps the switch row and is only stored, not sent, here.
     */
    private FormPatchSingleValueRequest mSectionCompletionPatchRequest;

    /**
     * Documents produced by signatures during this view's life; onCreateView replaces it with a
     * new empty list each time the view is built.
     */
    private List<DocumentData> documentDataList;

    private CustomProgressDialog progressDialog;

    /**
     * Header views registered by widgets through addSubsectionHeaderView; their order gives the
     * popup item ids that onMenuItemClick uses as indexes.
     */
    private List<TextView> mSubsectionHeaderViews = new ArrayList<>();

    /**
     * Packs the inputs under the same keys that onActivityCreated and onCreateView read back; the
     * three objects go in through putSerializable, so each must be Serializable.
     */
    public static FormSectionFragment newInstance(final JobData jobData, final FormData formData,
                                                  final FormItemData sectionData, final int sectionPosition) {
        Bundle args = new Bundle();
        args.putSerializable("key_job", jobData);
        args.putSerializable("key_form", formData);
        args.putSerializable("key_section", sectionData);
        args.putInt("key_section_position", sectionPosition);

        FormSectionFragment fragment = new FormSectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FormItemData getSectionData() {
        return mSectionData;
    }

    public JobData getJobData() {
        return mJobData;
    }

    public FormData getFormData() {
        return mFormDetail;
    }

    /**
     * Held weakly, so this fragment does not keep the listener alive; once it is collected, get()
     * returns null.
     */
    public void setFormSectionProgressListener(final FormSectionProgressListener formSectionProgressListener) {
        mFormSectionProgressListenerWeakReference = new WeakReference<>(formSectionProgressListener);
    }

    /**
     * Reads the same arguments as onCreateView and assigns the fields only when all three
     * serializable arguments are present; otherwise the fields keep what onCreateView set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null && getArguments().getSerializable("key_job") != null && getArguments().getSerializable("key_form") != null && getArguments().getSerializable("key_section") != null) {
            mJobData = (JobData) getArguments().getSerializable("key_job");
            mFormDetail = (FormData) getArguments().getSerializable("key_form");
            mSectionData = (FormItemData) getArguments().getSerializable("key_section");
            mSectionPosition = getArguments().getInt("key_section_position");
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_form_section, container, false);

        // Binding must happen before any @BindView field is touched below; the Unbinder is kept in
        // the unbinder field.
        unbinder = ButterKnife.bind(this, view);

        // Taps on the switch itself are disabled so the row's handler can veto turning it on.
        mSwitch.setClickable(false);

        mSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning on requires every mandatory field to pass. For mSectionPosition 2 the
                // request is replace "/answers/2/forceCompletion" with the value "true".
                if(!mSwitch.isChecked()){
                    if(isMandatoryFieldsFilledIn()) {
                        String path = String.format("/answers/%s/forceCompletion", mSectionPosition);
                        mSectionCompletionPatchRequest = new FormPatchSingleValueRequest("replace", path, "true", false);
                        mSwitch.setChecked(true);
                        mFormSectionProgressListenerWeakReference.get().onProgressChanged(mSectionData.getName(), FormSectionProgress.COMPLETED);
                    }else {
                        // Keeps the switch off and explains why instead of recording a request.
                        mSwitch.setChecked(false);
                        showAlertDialog("All mandatory fields have to be completed prior to completing the section.");
                    }

                }
                else {
                    // Turning off is never blocked; it records the same path with the value
                    // "false" and reports the section as in progress.
                    String path = String.format("/answers/%s/forceCompletion", mSectionPosition);
                    mSectionCompletionPatchRequest = new FormPatchSingleValueRequest("replace", path, "false", false);
                    mSwitch.setChecked(false);

                    mFormSectionProgressListenerWeakReference.get().onProgressChanged(mSectionData.getName(), FormSectionProgress.IN_PROGRESS);
                }


            }
        });

        // Fresh list per view, so signature documents from an earlier view of this fragment are
        // not carried over.
        documentDataList = new ArrayList<>();

        if (getArguments() != null && getArguments().getSerializable("key_job") != null && getArguments().getSerializable("key_form") != null && getArguments().getSerializable("key_section") != null) {
            mJobData = (JobData) getArguments().getSerializable("key_job");
            mFormDetail = (FormData) getArguments().getSerializable("key_form");
            mSectionData = (FormItemData) getArguments().getSerializable("key_section");
            mSectionPosition = getArguments().getInt("key_section_position");

            // Both objects must be present, otherwise a toast is shown and no fields are built.
            if (mFormDetail != null && mSectionData != null) {
                // Status comes from the links map keyed by section name; only "completed", in any
                // letter case, starts the switch on, and a missing entry leaves it off.
                String sectionStatus = mFormDetail.getLinks().get(mSectionData.getName());
                if (sectionStatus != null && sectionStatus.equalsIgnoreCase("completed")) {
                    mSwitch.setChecked(true);
                }
                else {
                    mSwitch.setChecked(false);
                }
                createSectionTitle(mSectionData);

                // Only children of GroupAnswer items and of RepeaterAnswer iterations go into this
                // map; other top-level answers are not added. A duplicate key keeps the later
                // answer because put overwrites.
                final Map<String, FormItemData> allSectionDataMap = new HashMap<>();
                // mSectionPosition must be a valid index into the form's answer list, or this get
                // fails.
                final List<FormItemData> sectionAnswers = mFormDetail.getData().getAnswers().get(mSectionPosition).getAnswers();

                for (int secIndex = 0; secIndex < sectionAnswers.size(); secIndex++) {
                    final FormItemData sectionItem = sectionAnswers.get(secIndex);
                    if (sectionItem instanceof GroupAnswer) {
                        final List<FormItemData> groupAnswerChildren = sectionAnswers.get(secIndex).getAnswers();
                        if (groupAnswerChildren != null) {
                            for (int groupAnswerIndex = 0; groupAnswerIndex < groupAnswerChildren.size(); groupAnswerIndex++) {
                                final FormItemData groupAnswerItem = groupAnswerChildren.get(groupAnswerIndex);
                                allSectionDataMap.put(groupAnswerItem.getDataKey(), groupAnswerItem);
                            }
                        }
                    } else if (sectionItem instanceof RepeaterAnswer) {
                        final List<FormAnswers> repeaterAnswerIterations = ((RepeaterAnswer) sectionItem).getIterations();
                        if (repeaterAnswerIterations != null) {
                            for (int iterationIndex = 0; iterationIndex < repeaterAnswerIterations.size(); iterationIndex++) {
                                final List<FormItemData> iterationAnswer = repeaterAnswerIterations.get(iterationIndex).getAnswers();
                                // Iterations with null or empty answers add nothing to the map.
                                if (iterationAnswer != null && iterationAnswer.size() >= 1) {
                                    // Map repeated fields
                                    for (final FormItemData iterationChildAnswerItem : iterationAnswer) {
                                        // Repeated fields share data keys across iterations, so
                                        // the iteration's key is prefixed: iteration "it1" with
                                        // field "f2" is stored as "it1$$f2".
                                        final String sectionDataKey = String.format("%s$$%s", repeaterAnswerIterations.get(iterationIndex).getDataKey(), iterationChildAnswerItem.getDataKey());
                                        allSectionDataMap.put(sectionDataKey, iterationChildAnswerItem);
                                    }
                                }
                            }
                        }
                    }
                }

                // Requests are rebuilt from every stored section of the form, not just this one;
                // leaves later pick theirs by matching answer path.
                final List<FormPatchBaseRequest> offlinePatchRequests = new ArrayList<>();
                final String sectionCompletionPath = String.format("/answers/%s/forceCompletion", mSectionPosition);
                // Returns null when nothing is stored for this form, and then no offline requests
                // are used.
                final TblForm tblForm = TblForm.getFormById(mFormDetail.getJobFormSlug());
                if (tblForm != null && tblForm.getSections().size() != 0) {
                    for (final TblSection section : tblForm.getSections()) {
                        final Collection<TblSinglePatchRequest> singlePatchRequests = section.getSinglePatchRequests();
                        final Collection<TblMultiPatchRequest> multiPatchRequests = section.getMultiPatchRequests();

                        if (singlePatchRequests.size() != 0) {
                            for (final TblSinglePatchRequest request : singlePatchRequests) {
                                FormPatchSingleValueRequest patchRequest = new FormPatchSingleValueRequest(request.getOp(), request.getPath(), request.getValue(), request.isSignature());
                                if (!TextUtils.isEmpty(request.getSignatureName())) {
                                    patchRequest.setSignatureName(request.getSignatureName());
                                }
                                offlinePatchRequests.add(patchRequest);
                                // A stored forceCompletion request for this section overrides the
                                // status from the links map: "true" turns the switch on, and any
                                // other value turns it off.
                                if(sectionCompletionPath.equalsIgnoreCase(request.getPath())) {
                                    // getValue() is dereferenced here, so a stored request on this
                                    // path must carry a value.
                                    if(request.getValue().equalsIgnoreCase("true")) {
                                        mSwitch.setChecked(true);
                                        // Unlike the click handler, this path checks the listener,
                                        // because onCreateView can run before
                                        // setFormSectionProgressListener has been called.
                                        if(mFormSectionProgressListenerWeakReference != null && mFormSectionProgressListenerWeakReference.get() != null){
                                            mFormSectionProgressListenerWeakReference.get().onProgressChanged(mSectionData.getName(), FormSectionProgress.COMPLETED
                                            );}
                                    } else {
                                        mSwitch.setChecked(false);
                                    }
                                }
                            }
                        }
                        // Multi-value requests are only collected for leaf matching; none of them
                        // affects the switch.
                        if(multiPatchRequests.size() != 0) {
                            for(final TblMultiPatchRequest request : multiPatchRequests) {
                                FormPatchMultiValueRequest multivalueRequest = new FormPatchMultiValueRequest(request.getOp(), request.getPath(), request.getValue());
                                offlinePatchRequests.add(multivalueRequest);
                            }
                        }
                    }
                }
                // Create section fields
                final FormItemData sectionNode = createField(null, mSectionData, 0, offlinePatchRequests, sectionAnswers);
                // Only the direct children go to createUIFields; their own children stay attached
                // to them in the processed tree.
                final List<FormItemData> sectionFields = sectionNode.getChildren();
                createUIFields(sectionFields, allSectionDataMap, offlinePatchRequests);

            } else {
                showNoFormDataError();
            }
        } else {
            showNoFormDataError();
        }

        checkForPermissions();
        return view;
    }

    /**
     * Package-private accessor for the forceCompletion request; it returns null when the user has
     * not tapped the switch row in this view.
     */
    FormPatchSingleValueRequest getSectionCompletionPatchRequest() {
        return mSectionCompletionPatchRequest;
    }

    /**
     * Checks only the required-ness of the seven concrete field types in getFormFields order and
     * stops at the first failure. It shows no error, and with no fields it returns true.
     */
    public boolean isMandatoryFieldsFilledIn() {
        boolean checkFlag = true;
        final List<View> formFields = getFormFields();
        for (int fieldIndex = 0; fieldIndex < formFields.size(); fieldIndex++) {
            final View formChildItem = formFields.get(fieldIndex);
            // Find error field
            if (formChildItem instanceof UITextField) {
                final UITextField field = (UITextField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UIDateTimeField) {
                final UIDateTimeField field = (UIDateTimeField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISingleSelectListField) {
                final UISingleSelectListField field = (UISingleSelectListField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISingleSelectRadioField) {
                final UISingleSelectRadioField field = (UISingleSelectRadioField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISignatureField) {
                final UISignatureField field = (UISignatureField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UICheckListField) {
                final UICheckListField field = (UICheckListField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UIImageField) {
                final UIImageField field = (UIImageField) formChildItem;
                if (!field.isRequiredValid()) {
                    checkFlag = false;
                    break;
                }
            }
        }
        return checkFlag;
    }
    /**
     * Same scan as isMandatoryFieldsFilledIn but with each field's full isValid check; it also
     * stops at the first failure and shows no error.
     */
    public boolean canMarkAsComplete() {
        boolean checkFlag = true;
        final List<View> formFields = getFormFields();
        for (int fieldIndex = 0; fieldIndex < formFields.size(); fieldIndex++) {
            final View formChildItem = formFields.get(fieldIndex);
            // Find error field
            if (formChildItem instanceof UITextField) {
                final UITextField field = (UITextField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UIDateTimeField) {
                final UIDateTimeField field = (UIDateTimeField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISingleSelectListField) {
                final UISingleSelectListField field = (UISingleSelectListField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISingleSelectRadioField) {
                final UISingleSelectRadioField field = (UISingleSelectRadioField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UISignatureField) {
                final UISignatureField field = (UISignatureField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UICheckListField) {
                final UICheckListField field = (UICheckListField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            } else if (formChildItem instanceof UIImageField) {
                final UIImageField field = (UIImageField) formChildItem;
                if (!field.isValid()) {
                    checkFlag = false;
                    break;
                }
            }
        }
        return checkFlag;
    }

    /**
     * Recursive pass that mutates each node in place and returns the same object. Container nodes
     * get an answer path, a 1-based position, a sibling count and rebuilt children, and leaves get
     * an answer path plus the first stored request whose path matches.
     */
    private FormItemData createField(final FormItemData parentNode, final FormItemData childNode, final int index, final List<FormPatchBaseRequest> offlinePatchRequests, final List<FormItemData> sectionAnswers) {

        if (childNode instanceof SectionNode) {
            final SectionNode sectionItem = (SectionNode) childNode;
            // For a section the path index is mSectionPosition, not the index argument, which is
            // always 0 here.
            childNode.setAnswerPath(createAnswerPath(parentNode, childNode, mSectionPosition));

            final List<FormItemData> sectionChildren = sectionItem.getChildren();
            final List<FormItemData> groupChildFieldsList = new ArrayList<>();
            for (int sectionItemIndex = 0; sectionItemIndex < sectionChildren.size(); sectionItemIndex++) {
                // Each child's index is its position in this list, so reordering children changes
                // every path built below it.
                final FormItemData notGroupItem = createField(sectionItem, sectionChildren.get(sectionItemIndex), sectionItemIndex, offlinePatchRequests, sectionAnswers);
                groupChildFieldsList.add(notGroupItem);
            }
            sectionItem.setChildren(groupChildFieldsList);
            return sectionItem;
        } else if (childNode instanceof GroupNode) {
            GroupNode groupNode = (GroupNode) childNode;
            // For section position 2, a group at index 1 gets "/answers/2/answers/1", and its
            // first leaf becomes "/answers/2/answers/1/answers/0/value".
            childNode.setAnswerPath(createAnswerPath(parentNode, childNode, index));
            childNode.setPosition(index + 1);
            // parentNode must be non-null here; the count is the number of all siblings under the
            // parent, not only groups.
            childNode.setTotalSubSectionsCount(parentNode.getChildren().size());

            final List<FormItemData> groupChildren = groupNode.getChildren();
            final List<FormItemData> groupChildFieldsList = new ArrayList<>();

            for (int groupChildIndex = 0; groupChildIndex < groupChildren.size(); groupChildIndex++) {
                final FormItemData notGroupItem = createField(groupNode, groupChildren.get(groupChildIndex), groupChildIndex, offlinePatchRequests, sectionAnswers);
                groupChildFieldsList.add(notGroupItem);
            }
            groupNode.setChildren(groupChildFieldsList);
            return groupNode;
        } else if (childNode instanceof BoundedRepeatNode) {
            final BoundedRepeatNode repeatNode = (BoundedRepeatNode) childNode;
            // Repeat paths end in "/iterations", so a first child under a repeat at index 3 gets
            // "/answers/2/answers/3/iterations/answers/0/value".
            childNode.setAnswerPath(createAnswerPath(parentNode, childNode, index));
            childNode.setPosition(index + 1);
            childNode.setTotalSubSectionsCount(parentNode.getChildren().size());

                final List<FormItemData> repeatNodeChildren = repeatNode.getChildren();
                final List<FormItemData> repeatNodeChildFieldsList = new ArrayList<>();
                for (int repeatNodeIndex = 0; repeatNodeIndex < repeatNodeChildren.size(); repeatNodeIndex++) {
                    final FormItemData notGroupItem = createField(repeatNode, repeatNodeChildren.get(repeatNodeIndex), repeatNodeIndex, offlinePatchRequests, sectionAnswers);
                    repeatNodeChildFieldsList.add(notGroupItem);
                }
                repeatNode.setChildren(repeatNodeChildFieldsList);
            return repeatNode;
        } else if (childNode instanceof UnboundedRepeatNode) {
            final UnboundedRepeatNode repeatNode = (UnboundedRepeatNode) childNode;
            childNode.setAnswerPath(createAnswerPath(parentNode, repeatNode, index));
            childNode.setPosition(index + 1);
            childNode.setTotalSubSectionsCount(parentNode.getChildren().size());

            // Only top-level section answers are searched; the first RepeaterAnswer whose name
            // matches ignoring case sets the iteration count, and with no match the node keeps its
            // current count.
            for (int sectionAnswersIndex = 0; sectionAnswersIndex < sectionAnswers.size(); sectionAnswersIndex++) {
                final FormItemData answerItem = sectionAnswers.get(sectionAnswersIndex);
                if (answerItem instanceof RepeaterAnswer) {
                    if (answerItem.getName().equalsIgnoreCase(repeatNode.getName())) {
                        repeatNode.setCurrentIterationCount(((RepeaterAnswer) answerItem).getIterations().size());
                        break;
                    }
                }
            }
                final List<FormItemData> repeatNodeChildren = repeatNode.getChildren();
                final List<FormItemData> repeatNodeChildFieldsList = new ArrayList<>();
                for (int repeatNodeIndex = 0; repeatNodeIndex < repeatNodeChildren.size(); repeatNodeIndex++) {
                    final FormItemData notGroupItem = createField(repeatNode, repeatNodeChildren.get(repeatNodeIndex), repeatNodeIndex, offlinePatchRequests, sectionAnswers);
                    repeatNodeChildFieldsList.add(notGroupItem);
                }
                repeatNode.setChildren(repeatNodeChildFieldsList);
            return repeatNode;
        } else {
            final String finalPath = createAnswerPath(parentNode, childNode, index);
            childNode.setAnswerPath(finalPath);

            // Paths are compared ignoring case and the first match wins, so an earlier request on
            // the same path hides any later one.
            for (int requestIndex = 0; requestIndex < offlinePatchRequests.size(); requestIndex++) {
                final FormPatchBaseRequest offlinePatchRequestItem = offlinePatchRequests.get(requestIndex);
                if (offlinePatchRequestItem.getPath() != null && offlinePatchRequestItem.getPath().equalsIgnoreCase(finalPath)) {
                    childNode.setOfflinePatchRequest(offlinePatchRequestItem);
                    break;
                }

            }
            return childNode;
        }
    }

    /**
     * Builds the JSON-pointer-like path from the parent's path. A null parent or a parent with a
     * null path gives an empty prefix, and a repeat node with a null parent gets an empty path.
     */
    private String createAnswerPath(final FormItemData parentNode, final FormItemData childNode, final int index) {
        String finalAnswerPath = "";

        String parentAnswerPath = "";
        if (parentNode != null) {
            if (parentNode.getAnswerPath() != null) {
                parentAnswerPath = parentNode.getAnswerPath();
            }
        }

        if (childNode instanceof SectionNode) {
            // Section and group paths have the same form; only leaves get the "/value" suffix.
            finalAnswerPath = String.format("%s/answers/%s", parentAnswerPath, index);
        } else if (childNode instanceof GroupNode) {
            finalAnswerPath = String.format("%s/answers/%s", parentAnswerPath, index);
        } else if (childNode instanceof BoundedRepeatNode) {
            if (parentNode != null) {
                finalAnswerPath = String.format("%s/answers/%s/iterations", parentAnswerPath, index);
            }
        } else if (childNode instanceof UnboundedRepeatNode) {
            if (parentNode != null) {
                finalAnswerPath = String.format("%s/answers/%s/iterations", parentAnswerPath, index);
            }
        } else {
            finalAnswerPath = String.format("%s/answers/%s/value", parentAnswerPath, index);
        }
        return finalAnswerPath;
    }

    private void createUIFields(final List<FormItemData> sectionFields, final Map<String, FormItemData> allSectionDataMap, final List<FormPatchBaseRequest> offlinePatchRequests) {
        // Margins are in raw pixels, and one params object is handed to the builder for every
        // field.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 10;
        params.bottomMargin = 10;
        params.leftMargin = 20;
        params.rightMargin = 20;

        for (int fieldIndex = 0; fieldIndex < sectionFields.size(); fieldIndex++) {
            FormItemData data = sectionFields.get(fieldIndex);
            // Create UI Fields
            View view = FormUIFieldUtil.getFieldUI(this, data, params, allSectionDataMap, offlinePatchRequests);
            // Null results are skipped, so a node with no view leaves no gap in the layout.
            if (view != null) {
                mFieldsContainer.addView(view);
            }
        }
        // Runs after all views are added, so the numbering covers every tagged header in the
        // container.
        refreshSectionHeaderTexts();
    }

    private void createSectionTitle(final FormItemData sectionItem) {
        tvSectionTitle.setText(sectionItem.getText());
    }

    private void showNoFormDataError() {
        Toast.makeText(getContext(), "No form section data to show", Toast.LENGTH_SHORT).show();
    }

    public List<DocumentData> getDocumentDataList(){
        return documentDataList;
    }

    /**
     * Flattens the built layout into a list of the seven input field types in layout order.
     * Children of group and repeat containers are scanned one level deep, together with top-level
     * fields, and other view types are ignored.
     */
    List<View> getFormFields() {
        List<View> formFields = new ArrayList<>();

        for (int childIndex = 0; childIndex < mFieldsContainer.getChildCount(); childIndex++) {
            if (mFieldsContainer.getChildAt(childIndex) instanceof UIGroupNodeField) {
                // Group fields keep their inputs inside their field container rather than as
                // direct children of mFieldsContainer.
                final LinearLayout fieldContainer = ((UIGroupNodeField) mFieldsContainer.getChildAt(childIndex)).getFieldContainer();
                final int fieldContainerChildCount = fieldContainer.getChildCount();
                for (int fieldIndex = 0; fieldIndex < fieldContainerChildCount; fieldIndex++) {
                    final View formChildItem = fieldContainer.getChildAt(fieldIndex);

                    if (formChildItem instanceof UITextField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIDateTimeField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectRadioField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISignatureField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UICheckListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIImageField) {
                        formFields.add(formChildItem);
                    }
                }
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UIBoundedRepeatNodeField) {
                // Repeat fields are scanned through their iteration container; a view nested
                // inside a further container there is not collected.
                final LinearLayout fieldContainer = ((UIBoundedRepeatNodeField) mFieldsContainer.getChildAt(childIndex)).getIterationContainer();
                final int fieldContainerChildCount = fieldContainer.getChildCount();
                for (int fieldIndex = 0; fieldIndex < fieldContainerChildCount; fieldIndex++) {
                    final View formChildItem = fieldContainer.getChildAt(fieldIndex);

                    if (formChildItem instanceof UITextField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIDateTimeField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectRadioField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISignatureField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UICheckListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIImageField) {
                        formFields.add(formChildItem);
                    }
                }
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UIUnBoundedRepeatNodeField) {
                final LinearLayout fieldContainer = ((UIUnBoundedRepeatNodeField) mFieldsContainer.getChildAt(childIndex)).getIterationContainer();
                final int fieldContainerChildCount = fieldContainer.getChildCount();
                for (int fieldIndex = 0; fieldIndex < fieldContainerChildCount; fieldIndex++) {
                    final View formChildItem = fieldContainer.getChildAt(fieldIndex);

                    if (formChildItem instanceof UITextField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIDateTimeField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectRadioField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISingleSelectListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UISignatureField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UICheckListField) {
                        formFields.add(formChildItem);
                    } else if (formChildItem instanceof UIImageField) {
                        formFields.add(formChildItem);
                    }
                }
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UITextField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UIDateTimeField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UISingleSelectRadioField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UISingleSelectListField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UISignatureField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UICheckListField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            } else if (mFieldsContainer.getChildAt(childIndex) instanceof UIImageField) {
                formFields.add(mFieldsContainer.getChildAt(childIndex));
            }
        }
        return formFields;
    }


    /**
     * Uses the common UIBaseField check instead of the per-type list and shows an error on the
     * first invalid field only, then stops.
     */
    public boolean canMoveToNextSection() {
        boolean moveToNextSection = true;
        final List<View> formFields = getFormFields();
        for (int fieldIndex = 0; fieldIndex < formFields.size(); fieldIndex++) {
            final View formChildItem = formFields.get(fieldIndex);

            // Find error field
            if (formChildItem instanceof UIBaseField) {
                final UIBaseField field = (UIBaseField) formChildItem;
                if (!field.isValid()) {
                    field.showError();
                    moveToNextSection = false;
                    break;
                }
            }
        }
        return moveToNextSection;
    }

    /**
     * Set by a signature widget before its capture starts; cleared after delivery so a later,
     * unrelated callback does nothing.
     */
    private UISignatureField mLastSignatureField;
    /**
     * Image widget awaiting a result; the add callbacks clear it, while onPhotosSelected leaves it
     * set.
     */
    private UIImageField mLastSelectedImageField;

    /**
     * Adds the document to the job's document list and to documentDataList before forwarding it.
     * getDocuments must return a non-null, modifiable list, since it is appended to directly.
     */
    @Override
    public void onSignatureCompleted(final DocumentData documentData, final String signatureUri) {
        if (mLastSignatureField != null) {
            documentData.setJob(mJobData);
            final List<DocumentData> documentsList = mJobData.getDocuments();
            documentsList.add(documentData);
            mJobData.setDocuments(documentsList);
            documentDataList.add(documentData);
            mLastSignatureField.onSignatureCompleted(documentData, signatureUri);
            mLastSignatureField = null;
        }
    }

    @Override
    public void onPhotoAdded(final DocumentData documentData) {

        if (mLastSelectedImageField != null) {
            mLastSelectedImageField.onPhotoAdded(documentData);
            mLastSelectedImageField = null;
        }
    }

    @Override
    public void onPhotosAdded(ArrayList<DocumentData> documentData) {
        if (mLastSelectedImageField != null) {
            mLastSelectedImageField.onPhotosAdded(documentData);
            mLastSelectedImageField = null;
        }
    }

    /**
     * Does not clear the field, so the same widget still receives the onPhotoAdded or
     * onPhotosAdded that follows a selection.
     */
    @Override
    public void onPhotosSelected(final ArrayList<String> res) {

        if (mLastSelectedImageField != null) {
            mLastSelectedImageField.onPhotosSelected(res);
        }
    }

    public void setLastSelectedImageField(final UIImageField selectedImageField) {
        this.mLastSelectedImageField = selectedImageField;
    }

    /**
     * Opens GalleryActivity with the documents the caller already has selected; its results come
     * back through the photo callbacks.
     */
    public void launchGallery(final ArrayList<DocumentData> selectedDocumentList) {
        GalleryActivity.startActivity(getActivity(), selectedDocumentList, 0);
    }

    public void setLastSelectedSignatureField(final UISignatureField lastSelectedSignatureField) {
        this.mLastSignatureField = lastSelectedSignatureField;
    }

    /**
     * Lists one popup item per registered header, using the list index as the item id. For the
     * first of three headers the title is "1(3) Subsection Title", and nothing is shown without a
     * context or headers.
     */
    public void onSectionCountClick(final View selectedView) {
        if(getContext()==null || mSubsectionHeaderViews == null || mSubsectionHeaderViews.size()<1)
            return;
        final PopupMenu popupMenu = new PopupMenu(getContext(), selectedView);

        final int noOfSubSections = mSubsectionHeaderViews.size();
        for(int subIndex=0; subIndex < noOfSubSections; subIndex++){
            final TextView subsectionHeaderView = mSubsectionHeaderViews.get(subIndex);
            String title = String.format("%s(%s) %s", subIndex+1, noOfSubSections, "Subsection Title");
            popupMenu.getMenu().add(1, subIndex, 0, title);
        }

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    /**
     * Depth-first and in layout order, it collects TextViews whose tag is the string
     * "section-header"; TextViews are not descended into, and other ViewGroups are.
     */
    private List<TextView> getTextViews(final ViewGroup layout) {
        final List<TextView> textViews = new ArrayList<>();
        for (int pos = 0; pos < layout.getChildCount(); pos++) {
            final View view = layout.getChildAt(pos);

            if (view instanceof TextView) {
                if (view.getTag() != null && view.getTag() instanceof String && view.getTag().equals("section-header")) {
                    textViews.add((TextView) view);
                }
            } else if (view instanceof ViewGroup) {
                textViews.addAll(getTextViews((ViewGroup) view));
            }
        }
        return textViews;
    }

    /**
     * Numbers headers found by their tag, independently of mSubsectionHeaderViews; with three
     * headers, the second reads "SUBSECTIONS 2(3)".
     */
    public void refreshSectionHeaderTexts() {
        final List<TextView> textViewsList = getTextViews(mFieldsContainer);
        final int noOfSubSections = textViewsList.size();
        for(int subIndex=0; subIndex < noOfSubSections; subIndex++){
            final TextView subsectionHeaderView = textViewsList.get(subIndex);
            final String title = String.format("SUBSECTIONS %s(%s)", subIndex+1, noOfSubSections);
            subsectionHeaderView.setText(title);
        }
    }

    /**
     * The item id is an index into mSubsectionHeaderViews. The requested rectangle runs from the
     * header's top down by its height plus the ScrollView's height, so a 40 px header in an 800 px
     * view asks for 0..840 and the header scrolls near the top.
     */
    @Override
    public boolean onMenuItemClick(MenuItem clickedItem) {

        final int selectedItemPosition = clickedItem.getItemId();
        if(mSubsectionHeaderViews != null && mSubsectionHeaderViews.size() > selectedItemPosition){
            final TextView subSectionHeaderView = mSubsectionHeaderViews.get(selectedItemPosition);
            subSectionHeaderView.requestRectangleOnScreen(new Rect(0,0,subSectionHeaderView.getWidth(),subSectionHeaderView.getHeight()+mScrollView.getHeight()), false);
        }
        // The click is reported as handled even when the id is out of range and nothing scrolls.
        return true;
    }

    /**
     * Appends without checking for duplicates; the append order sets the popup order and item ids.
     */
    public void addSubsectionHeaderView(final TextView textView){
        mSubsectionHeaderViews.add(textView);
    }
}
