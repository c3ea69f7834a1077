/*
 * Binds RenvovikImageActivity's history_list and tv_genuine fields from the layout and forwards
 * list item taps, by position, to historyListSelect. A missing id or a wrong view type throws
 * while the binding is built. The list view is also kept in viewHistoryList, so unbind can detach
 * the item click listener after the activity's fields are cleared. A second unbind throws because
 * target is already null.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenvovikImageActivity_ViewBinding implements Unbinder {
    public RenvovikImageActivity target;

    public View viewHistoryList;

    public RenvovikImageActivity_ViewBinding(RenvovikImageActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.history_list, "field 'history_list' and method 'historyListSelect'");
        target.history_list = Utils.castView(view, R.id.history_list, "field 'history_list'", ListView.class);
        viewHistoryList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position is passed on, and the handler looks the row up in its adapter.
                target.historyListSelect(position);
            }
        });
        target.tv_genuine = Utils.findRequiredViewAsType(source, R.id.genuine_not_exist, "field 'tv_genuine'", TextView.class);
    }

    @Override
    public void unbind() {
        RenvovikImageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.history_list = null;
        target.tv_genuine = null;

        ((AdapterView<?>) viewHistoryList).setOnItemClickListener(null);
        viewHistoryList = null;
    }
}
