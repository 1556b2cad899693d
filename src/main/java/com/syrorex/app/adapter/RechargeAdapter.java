/*
 * Builds a page whose first row is an image banner and whose other rows each show one top-level
 * menu with an icon, a name, a "more" link and up to four child shortcuts. Position 0 maps to the
 * banner and position n to menu n-1, an offset that getItemCount, getItemViewType and
 * onBindViewHolder all rely on. Banner images and child shortcuts open WebViewActivity with a
 * "url" extra, while the "more" link opens MoreActivity with the menu id under "menuId". Both
 * setters only store references, so the caller must notify the adapter after them.
 */
package com.syrorex.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrorex.app.MoreActivity;
import com.syrorex.app.R;
import com.syrorex.app.WebViewActivity;
import com.syrorex.app.bean.BannerBean;
import com.syrorex.app.bean.IndexMenuBean;
import com.syrorex.app.bean.IndexMenuChildrenBean;
import com.syrorex.app.loader.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; the banner row is then left unbound instead of failing.
     */
    private ArrayList<BannerBean> bannerBeans;
    /**
     * Top-level menus; when null, the adapter still holds the banner row alone.
     */
    private ArrayList<IndexMenuBean> list;
    private Context context;

    public RechargeAdapter(Context context) {
        this.context = context;
    }

    public void setBannerBeans(ArrayList<BannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public void setIndexMenuBeans(ArrayList<IndexMenuBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which yields TYPE_HEAD for position 0 and TYPE_ITEM
        // for every other position.
        if (viewType == TYPE_HEAD) {
            View headView = LayoutInflater.from(context).inflate(R.layout.head_recharge, parent, false);
            return new HeadViewHolder(headView);

        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recharge_adapter, parent, false);
            return new ItemViewHolder(itemView);

        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // banner
        if (holder instanceof HeadViewHolder) {
            if (bannerBeans != null) {   //当我们的数据加载进来的时候，就有可能出现空指针异常
                // The banner gets its images and is started again on every bind of position 0, so
                // new banner data shows once that row is rebound.
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // 1.设置数据源
                headViewHolder.bannerRecharge.setImages(bannerBeans)
                        // 2.设置图片加载器
                        .setImageLoader(new GlideImageLoader())
                        // 3.设置开始
                        .start();

                // 4.使用监听
                headViewHolder.bannerRecharge.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // The index OnBannerClick receives, not the outer adapter position, which
                        // it shadows; it indexes bannerBeans directly, so tapping the second image
                        // reads bannerBeans.get(1).
                        intent.putExtra("url", bannerBeans.get(position).getJumpUrl());
                        context.startActivity(intent);
                    }
                });
            }

        } else if (holder instanceof ItemViewHolder) {
            // Subtracts one to skip the banner row: adapter position 1 binds list.get(0), and
            // position 3 binds list.get(2).
            final IndexMenuBean bean = list.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Glide gets the application context, so the load follows the application's lifecycle,
            // not the Activity's.
            Glide.with(context.getApplicationContext()).load(bean.getIconUrl()).into(itemViewHolder.ivMenuIcon);
            itemViewHolder.tvMenuName.setText(bean.getName());
            itemViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreActivity.class);
                    intent.putExtra("menuId", bean.getId());
                    context.startActivity(intent);
                }
            });

            // At most four children are shown; the bound check in the loop below drops any after
            // the fourth.
            ArrayList<IndexMenuChildrenBean> childrenBeans = bean.getChildrenBeans();

            // 隐藏4个子菜单
            for (int i = 0; i < itemViewHolder.llChildrenMenus.length; i++) {
                // Reset first because a recycled holder may still show children of an earlier
                // menu. INVISIBLE, unlike GONE, keeps empty slots taking space, so the shown ones
                // stay in place.
                itemViewHolder.llChildrenMenus[i].setVisibility(View.INVISIBLE);
            }

            // 显示真正的子菜单
            for (int i = 0; i < childrenBeans.size(); i++) {
                final IndexMenuChildrenBean childrenBean = childrenBeans.get(i);
                // Guards the four fixed slots: with six children, i = 4 and i = 5 fail this check
                // and are skipped.
                if (i < itemViewHolder.ivChildrenIcons.length) {
                    // 先隐藏,打开真正有子菜单的LL
                    itemViewHolder.llChildrenMenus[i].setVisibility(View.VISIBLE);

                    Glide.with(context.getApplicationContext()).load(childrenBean.getIconUrl()).into(itemViewHolder.ivChildrenIcons[i]);
                    itemViewHolder.tvChildrenNames[i].setText(childrenBean.getName());

                    // 设置子菜单的监听
                    itemViewHolder.llChildrenMenus[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", childrenBean.getJumpUrl());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // 第0项为banner头部,所以+1
        return list != null ? list.size() + 1 : 1;
    }

    /**
     * Type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the banner; every other position is a menu row, matching the
        // minus-one offset in onBindViewHolder.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {

        private Banner bannerRecharge;

        public HeadViewHolder(View itemView) {
            super(itemView);
            bannerRecharge = (Banner) itemView.findViewById(R.id.bannerRecharge);
        }
    }

    /**
     * Holds one menu row's views; the four child slots are found one by one, then gathered into
     * parallel arrays so binding can address slot i by index.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivMenuIcon;
        private TextView tvMenuName;
        private TextView tvMore;
        private LinearLayout llChildrenMenu1;
        private ImageView ivChildrenIcon1;
        private TextView tvChildrenName1;
        private LinearLayout llChildrenMenu2;
        private ImageView ivChildrenIcon2;
        private TextView tvChildrenName2;
        private LinearLayout llChildrenMenu3;
        private ImageView ivChildrenIcon3;
        private TextView tvChildrenName3;
        private LinearLayout llChildrenMenu4;
        private ImageView ivChildrenIcon4;
        private TextView tvChildrenName4;
        // 下面的这3个是为了找数组
        private LinearLayout[] llChildrenMenus;
        private ImageView[] ivChildrenIcons;
        private TextView[] tvChildrenNames;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivMenuIcon = (ImageView) itemView.findViewById(R.id.iv_menuIcon_recharge);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menuName_recharge);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
            llChildrenMenu1 = (LinearLayout) itemView.findViewById(R.id.ll_childrenMenu1);
            ivChildrenIcon1 = (ImageView) itemView.findViewById(R.id.iv_childrenIcon1);
            tvChildrenName1 = (TextView) itemView.findViewById(R.id.tv_childrenName1);
            llChildrenMenu2 = (LinearLayout) itemView.findViewById(R.id.ll_childrenMenu2);
            ivChildrenIcon2 = (ImageView) itemView.findViewById(R.id.iv_childrenIcon2);
            tvChildrenName2 = (TextView) itemView.findViewById(R.id.tv_childrenName2);
            llChildrenMenu3 = (LinearLayout) itemView.findViewById(R.id.ll_childrenMenu3);
            ivChildrenIcon3 = (ImageView) itemView.findViewById(R.id.iv_childrenIcon3);
            tvChildrenName3 = (TextView) itemView.findViewById(R.id.tv_childrenName3);
            llChildrenMenu4 = (LinearLayout) itemView.findViewById(R.id.ll_childrenMenu4);
            ivChildrenIcon4 = (ImageView) itemView.findViewById(R.id.iv_childrenIcon4);
            tvChildrenName4 = (TextView) itemView.findViewById(R.id.tv_childrenName4);
            // Index i of all three arrays is the same child slot, in layout order 1 to 4; the bind
            // loop depends on this alignment.
            llChildrenMenus = new LinearLayout[]{llChildrenMenu1, llChildrenMenu2, llChildrenMenu3, llChildrenMenu4};
            ivChildrenIcons = new ImageView[]{ivChildrenIcon1, ivChildrenIcon2, ivChildrenIcon3, ivChildrenIcon4};
            tvChildrenNames = new TextView[]{tvChildrenName1, tvChildrenName2, tvChildrenName3, tvChildrenName4};
        }
    }
}
