/*
 * Shows a list of field workers and a switch, and reports the user's choices to the enclosing
 * fragment through OnFieldWorkerFilterListener. newInstance packs the worker list and the switch's
 * starting state into the arguments. onCreate unpacks them and takes the parent fragment as the
 * listener. onCreateView inflates and binds the views, and onViewCreated wires up the list adapter
 * and the switch. The bound view fields are valid from onCreateView until onDestroyView releases
 * them.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.vellalin.android.R;
import com.vellalin.android.adapters.FieldWorkerListAdapter;
import com.vellalin.android.models.FieldWorkerData;
import com.vellalin.android.utils.SerializedList;

import java.util.ArrayList;

public class FieldWorkerFilterFragment extends Fragment {

    /**
     * interface to communicate with the parent fragment
     */
    public interface OnFieldWorkerFilterListener {
        /**
         * FieldWorkerListFragment passes its whole worker list here, with each worker's selected
         * flag set, rather than only the chosen workers.
         */
        void onFieldWorkerFilter(SerializedList<FieldWorkerData> fieldWorkers);
        /**
         * Fires on each change of the switch, including the first setChecked in initViews when
         * that call changes the switch's state.
         */
        void onAllJobsFilter(boolean show);
    }

    /**
     * Argument keys; each is written by newInstance and read back in onCreate.
     */
    private static final String KEY_FIELD_WORKERS = "key_field_workers";
    private static final String KEY_SHOW_ALL_JOBS = "key_show_all_jobs";

    // from bundle
    private ArrayList<FieldWorkerData> fieldWorkers;
    /**
     * Starting position of the switch; false when the argument is absent.
     */
    private boolean showAllJobs;

    // callbacks
    private OnFieldWorkerFilterListener onFieldWorkerFilterListener;

    @BindView(R.id.txtCustomerName)
    TextView txtCustomerName;

    @BindView(R.id.txtUsername)
    TextView txtUsername;

    @BindView(R.id.switchOnlyMyJobs)
    SwitchCompat switchShowAllJobs;

    @BindView(R.id.rv_field_workers)
    RecyclerView rvFieldWorkers;

    /**
     * The values go into the arguments Bundle rather than a constructor, so the system can rebuild
     * the fragment with the same data.
     */
    public static FieldWorkerFilterFragment newInstance(
            SerializedList<FieldWorkerData> fieldWorkers, boolean showAllJobs) {

        Bundle args = new Bundle();
        args.putSerializable(KEY_FIELD_WORKERS, fieldWorkers);
        args.putBoolean(KEY_SHOW_ALL_JOBS, showAllJobs);

        FieldWorkerFilterFragment fragment = new FieldWorkerFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before onViewCreated, which hands fieldWorkers and the listener to the adapter. The
     * listener is the parent fragment cast to OnFieldWorkerFilterListener, so this fragment must
     * be nested in a fragment that implements it. Otherwise the cast throws, or the listener is
     * null when there is no parent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list is stored as Serializable and cast back to a raw ArrayList, so its element type
        // is not checked here; the method suppresses the unchecked warning for this cast.
        fieldWorkers = (ArrayList) getArguments().getSerializable(KEY_FIELD_WORKERS);
        showAllJobs = getArguments().getBoolean(KEY_SHOW_ALL_JOBS, false);

        // callbacks
        onFieldWorkerFilterListener = (OnFieldWorkerFilterListener) getParentFragment();
    }

    /**
     * Inflates with a null root, so the layout is not given a parent's params here. The Unbinder
     * kept by this method is what onDestroyView releases.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // view
        View contentView = inflater.from(getActivity())
                .inflate(R.layout.fragment_field_worker_filter, null);

        // bind
        unbinder = ButterKnife.bind(this, contentView);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {

        // rv
        rvFieldWorkers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvFieldWorkers.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // The adapter is given the parent's listener directly, so its callbacks reach the parent
        // fragment without passing through this one.
        rvFieldWorkers.setAdapter(new FieldWorkerListAdapter(fieldWorkers, onFieldWorkerFilterListener));

        // listener
        switchShowAllJobs.setOnCheckedChangeListener((buttonView, isChecked) ->
                onFieldWorkerFilterListener.onAllJobsFilter(isChecked));
        // The listener is set first, so if setChecked moves the switch to a new state, the parent
        // also gets onAllJobsFilter with that starting value. Setting an unchanged state fires
        // nothing.
        switchShowAllJobs.setChecked(showAllJobs);
    }

    /**
     * Assigned in onCreateView; null before that.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound view fields, so they must not be used after this point; a second unbind
        // throws IllegalStateException.
        unbinder.unbind();
    }
}
