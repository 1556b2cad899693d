/*
 * Lists settings entries as text rows. A tap either opens WebViewActivity with the entry's jump
 * URL or, for the entry whose cache flag is 1, asks for confirmation before clearing the app
 * cache. The third row gets a top margin that sets it apart from the first two, and every other
 * bind clears that margin because holders are reused. Entries arrive through setSettingMenuBeans,
 * which only stores the reference.
 */
package com.syrorex.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorex.app.R;
import com.syrorex.app.WebViewActivity;
import com.syrorex.app.bean.SettingMenuBean;
import com.syrorex.app.utils.CacheFileUtils;

import java.util.ArrayList;

public class SettingMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until set; getItemCount then reports zero rows.
     */
    private ArrayList<SettingMenuBean> list;
    private Context context;

    public SettingMenuAdapter(Context context) {
        this.context = context;
    }

    public void setSettingMenuBeans(ArrayList<SettingMenuBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting_menu_adapter, parent, false);
        return new SettingMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingMenuViewHolder settingMenuViewHolder = (SettingMenuViewHolder) holder;

        // 第3项上方留出间距
        if (position == 2) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) settingMenuViewHolder.ll.getLayoutParams();
            // setMargins takes pixels, so the gap is 16 px whatever the screen density.
            layoutParams.setMargins(0, 16, 0, 0);
            // Setting the params again makes the view lay itself out with the new margin.
            settingMenuViewHolder.ll.setLayoutParams(layoutParams);
        } else {
            // 复用的View可能带着第3项的间距
            ((RecyclerView.LayoutParams) settingMenuViewHolder.ll.getLayoutParams()).topMargin = 0;
        }

        final SettingMenuBean bean = list.get(position);
        settingMenuViewHolder.tvSettingMenu.setText(bean.getName());
        settingMenuViewHolder.tvSettingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any cache flag other than 1, including 0, is treated as a link entry.
                if (bean.getCacheFlag() != 1) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", bean.getJumpUrl());
                    context.startActivity(intent);

                } else {
                    // 弹框:清除缓存
                    createCleanCacheDialog(context);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class SettingMenuViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSettingMenu;
        private LinearLayout ll;

        public SettingMenuViewHolder(View itemView) {
            super(itemView);
            tvSettingMenu = (TextView) itemView.findViewById(R.id.tv_settingMenuAdapter);
            ll = (LinearLayout) itemView.findViewById(R.id.ll_settingMenuAdapter);
        }
    }

    // 创建:清除缓存Dialog
    private void createCleanCacheDialog(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // 弹框里面的这个文件大小需要从获得文件大小的工具类中计算出来
        String totalCacheSize = CacheFileUtils.getTotalCacheSize(context);

        // The cache size is read once, before the dialog is built, so the message shows the size
        // at the moment of the tap and does not change while the dialog is open.
        builder.setTitle("清除缓存")
                .setMessage("您确定清除缓存" + totalCacheSize + "吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheFileUtils.clearAllCache(context);
                        // Rebinds every row after the cache is cleared, using the same list of
                        // beans.
                        notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // This listener does nothing itself; an AlertDialog closes on any button press
                    // by default.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }
}
