/*
 * Adapter for the drawer's expandable list. The groups are the Continent list passed in, and each
 * group's children are its Country list, read on every call. Group rows and child rows go through
 * one helper, which reuses or inflates drawer_item, sets its icon and label, and indents children
 * by widening the left padding.
 */
package com.example.qlineup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The drawer menu: a row per group and per entry, each with its icon and label.
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Continent> continents;

    public MyExpandableAdapter(Context context, ArrayList<Continent> continents) {
        this.context = context;
        this.continents = continents;
    }

    @Override
    public int getGroupCount() {
        return continents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entries must return an empty list, not null, since size() is called on
        // it.
        return continents.get(groupPosition).getCountry().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return continents.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return continents.get(groupPosition).getCountry().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within a group, so every group's first entry has id 0;
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Continent continent = continents.get(groupPosition);
        return row(convertView, parent, continent.icon, continent.getName(), false);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Country country = (Country) getChild(groupPosition, childPosition);
        return row(convertView, parent, country.icon, country.getName(), true);
    }

    private View row(View convertView, ViewGroup parent, int icon, String label, boolean child) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        // Entries are indented under their group.
        int padding = view.getPaddingTop();
        // The padding is read from the top edge, which is never changed, so a recycled row gets
        // consistent values. Example: a top padding of 8 gives a child a left padding of 32 and a
        // group a left padding of 8.
        view.setPadding(child ? padding * 4 : padding, padding, padding, padding);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.label)).setText(label);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
