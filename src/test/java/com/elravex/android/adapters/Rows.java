/*
 * Builds the fixtures that the adapter tests share: string ArrayAdapters, TextViews with a given
 * text, expandable adapters made from entries that pair a group with its children, and lists that
 * have an adapter set and are laid out at a fixed size. texts reads back the child views that a
 * laid-out list actually created, so tests check the rows shown rather than the adapter's
 * contents. Counter tallies observer callbacks. After a data change, a list has to be laid out
 * again before texts sees the change.
 */
package com.elravex.android.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Adapters, views and laid-out lists for the adapter tests. */
final class Rows {

	/**
	 * The Robolectric application context, used for every view and adapter here.
	 */
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static ArrayAdapter<String> of(String... items) {
		// The items are copied into an ArrayList because the list from Arrays.asList has a fixed
		// size, and ArrayAdapter.add would throw on it.
		return new ArrayAdapter<>(context(), android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList(items)));
	}

	static TextView view(String text) {
		TextView view = new TextView(context());
		view.setText(text);
		return view;
	}

	/** Lays the list out on a 480x800 screen, so it asks its adapter for the rows it shows. */
	static <T extends AbsListView> T layout(T list) {
		int exactly = View.MeasureSpec.EXACTLY;
		// EXACTLY makes the list take the full size, so it fills as many rows as fit in that
		// height.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
		list.layout(0, 0, 480, 800);
		return list;
	}

	static ListView list(ListAdapter adapter) {
		ListView list = new ListView(context());
		list.setAdapter(adapter);
		return layout(list);
	}

	/**
	 * Expands the given groups before layout, so that their children appear among the rows.
	 */
	static ExpandableListView list(ExpandableListAdapter adapter, int... expanded) {
		ExpandableListView list = new ExpandableListView(context());
		list.setAdapter(adapter);
		for (int group : expanded) {
			list.expandGroup(group);
		}
		return layout(list);
	}

	/** The rows that the list shows: each text, or the class of a row that is no TextView. */
	static List<String> texts(ViewGroup list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row that is not a TextView, such as a ProgressBar or an ImageView placeholder, is
			// named by its simple class name.
			texts.add(row instanceof TextView ? ((TextView) row).getText().toString() : row.getClass().getSimpleName());
		}
		return texts;
	}

	@SafeVarargs
	static Groups groups(Map.Entry<String, List<String>>... groups) {
		// Wraps the varargs entries in a growable list for the adapter.
		return new Groups(new ArrayList<>(Arrays.asList(groups)));
	}

	/**
	 * Expandable adapter over pairs of group text and child texts; it makes a new TextView for
	 * every row and never reuses convertView.
	 */
	static final class Groups extends SimpleExpandableListAdapter<String, String> {
		Groups(List<Map.Entry<String, List<String>>> data) {
			super(context(), data);
		}

		@Override
		public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
			return view(getGroup(group));
		}

		@Override
		public View getChildView(int group, int child, boolean isLastChild, View convertView, ViewGroup parent) {
			return view((String) getChild(group, child));
		}
	}

	/**
	 * Counts onChanged and onInvalidated calls, so that tests can check how many notices a proxy
	 * sent.
	 */
	static final class Counter extends DataSetObserver {
		int changed;
		int invalidated;

		@Override
		public void onChanged() {
			changed++;
		}

		@Override
		public void onInvalidated() {
			invalidated++;
		}
	}
}
