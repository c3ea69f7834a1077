/*
 * Reads recent scan history rows from HistoryDatabase once in onCreate and hands them to
 * ImageAdapter for the list. On a tap it asks through a PermissionDialog whether to open the row's
 * url. historyListSelect stores the chosen url in targetUrl and the dialog in dialog2, and the two
 * click listeners read those fields, so they act on the latest selection. openUrl turns targetUrl
 * into an ACTION_VIEW intent. The list is built once, so rows saved later appear only when the
 * activity is created again.
 */
package app.renvovik.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.renvovik.R;

import app.renvovik.listeners.BasePermissionActivity;

import app.storage.HistoryDatabase;
import app.storage.HistoryItem;

import app.common.PermissionDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to 10 saved history entries with tp "S", newest first. Tapping one offers to open its
 * url with an external viewer.
 */
public class RenvovikImageActivity extends BasePermissionActivity {

    @BindView(R.id.history_list)
    public ListView history_list;

    @BindView(R.id.genuine_not_exist)
    public TextView tv_genuine;

    public List<HistoryItem> historyItems;
    public ImageAdapter adapter;

    /**
     * Starts empty and then holds the url of the last row whose dialog was shown. openUrl reads it
     * only after the confirm button is pressed.
     */
    public String targetUrl = "";
    public String selectedTitle = "";

    public PermissionDialog dialog2;

    /** 취소 */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog2.dismiss();
        }
    };

    /** 확인 */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog2.dismiss();
            openUrl();
        }
    };

    /**
     * Entries with a null or empty url are ignored. Otherwise a confirm dialog is shown before
     * anything is opened.
     */
    @OnItemClick(R.id.history_list)
    public void historyListSelect(int position) {
        // Reads from the adapter's list, which is the same list as historyItems, so a ListView
        // position maps straight to a history row.
        HistoryItem item = adapter.items.get(position);

        if(item == null) return;
        if(item.url == null) return;

        // selectedTitle is updated even when the url is empty, although no dialog follows in that
        // case.
        selectedTitle = adapter.items.get(position).title;
        if(!item.url.equals("")) {
            targetUrl = item.url;

            dialog2 = new PermissionDialog(RenvovikImageActivity.this, this.selectedTitle, getResources().getString(R.string.connect_page),
                                           dismissListener,
                                           confirmListener,
                                           getResources().getString(R.string.button_cancel),
                                           getResources().getString(R.string.btn_ok));

            dialog2.setCancelable(true);
            // A transparent window background leaves only the dialog layout's own drawing visible.
            dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog2.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_image);
        ButterKnife.bind(this);
        setupButtons(this);

        HistoryDatabase DB = new HistoryDatabase();
        DB.open();

        // A local list shadows the field, so the field is set once, after the cursor is closed,
        // with whatever rows were read.
        List<HistoryItem> historyItems = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Selects rows where tp is "S", sorts them by date with the newest first, and passes
            // the limit as the string " 10", so at most 10 rows come back.
            cursor = DB.database.query(DB.tableName, null, " tp = ? ", new String[] {"S"}, null, null, " date DESC", " " + 10);
            while (cursor.moveToNext()) {
                HistoryItem result = new HistoryItem(cursor.getString(cursor.getColumnIndex("title")),
                                                     cursor.getString(cursor.getColumnIndex("tp")),
                                                     cursor.getString(cursor.getColumnIndex("imgPath")),
                                                     cursor.getString(cursor.getColumnIndex("date")),
                                                     cursor.getString(cursor.getColumnIndex("url")));

                historyItems.add(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, so the cursor and the database are closed
            // before the adapter is set.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            DB.close();
        }

        this.historyItems = historyItems;

        adapter = new ImageAdapter(this, this.historyItems);
        history_list.setAdapter(adapter);
    }

    public final void openUrl() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.targetUrl));
        startActivity(i);
    }

    public class ImageAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public List<HistoryItem> items;

        public ImageAdapter(Context context, List<HistoryItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The empty-state text is only ever made visible here, never hidden. The ListView
            // calls getCount when the adapter is set.
            if (items.size() == 0) {
                tv_genuine.setVisibility(View.VISIBLE);
            }

            return items.size();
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

            // Reuses a recycled row view when the ListView passes one and inflates list_image_item
            // otherwise. Every field is set again, so a reused row shows no stale data.
            if (view == null) {
                view = inflater.inflate(R.layout.list_image_item, null);
            }

            TextView tv_title = (TextView) view.findViewById(R.id.tv_history_title);
            tv_title.setText(items.get(i).title);

            TextView tv_date = (TextView) view.findViewById(R.id.tv_history_date);
            tv_date.setText(items.get(i).date);

            // image
            ImageView iv_scan_img = (ImageView) view.findViewById(R.id.iv_scan_img);
            // The thumbnail is loaded from the item's imagePath, a local file path.
            iv_scan_img.setImageURI(Uri.fromFile(new File(items.get(i).imagePath)));

            return view;
        }
    }
}
