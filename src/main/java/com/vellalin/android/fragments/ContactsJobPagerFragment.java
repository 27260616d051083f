/*
 * Hosts a pager for one contact with three fixed pages: two ContactJobsFragment instances given
 * indices 0 and 1, and a ContactQuotesFragment given 2. The contact comes from the arguments
 * bundle, and setPage switches pages without animation once the view exists.
 */
package com.vellalin.android.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.vellalin.android.R;
import com.vellalin.android.models.ContactData;
import com.vellalin.android.widget.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class ContactsJobPagerFragment extends BaseFragment {
	private NonSwipeableViewPager jobsViewPager;

	private ContactData contact;

	public static ContactsJobPagerFragment newInstance(ContactData contact) {
		Bundle b = new Bundle();
		b.putSerializable("contact_data", contact);

		ContactsJobPagerFragment fragment = new ContactsJobPagerFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts_job_pager, null);

		// Read before initViews because getFragments passes it to every page.
		contact = (ContactData) getArguments().getSerializable("contact_data");

		initViews(view);
		return view;
	}

	private void initViews(View view) {
		jobsViewPager = (NonSwipeableViewPager) view.findViewById(R.id.jobsViewPager);
		// The child fragment manager ties the pages to this fragment's lifecycle.
		jobsViewPager.setAdapter(new JobsPagerAdapter(getChildFragmentManager(), getFragments()));
	}

	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();
		fList.add(ContactJobsFragment.newInstance(contact, 0));
		fList.add(ContactJobsFragment.newInstance(contact, 1));
		fList.add(ContactQuotesFragment.newInstance(contact, 2));
		return fList;
	}

	public void setPage(int index) {
		jobsViewPager.setCurrentItem(index, false);
	}

	public class JobsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Maps each position to the fragment actually attached, which after a restore can be the
		 * manager's instance rather than the one in fragments; entries go when a page is
		 * destroyed, so getRegisteredFragment returns null for pages not currently instantiated.
		 */
		private final SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
		private List<Fragment> fragments;

		public JobsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		// init tabs
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager holds no fragment for the
			// position yet.
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			registeredFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			registeredFragments.remove(position);
			super.destroyItem(container, position, object);
		}

		public Fragment getRegisteredFragment(int position) {
			return registeredFragments.get(position);
		}
	}
}
