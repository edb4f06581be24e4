/*
 * Lists template owners as header rows, each followed by its templates as child rows, reading all
 * counts and objects from the template list model. The headered base adapter maps each flat
 * position to an owner or a template and caches the result by position. It then picks header or
 * child handling by exact class: owner objects get header rows and template objects get child
 * rows. The model calls onUpdate on change, which drops that cache and refreshes the list.
 */
package com.telriren.connect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.connect.R;
import com.telriren.connect.model.quicksend.TemplateListModel;

public class QuicksendTemplateListAdapter extends HeaderedListAdapter implements ModelObserver {
    private final TemplateListModel mModel;

    public QuicksendTemplateListAdapter(LayoutInflater inflater, TemplateListModel model) {
        super(inflater, TemplateOwnerDatamodel.class, TemplateDatamodel.class);
        this.mModel = model;
    }

    @Override
    protected Object getChildAtHeaderIndex(int headerIndex, int childIndex) {
        return mModel.getTemplate(headerIndex, childIndex);
    }

    @Override
    protected int getChildCountAtHeaderIndex(int headerIndex) {
        return mModel.getTemplateCountForTemplateOwner(headerIndex);
    }

    @Override
    protected Object getHeaderObject(int headerIndex) {
        return mModel.getTemplateOwner(headerIndex);
    }

    @Override
    public int getCount() {
        // The row count must match the base adapter's walk over owners: one header row per owner
        // plus every template, so 2 owners holding 3 and 1 templates give 2 + 4 = 6 rows.
        return mModel.getTemplateOwnerCount() + mModel.getTemplateCount();
    }

    @Override
    protected int getHeaderCount() {
        return mModel.getTemplateOwnerCount();
    }

    @Override
    protected View getChildView(Object object, int position, View convertView, ViewGroup parent) {
        TemplateDatamodel template = (TemplateDatamodel) object;

        TemplateItemViewHolder holder;
        // The list hands back only views of the same view type, so a recycled view here came from
        // this method and its tag holds a template holder.
        if (convertView != null) {
            holder = (TemplateItemViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_template_list_template, parent, false);

            holder = new TemplateItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        }

        holder.name.setText(template.name);

        return convertView;
    }

    @Override
    protected View getHeaderView(Object object, int position, View convertView, ViewGroup parent) {
        TemplateOwnerDatamodel owner = (TemplateOwnerDatamodel) object;

        TemplateOwnerItemViewHolder holder;
        // Recycled views here come from this method because header and child rows report different
        // view types, so the tag is an owner holder.
        if (convertView != null) {
            holder = (TemplateOwnerItemViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_template_list_header, parent, false);

            holder = new TemplateOwnerItemViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        }

        holder.name.setText(owner.name);

        return convertView;
    }

    /**
     * This adapter automatically updates when the model it uses is updated.
     */
    @Override
    public void onUpdate(ObservableModel model) {
        // Cached objects are keyed by position, and positions shift when the model changes, so the
        // cache must be emptied before the list asks for rows again.
        mItemCache.clear();
        notifyDataSetChanged();
    }

    private static class TemplateOwnerItemViewHolder {
        public TextView name;
    }

    private static class TemplateItemViewHolder {
        public TextView name;
    }
}
