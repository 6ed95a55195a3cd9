/*
 * Flattens sections into one position space in which each section has a header row followed by its
 * children, so position 0 is section 0's header. getCount sums the rows. getSectionIndex and
 * getPositionInSection walk the sections, subtracting each one's row count, to map a flat position
 * back. getItem, getItemId, getItemViewType and getView all use that mapping to reach the
 * subclass's child and section callbacks. Every lookup loops over the sections.
 */
package com.galrivex.phsm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Section adapters for the pinned-header lists: one header row per section, then its children.
 * Child rows have view type 0 and section headers view type 1.
 */
public class PinnedHeaderListView {

    public abstract static class SectionedAdapter extends BaseAdapter {

        public abstract Object getChild(int section, int position);

        public abstract long getChildId(int section, int position);

        public abstract int getSectionCount();

        public abstract int getChildrenCount(int section);

        public abstract View getChildView(int section, int position, View convertView, ViewGroup parent);

        public abstract View getSectionView(int section, View convertView, ViewGroup parent);

        /**
         * Aliases of getChild, getSectionCount and getChildrenCount under other names.
         */
        public Object getItem(int section, int position) {
            return getChild(section, position);
        }

        public int getGroupCount() {
            return getSectionCount();
        }

        public int getChildCount(int section) {
            return getChildrenCount(section);
        }

        public Object getSectionItem(int section, int position) {
            return getChild(section, position);
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                // The + 1 is the section's header row; a section with no children still takes one
                // row.
                count += getChildrenCount(i) + 1;
            }
            return count;
        }

        /** Section of the flat position, -1 when out of range. */
        public int getSectionIndex(int position) {
            // Example with sections of 2 and 3 children (3 and 4 rows): position 5 passes the
            // first 3 rows, leaving 2, which is below 4, so section 1.
            for (int i = 0; i < getSectionCount(); i++) {
                int rows = getChildrenCount(i) + 1;
                if (position < rows) {
                    // A negative position gets -1 rather than section 0.
                    return position < 0 ? -1 : i;
                }
                position -= rows;
            }
            return -1;
        }

        /** Child index of the flat position inside its section, -1 for a section header. */
        public int getPositionInSection(int position) {
            for (int i = 0; i < getSectionCount(); i++) {
                int rows = getChildrenCount(i) + 1;
                if (position < rows) {
                    // Continuing the example: position 5 leaves 2 in section 1, giving child 1;
                    // position 3 leaves 0, giving -1 for the header.
                    return position - 1;
                }
                position -= rows;
            }
            return -1;
        }

        public boolean isSectionHeader(int position) {
            // The section check is needed because a position past the end also yields -1 from
            // getPositionInSection.
            return getSectionIndex(position) != -1 && getPositionInSection(position) == -1;
        }

        @Override
        public Object getItem(int position) {
            int child = getPositionInSection(position);
            // Header rows have no item, so null here and id -1 below.
            return child == -1 ? null : getChild(getSectionIndex(position), child);
        }

        @Override
        public long getItemId(int position) {
            int child = getPositionInSection(position);
            return child == -1 ? -1 : getChildId(getSectionIndex(position), child);
        }

        @Override
        public int getViewTypeCount() {
            // Two types, so the list recycles header and child views separately.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isSectionHeader(position) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int section = getSectionIndex(position);
            int child = getPositionInSection(position);
            return child == -1 ? getSectionView(section, convertView, parent) : getChildView(section, child, convertView, parent);
        }
    }
}
