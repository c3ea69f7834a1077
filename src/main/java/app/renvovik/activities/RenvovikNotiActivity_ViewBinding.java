/*
 * Binds RenvovikNotiActivity's lv_notice_list from the layout and forwards item taps, by position,
 * to noticeListSelect. A missing id, or a view that is not a ListView, throws while the binding is
 * built. unbind clears the field, detaches the listener through the saved viewNoticeList and
 * throws if called a second time.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenvovikNotiActivity_ViewBinding implements Unbinder {
    public RenvovikNotiActivity target;

    public View viewNoticeList;

    public RenvovikNotiActivity_ViewBinding(RenvovikNotiActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.lv_notice_list, "field 'lv_notice_list' and method 'noticeListSelect'");
        target.lv_notice_list = Utils.castView(view, R.id.lv_notice_list, "field 'lv_notice_list'", ListView.class);
        // Kept apart from the target so that unbind can still reach the view after target is set
        // to null.
        viewNoticeList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.noticeListSelect(position);
            }
        });
    }

    @Override
    public void unbind() {
        RenvovikNotiActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_notice_list = null;

        ((AdapterView<?>) viewNoticeList).setOnItemClickListener(null);
        viewNoticeList = null;
    }
}
