/*
 * Holds a collection of jobs and an optional single job; isSingleJob is true whenever the single
 * job is set, whatever the list holds. getJobsList returns a new ArrayList copy, so callers can
 * change it without touching the stored collection, while setJobsList keeps the given list itself.
 */
package com.vellalin.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapData implements Serializable {
    @ForeignCollectionField(eager = true)
    private Collection<JobData> jobsList = new ArrayList<>();
    @DatabaseField(foreign = true)
    private JobData jobData = null;


    public List<JobData> getJobsList() {
        ArrayList<JobData> list = new ArrayList<>();
        list.addAll(jobsList);
        return list;
    }

    public void setJobsList(List<JobData> jobsList) {
        this.jobsList = jobsList;
    }

    public JobData getJobData() {
        return jobData;
    }

    public void setJobData(JobData jobData) {
        this.jobData = jobData;
    }

    public boolean isSingleJob(){
        return jobData != null;
    }
}
