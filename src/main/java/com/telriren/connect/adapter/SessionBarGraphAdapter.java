/*
 * Draws one bar per entry of the session graph model. Each bar's height is the model's percentage
 * of the parent height, raised to a minimum. Its color comes from the model, except at the
 * selected position, which gets a fixed highlight color. getView and setSelectedView share the
 * selected index and the view showing it, and keep them in step as rows are recycled: the old view
 * gets its model color back before a new one is highlighted. Model updates redraw the whole graph
 * through onUpdate.
 */
package com.telriren.connect.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.connect.R;
import com.telriren.connect.model.pitches.SessionGraphModel;

public class SessionBarGraphAdapter extends BaseAdapter implements ModelObserver {
    private final SessionGraphModel mModel;
    private final LayoutInflater mInflater;

    private final int mSelectedColor;
    private final int mBarHeightMin;

    private int mSelectedIndex = 0;
    private View mSelectedView = null;

    public SessionBarGraphAdapter(LayoutInflater inflater, SessionGraphModel model) {
        this.mInflater = inflater;
        this.mModel = model;
        mBarHeightMin = inflater.getContext().getResources().getDimensionPixelSize(R.dimen.slide_details_bar_min_height);
        mSelectedColor = inflater.getContext().getResources().getColor(R.color.slide_bargraph_selected);
    }

    /**
     * mutate gives this view its own drawable state, so changing the fill does not recolor other
     * bars inflated from the same background; the background must be a GradientDrawable.
     */
    private void setViewDrawableFillColor(View view, int color) {
        ((GradientDrawable) view.getBackground().mutate()).setColor(color);
    }

    @Override
    public int getCount() {
        return mModel.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GraphItemViewHolder holder;

        if (convertView != null) {
            holder = (GraphItemViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_session_bar_graph, parent, false);

            holder = new GraphItemViewHolder();
            holder.bar = convertView.findViewById(R.id.bar);

            convertView.setTag(holder);
        }

        // A recycled view that last showed the selected bar now shows another position, so its
        // reference is dropped to keep a later selection change from recoloring the wrong row.
        if (position != mSelectedIndex) {
            if (convertView == mSelectedView) {
                mSelectedView = null;
            }
            setViewDrawableFillColor(holder.bar, mModel.getBarColor(position));
        } else {
            setSelectedView(position, convertView);
        }

        ViewGroup.LayoutParams layoutParams = holder.bar.getLayoutParams();
        // The fraction scales the parent's current height and is truncated, e.g. 0.5 of 400 px
        // gives 200 px.
        layoutParams.height = (int) (mModel.getBarHeightPercentage(position) * parent.getHeight());
        // Tiny fractions would make a bar nearly invisible, e.g. 0.01 of 400 px is 4 px, so
        // anything below the minimum dimension is raised to it.
        if (layoutParams.height < mBarHeightMin) { // Min height
            layoutParams.height = mBarHeightMin;
        }
        layoutParams.width = mModel.getBarWidth();

        holder.bar.setLayoutParams(layoutParams);

        return convertView;
    }

    /**
     * This adapter updates automatically when the model that
     * it uses eventually updates.
     */
    @Override
    public void onUpdate(ObservableModel model) {
        this.notifyDataSetChanged();
    }

    public void setSelectedView(int position, View view) {
        if (mSelectedView != null) {
            // The old bar's normal color is looked up with the old index, so this must run before
            // the index is overwritten.
            setViewDrawableFillColor(mSelectedView.findViewById(R.id.bar), mModel.getBarColor(mSelectedIndex));
            mSelectedView.invalidate();
        }

        mSelectedIndex = position;
        mSelectedView = view;

        // With a null view only the index is recorded; the bar is highlighted once getView draws
        // that position.
        if (mSelectedView != null) {
            setViewDrawableFillColor(mSelectedView.findViewById(R.id.bar), mSelectedColor);
            mSelectedView.invalidate();
        }
    }

    private static class GraphItemViewHolder {
        public View bar;
    }
}
