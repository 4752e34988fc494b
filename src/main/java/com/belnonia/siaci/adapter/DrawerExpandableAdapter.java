/*
 * Feeds the navigation drawer's expandable list: groups are menu items, and each group's children
 * are found in a map keyed by the group item. Header rows show the label and an arrow. When the
 * group is expanded and has children, the header takes the theme color and the arrow turns 90
 * degrees; when it is collapsed, the header is reset to the dark text color with the arrow at 0.
 * Group and child ids are plain positions, which is why hasStableIds reports false.
 */
package com.belnonia.siaci.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.MenuItem;
import com.belnonia.siaci.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawerExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MenuItem> groups;
    private Map<MenuItem, List<MenuItem>> childrenByGroup;

    public DrawerExpandableAdapter(Context context, List<MenuItem> groups, Map<MenuItem, List<MenuItem>> childrenByGroup) {
        this.context = context;
        // Groups are copied, but the map is kept as given. Group items must find their entries as
        // map keys, by equals and hashCode.
        this.groups = new ArrayList<>(groups);
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Expects the group to have a list in the map; the list view only asks for child positions
        // below getChildrenCount.
        return childrenByGroup.get(this.groups.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group, so the same ids repeat across different groups.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final MenuItem item = (MenuItem) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // If no inflater is returned, convertView stays null and null is returned for this
            // row.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.drawer_child, null);
            }
        }

        if (convertView != null) {
            SIACITextView txtListChild = convertView.findViewById(R.id.lblListChild);
            txtListChild.setWithLowerCase(item.getLabel());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in the map counts as having zero children, so it cannot be
        // expanded into rows.
        if (childrenByGroup.get(this.groups.get(groupPosition)) != null) {
            return childrenByGroup.get(this.groups.get(groupPosition)).size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MenuItem headerTitle = (MenuItem) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                convertView = inflater.inflate(R.layout.drawer_header, null);
            }
        }

        if (convertView != null) {
            SIACITextView headerTxt = convertView.findViewById(R.id.lblListHeader);
            ImageView arrow = convertView.findViewById(R.id.arrow);

            headerTxt.setWithNoLineEscape(headerTitle.getLabel());

            if (isExpanded) {
                int themeColor = ImageLoader.getMainColor(context);
                // An expanded group without children gets no styling change here, so it keeps the
                // colors and rotation already on the view.
                if (getChildrenCount(groupPosition) != 0) {
                    arrow.setColorFilter(themeColor);
                    headerTxt.setTextColor(themeColor);
                    arrow.setRotation(90);
                }
            } else {
                // Collapsing always restores the dark color and the unrotated arrow, which resets
                // a recycled header.
                int textColor = context.getResources().getColor(R.color.textDark);
                arrow.setColorFilter(textColor);
                headerTxt.setTextColor(textColor);
                arrow.setRotation(0);
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
