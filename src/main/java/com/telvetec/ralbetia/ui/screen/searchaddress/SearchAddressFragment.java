/*
 * Shows a filterable list of address suggestions and reports a tapped one to the host through
 * Callback. newInstance stores the origin and destination in the arguments, and onCreate reads
 * them back. onViewCreated builds the starting list of current location, choose on map, then saved
 * history into an adapter. The host calls search for each new query, which refilters that adapter.
 */
package com.telvetec.ralbetia.ui.screen.searchaddress;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.telvetec.ralbetia.R;
import com.telvetec.ralbetia.ui.fragment.BaseFragment;
import com.telvetec.ralbetia.ui.widget.autocomplete.SearchAutoCompleteAdapter;
import com.telvetec.ralbetia.ui.widget.autocomplete.Suggestion;
import com.telvetec.ralbetia.utility.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressFragment extends BaseFragment {

	private static final String TAG = SearchAddressFragment.class.getSimpleName();

	public interface Callback {
		void onSearchResultSelected(Suggestion suggestion);
	}

	private static final java.lang.String EXTRA_ORIGIN = "extra_origin";
	private static final java.lang.String EXTRA_DESTINATION = "extra_destination";

	@NonNull
	public static SearchAddressFragment newInstance(@Nullable String originAddress, @Nullable String destinationAddress) {
		Bundle args = new Bundle();
		args.putString(EXTRA_ORIGIN, originAddress);
		args.putString(EXTRA_DESTINATION, destinationAddress);
		SearchAddressFragment fragment = new SearchAddressFragment();
		fragment.setArguments(args);
		return fragment;
	}


	private Callback mCallback;

	private String mOrigin;
	private String mDestination;

	@NonNull
	ListView mListView;

	private SearchAutoCompleteAdapter mAdapter;
	private Suggestion mSelectedItem;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement Callback, because otherwise mCallback stays null and the click
		// handler uses it unchecked.
		if (context instanceof Callback) {
			mCallback = (Callback) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments exist only when the fragment is made through newInstance.
		mOrigin = getArguments().getString(EXTRA_ORIGIN);
		mDestination = getArguments().getString(EXTRA_DESTINATION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_results, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		Context context = view.getContext();
		ButterKnife.bind(this, view);

		List<Suggestion> suggestions = new ArrayList<>();
		// These two fixed entries always come first, ahead of the saved history.
		suggestions.add(new Suggestion(Suggestion.Type.USER_LOCATION));
		suggestions.add(new Suggestion(Suggestion.Type.CHOOSE_ON_MAP));

		List<Suggestion> history = SharedPrefs.getInstance().getAddressHistoryList(context);
		suggestions.addAll(history);

		mAdapter = new SearchAutoCompleteAdapter(getActivity(), suggestions, mOrigin, mDestination);
		mListView.setAdapter(mAdapter);
		// Running the filter once with an empty query fills the list through the same path that
		// later searches use.
		mAdapter.getFilter().filter("");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The tapped item is read from the adapter's current filtered contents, so a
				// position points into the filtered list.
				mSelectedItem = (Suggestion) mAdapter.getItem(position);
				mCallback.onSearchResultSelected(mSelectedItem);
			}
		});
	}

	/**
	 * The adapter is created in onViewCreated, so this must not be called before the fragment's
	 * view exists.
	 */
	public void search(CharSequence query) {
		mAdapter.getFilter().filter(query);
	}
}
