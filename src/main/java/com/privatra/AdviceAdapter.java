/*
 * Adapts a list of AdviceEntity objects for a list view. The count, items and ids are read from
 * the backing list, and getView fills one row per entry. A row is inflated once and keeps its two
 * TextView lookups in a ViewHolder stored as the view's tag, so a recycled row skips findViewById.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privatra.entity.AdviceEntity;

import java.util.List;

public class AdviceAdapter extends BaseAdapter {
    Context context;
    List<AdviceEntity> advices;
    LayoutInflater inflater;
    final AdviceList adviceList;

    public AdviceAdapter(AdviceList adviceList, Context context, List<AdviceEntity> advices) {
        this.adviceList = adviceList;
        this.advices = advices;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return advices.size();
    }

    public Object getItem(int i) {
        return advices.get(i);
    }

    /**
     * The row id is the entity's own id field, not its position in the list.
     */
    public long getItemId(int i) {
        return advices.get(i).id;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewholder;
        if(view == null)
        {
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            view = inflater.inflate(com.privatra52416.R.layout.advicelist_listview, null);
            viewholder = new ViewHolder();
            viewholder.titleView = (TextView)view.findViewById(com.privatra52416.R.id.advice_content);
            viewholder.subtitleView = (TextView)view.findViewById(com.privatra52416.R.id.advice_reply);
            view.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        // Only the content text is written here, and it is written on every call so a recycled row
        // drops the text of its previous entry.
        AdviceEntity adviceentity = advices.get(i);
        viewholder.titleView.setText(adviceentity.adviceContent);
        return view;
    }
}
