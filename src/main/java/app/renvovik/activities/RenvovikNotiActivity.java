/*
 * Fetches the notice list with one asynchronous Retrofit request in onCreate and shows it in
 * lv_notice_list. A tap opens that notice in RenvovikNotiContentActivity. The fetched list lives
 * in notices, and both the adapter and noticeListSelect use it, so list positions index the same
 * maps. Each notice is a map of strings read by the keys title, days and content.
 */
package app.renvovik.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.renvovik.R;

import app.renvovik.listeners.BasePermissionActivity;

import app.network.ApiCallback;
import app.network.RetrofitClient;

import app.storage.CommonParams;

import app.common.ConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Lists notices fetched from the server. Tapping one opens RenvovikNotiContentActivity with that
 * notice's title, days and content.
 */
public class RenvovikNotiActivity extends BasePermissionActivity {

    @BindView(R.id.lv_notice_list)
    public ListView lv_notice_list;

    /**
     * Stays null until a reply carries a data entry. While it is null the adapter shows no rows,
     * so noticeListSelect is not reached.
     */
    public List<Map<String, String>> notices;

    public String errorMessage;
    public ConfirmDialog errorDialog;

    @OnItemClick(R.id.lv_notice_list)
    public void noticeListSelect(int pos) {
        Map<String, String> item = notices.get(pos);

        // RenvovikNotiContentActivity reads the "title" and "content" extras under these exact keys.
        Intent intent = new Intent(this, RenvovikNotiContentActivity.class);
        intent.putExtra("title", item.get("title"));
        intent.putExtra("days", item.get("days"));
        intent.putExtra("content", item.get("content"));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_noti);
        ButterKnife.bind(this);
        setupButtons(this);

        loadNotices();
    }

    public void loadNotices() {
        // CommonParams.getCommonParams supplies the request parameters. The reply arrives later
        // through the ApiCallback, so the list is empty until then.
        RetrofitClient.getApiService().getNotifications(CommonParams.getCommonParams()).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The reply is treated as a map whose data entry is a list of string maps. These
                // casts are unchecked, so a reply of another shape fails only when one of its
                // values is used.
                Map<String, Object> map = (Map<String, Object>) obj;

                if(map != null) {
                    notices = (List<Map<String, String>>) map.get("data");
                }

                // A new adapter is set on each successful reply, even when notices is null.
                lv_notice_list.setAdapter(new RenvovikNotiActivity.NoticeAdapter(RenvovikNotiActivity.this, notices));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikNotiActivity.this, errorMessage);
            }
        });
    }

    public class NoticeAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<Map<String, String>> items;

        public NoticeAdapter(Context context, List<Map<String, String>> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A reply without a "data" list leaves items null, which shows as an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Reuses a recycled row when one is given, and both text fields are set again each
            // time.
            if (view == null) {
                view = inflater.inflate(R.layout.list_notice_item, null);
            }

            TextView tv_notice_days = (TextView) view.findViewById(R.id.tv_notice_days);
            tv_notice_days.setText(items.get(i).get("days"));

            TextView tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
            tv_notice_title.setText(items.get(i).get("title"));

            return view;
        }
    }
}
