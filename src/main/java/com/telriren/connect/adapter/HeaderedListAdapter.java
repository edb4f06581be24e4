package com.telriren.connect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a list view adapter that handles components that
 * have headers and children which belong to those headers.
 * Each of the headers also have a view as well as each of the children.
 * This adapter handles both types automatically.
 *
 *<pre>
 * Example:
 * getHeaderCount : 1
 * getChildCountAtHeaderIndex(0) : 2
 *
 * Headers      Children
 *   -Top         -items
 *                -tops
 *</pre>
 *
 */
public abstract class HeaderedListAdapter extends BaseAdapter {
    /**
     * Each constant's type must lie in 0..getViewTypeCount()-1, and getViewTypeCount counts the
     * constants, so a new constant needs the next number.
     */
    private enum ViewType {
        HEADER (0),
        CHILD (1);
        public int type;
        ViewType(int type) {
            this.type = type;
        }
    }

    /**
     * Your Adapter will probably need this as well
     * Just use this one to save your self some calls at init
     */
    protected final LayoutInflater mInflater;

    /**
     * Speed up list navigation, use an object cache
     */
    protected final ConcurrentHashMap<Integer, Object> mItemCache;

    private final Class<?> mHeaderObjectClass;
    private final Class<?> mChildObjectClass;

    /**
     * The header and child classes are only used for rapid type checking
     */
    public HeaderedListAdapter(LayoutInflater inflater, Class<?> headerClass, Class<?> childClass) {
        this.mInflater = inflater;
        this.mHeaderObjectClass = headerClass;
        this.mChildObjectClass = childClass;
        this.mItemCache = new ConcurrentHashMap<Integer, Object>();
    }

    /**
     * How many headers do we have?
     */
    protected abstract int getHeaderCount();

    /**
     * How many children does the given header have?
     */
    protected abstract int getChildCountAtHeaderIndex(int headerIndex);

    /**
     * Get the child object at the given header index and child index
     */
    protected abstract Object getChildAtHeaderIndex(int headerIndex, int childIndex);

    /**
     * Get the header object at the given index
     */
    protected abstract Object getHeaderObject(int headerIndex);

    /**
     * Fetch a child view for the given object
     * NOTE: this method does NOT check that the given object IS
     *  an object of the child view type (i.e. object instanceof ActualChildObjectType)
     *  only call this method from one of the superclass' getView methods
     */
    protected abstract View getChildView(Object object, int position, View convertView, ViewGroup parent);


    /**
     * Get a header view for the given object.
     * NOTE: this method does NOT check that the given object IS
     * an object of the header view type (i.e. object instanceof ActualHeaderObjectType)
     * only call this method from one of the superclass' getView methods
     */
    protected abstract View getHeaderView(Object object, int position, View convertView, ViewGroup parent);

    /**
     * Get an object. It could be a header or a child object.
     */
    @Override
    public Object getItem(int position) {
        // Entries are keyed by flat position and stay until a subclass clears them, so data
        // changes must clear the cache. ConcurrentHashMap rejects null values, so a null header or
        // child object makes put throw.
        Object object = mItemCache.get(position);
        if (object != null) { // Positive cache hit
            return object;
        }

        // Each header takes one position, followed by its children. With 2 children under header 0
        // and 1 under header 1, position 4 skips 0 (header 0), 1-2 (children) and 3 (header 1),
        // giving child 0 of header 1.
        int itemCount = 0;
        for (int headerCount = 0; headerCount < getHeaderCount(); headerCount++) {
            if (position == itemCount) { // Header
                object = getHeaderObject(headerCount);
                mItemCache.put(position, object);
                return object;
            }
            itemCount++;
            int count = getChildCountAtHeaderIndex(headerCount);
            if (position < itemCount + count) { // Child
                object = getChildAtHeaderIndex(headerCount, position - itemCount);
                mItemCache.put(position, object);
                return object;
            }
            itemCount += count;
        }

        // Positions past the last child return null, and nothing is cached for them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Classes are compared exactly, not with instanceof, so a subclass of either class falls
        // through to CHILD.
        if (object.getClass() == mHeaderObjectClass) {
            return ViewType.HEADER.type;
        } else if (object.getClass() == mChildObjectClass) {
            return ViewType.CHILD.type;
        }
        return ViewType.CHILD.type;
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    /**
     * Only enable the clicks for our children
     */
    @Override
    public boolean isEnabled(int position) {
        // Headers are not clickable. The position must be in range, because getItem returns null
        // past the end.
        return getItem(position).getClass() != mHeaderObjectClass;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = getItem(position);
        if (object.getClass() == mHeaderObjectClass) {
            return getHeaderView(object, position, convertView, parent);
        } else if (object.getClass() == mChildObjectClass) {
            return getChildView(object, position, convertView, parent);
        }
        return null;
    }

    /**
     * Given a child object, find the header that it belongs to.
     *
     * @return The header object
     * @throws IllegalArgumentException if the childObject is not found.
     */
    public Object getHeaderItemForChildItem(Object childObject) {
        for (int headerCount = 0; headerCount < getHeaderCount(); headerCount++) {
            Object headerObject = getHeaderObject(headerCount);
            int childCount = getChildCountAtHeaderIndex(headerCount);
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                Object possibleChild = getChildAtHeaderIndex(headerCount, childIndex);
                // Identity comparison, not equals. Every child is fetched directly without the
                // cache, so cost grows with the total item count.
                if (possibleChild == childObject) {
                    return headerObject;
                }
            }
        }
        throw new IllegalArgumentException("The given childObject (" + childObject + ") was not found");
    }
}
