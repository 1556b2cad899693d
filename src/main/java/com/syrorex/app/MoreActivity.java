/*
 * Lists the child entries of one menu, chosen by the "menuId" intent extra, with a search box and
 * a letter index bar. onCreate reads the id and calls initView, which sets up the views and starts
 * getMenu. The reply is parsed into a MoreBean and posted to the handler, which keeps its children
 * in sourceList, gives them to the adapter and the item decoration, and wires the index bar to
 * scroll to each letter. The search listener filters sourceList by name into a new list and hands
 * that same list to both the adapter and the decoration, so both always see the same rows.
 */
package com.syrorex.app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrorex.app.adapter.MoreAdapter;
import com.syrorex.app.bean.IndexMenuChildrenBean;
import com.syrorex.app.bean.MoreBean;
import com.syrorex.app.utils.Constants;
import com.syrorex.app.utils.HttpUtils;
import com.syrorex.app.utils.JsonUtils;
import com.syrorex.app.view.IndexBar;
import com.syrorex.app.view.MoreItemDecoration;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends AppCompatActivity {

    /**
     * Message codes for the handler, which only need to be distinct within this class.
     */
    private static final int GET_MENU_FAILURE = 1;
    private static final int GET_MENU_SUCCESS = 2;

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvMenu;

    private RecyclerView rvMore;
    /**
     * Bound to the thread that builds the activity, so the parsed menu is applied to the views
     * there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_MENU_FAILURE:
                    dialog.dismiss();
                    Toast.makeText(MoreActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                    break;

                case GET_MENU_SUCCESS:
                    dialog.dismiss();
                    final MoreBean moreBean = (MoreBean) msg.obj;
                    if (moreBean != null) {
                        // The unfiltered list that search falls back to. It stays null until this
                        // reply arrives.
                        sourceList = moreBean.getChildrenBeans();

                        // The decoration and the adapter get the same list every time the rows
                        // change.
                        moreItemDecoration.setList(sourceList);

                        adapter.setList(sourceList);

                        indexBar.setNavigators(moreBean.getNavigators());
                        // A new listener is set on each successful reply. It captures this
                        // moreBean, so letter lookups use the map from the same reply as the
                        // navigators.
                        indexBar.setOnTouchingLetterChangeListener(new IndexBar.OnTouchingLetterChangeListener() {
                            @Override
                            public void onTouchingStart(String text) {

                            }

                            @Override
                            public void onTouchingLetterChanged(String text) {
                                // The map gives the adapter position for the touched letter, and
                                // scrollToPosition brings that row into view.
                                linearLayoutManager.scrollToPosition(moreBean.getNavigatorsMap().get(text));
                            }

                            @Override
                            public void onTouchingEnd(String text) {

                            }
                        });

                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    private MoreAdapter adapter;

    /**
     * Appended to MORE_URL in getMenu. It is null if the intent carries no "menuId" extra.
     */
    private String menuId;
    private LinearLayoutManager linearLayoutManager;

    private IndexBar indexBar;

    private ArrayList<IndexMenuChildrenBean> sourceList;

    private ProgressDialog dialog;

    private MoreItemDecoration moreItemDecoration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        menuId = getIntent().getStringExtra("menuId");

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created in initView and may still be showing if the screen closes before
        // the reply.
        dialog.dismiss();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.more_recharge);

        tvBack = (TextView) findViewById(R.id.tv_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvMenu = (TextView) findViewById(R.id.tv_menu);
        // This screen has no menu action, so the view is hidden.
        tvMenu.setVisibility(View.GONE);

        dialog = new ProgressDialog(this);

        SearchView searchView = (SearchView) findViewById(R.id.sv_moreActivity);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to SearchView's default handling. Filtering
                // happens on every text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query restores the full sourceList in both the adapter and the
                // decoration.
                if (TextUtils.isEmpty(newText)) {
                    adapter.setList(sourceList);
                    moreItemDecoration.setList(sourceList);
                    adapter.notifyDataSetChanged();
                } else {
                    ArrayList<IndexMenuChildrenBean> tempList = new ArrayList<>();
                    // the menu may not be loaded yet
                    if (sourceList != null) {
                        for (int i = 0; i < sourceList.size(); i++) {
                            IndexMenuChildrenBean bean = sourceList.get(i);
                            // String.contains is case-sensitive and matches substrings, so the
                            // query "ab" keeps "Tab" but drops "AB".
                            if (bean.getName().contains(newText)) tempList.add(bean);
                        }
                    }
                    // A query that matches nothing, or one typed before the menu loads, yields an
                    // empty list rather than null.
                    adapter.setList(tempList);
                    moreItemDecoration.setList(tempList);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });


        rvMore = (RecyclerView) findViewById(R.id.rv_moreActivity);
        linearLayoutManager = new LinearLayoutManager(this);
        rvMore.setLayoutManager(linearLayoutManager);
        moreItemDecoration = new MoreItemDecoration(this);
        rvMore.addItemDecoration(moreItemDecoration);
        adapter = new MoreAdapter(this);
        rvMore.setAdapter(adapter);

        // getMenu starts before indexBar is looked up. This works because the handler only runs
        // the reply after initView returns on the same thread.
        getMenu();

        indexBar = (IndexBar) findViewById(R.id.indexBar);
    }

    private void getMenu() {
        // Dismissed by either handler case.
        dialog.show();

        SharedPreferences sp = getSharedPreferences(Constants.SP_NAME, MODE_PRIVATE);
        String token = sp.getString(Constants.SP_KEY_TOKEN, "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);

            HttpUtils.httpGet(Constants.BASE_URL + Constants.MORE_URL + menuId, jsonObject.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(GET_MENU_FAILURE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody body = response.body();
                    if (body != null) {
                        MoreBean moreBean = JsonUtils.parseMoreIndexMenuJson(body.string());
                        Message message = handler.obtainMessage();
                        // An unknown menu or a refused call parses to null and counts as a failure.
                        message.what = moreBean != null ? GET_MENU_SUCCESS : GET_MENU_FAILURE;
                        message.obj = moreBean;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(GET_MENU_FAILURE);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
