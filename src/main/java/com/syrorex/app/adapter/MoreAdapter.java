/*
 * Shows a flat list of child menu entries as text rows; tapping a row opens WebViewActivity with
 * that entry's jump URL in the "url" extra. The list is read on every bind, so the caller must
 * notify the adapter after setList.
 */
package com.syrorex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrorex.app.R;
import com.syrorex.app.WebViewActivity;
import com.syrorex.app.bean.IndexMenuChildrenBean;

import java.util.ArrayList;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setList is called; getItemCount treats null as zero rows, so binding never reads
     * it while null.
     */
    private ArrayList<IndexMenuChildrenBean> list;
    private Context context;

    public MoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; the adapter does not refresh itself.
     */
    public void setList(ArrayList<IndexMenuChildrenBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_adapter, parent, false);
        return new MoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
        // Final so the listener captures this row's bean; the listener is set again on each bind,
        // so a recycled row opens its current entry.
        final IndexMenuChildrenBean bean = list.get(position);
        moreViewHolder.tvMenuName.setText(bean.getName());
        moreViewHolder.tvMenuName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", bean.getJumpUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    private class MoreViewHolder extends RecyclerView.ViewHolder {

        private TextView tvMenuName;

        public MoreViewHolder(View itemView) {
            super(itemView);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menuName_more);
        }
    }
}
