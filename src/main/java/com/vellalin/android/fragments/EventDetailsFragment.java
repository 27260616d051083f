/*
 * Shows a read-only screen for one job passed through arguments: its name, which is tinted with
 * the job's colour when one is set, its description, and its scheduled start and end times
 * formatted with a shared pattern. The back button pops the fragment back stack.
 */
package com.vellalin.android.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellalin.android.R;
import com.vellalin.android.globals.GlobalConstant;
import com.vellalin.android.models.JobData;

import java.text.SimpleDateFormat;

public class EventDetailsFragment extends BaseFragment {

    /**
     * One formatter instance is used for both the start and the end time.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(GlobalConstant.JOB_DETAIL_SCHEDULED_TIME_FORMAT);
    JobData jobData;
    private TextView txtEventName;
    private TextView txtEventDescription;
    private TextView txtScheduledStartTime;
    private TextView txtScheduledEndTime;

    public static EventDetailsFragment newInstance(JobData jobData) {
        EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
        Bundle b = new Bundle();
        b.putSerializable("job_data", jobData);
        eventDetailsFragment.setArguments(b);
        return eventDetailsFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // Needs its arguments set through newInstance; the job is read here, before the views are
        // filled in.
        jobData = (JobData) getArguments().getSerializable("job_data");
        initView(v);
        updateUIs();
        return v;
    }

    private void initView(View v) {
        txtEventName = v.findViewById(R.id.txtEventName);
        txtEventDescription = v.findViewById(R.id.txtEventDescription);
        txtScheduledStartTime = v.findViewById(R.id.txtScheduledStartTime);
        txtScheduledEndTime = v.findViewById(R.id.txtScheduledEndTime);
        v.findViewById(R.id.btnBack).setOnClickListener(view -> {
            // Pops this screen off the back stack, returning to the previous fragment.
            getFragmentManager().popBackStack();
        });
        applyTheme(v);
    }

    private void applyTheme(View view) {
        applyThemeColorFiltersOnImage((ImageView) ((RelativeLayout) view
                .findViewById(R.id.btnBack)).getChildAt(0));
    }

    private void updateUIs() {
        // The name is tinted only when the colour string is not empty. A non-empty value must be a
        // format that Color.parseColor accepts, or it throws.
        if (!jobData.getHexaColor().isEmpty())
            txtEventName.setTextColor(Color.parseColor(jobData.getHexaColor()));

        txtEventName.setText(jobData.getName());
        txtEventDescription.setText(jobData.getDescripcion());
        // Both times come from the job's Calendar getters, which are turned into Dates for the
        // formatter.
        txtScheduledStartTime.setText(formatter.format(jobData.getScheduledStartTimeCalendar().getTime()));
        txtScheduledEndTime.setText(formatter.format(jobData.getScheduledEndTimeCalendar().getTime()));
    }
}
