/*
 * Shows a two-button dialog from the permission_dialog layout, filled with the title, body and
 * button labels given to the constructor. The constructor only stores these values. onCreate
 * inflates the layout, finds the views and applies each non-empty string, so an empty string keeps
 * the layout's own text. What each button does comes from the click listeners the caller supplies.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.renvovik.R;

public class PermissionDialog extends Dialog {
    /**
     * An empty string means the layout's text is kept, because onCreate applies only non-empty
     * values.
     */
    public String title = "";
    public String content = "";

    public String cancelText = "";
    public String confirmText = "";


    public TextView titleView;
    public TextView contentView;

    public Button cancelButton;
    public Button confirmButton;


    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;



    /**
     * The views don't exist yet at this point, so nothing is set on them until onCreate runs.
     */
    public PermissionDialog(Context context, String title, String content, View.OnClickListener cancelListener,  View.OnClickListener confirmListener,  String cancelText, String confirmText){
        super(context);

        this.title = title;
        this.content = content;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;

        if(cancelText != "") this.cancelText = cancelText;
        if(confirmText != "") this.confirmText = confirmText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // This must come before the findViewById calls, which search this layout and would find
        // nothing without it.
        setContentView(R.layout.permission_dialog);

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // Calling equals on the field needs a non-null title. content is compared the other way
        // round, so a null content does not throw on this line.
        if(!this.title.equals(""))titleView.setText(this.title);
        if(!"".equals(this.content))contentView.setText(this.content);

        if(!this.cancelText.equals(""))cancelButton.setText(this.cancelText);
        if(!this.confirmText.equals(""))confirmButton.setText(this.confirmText);

        // Each listener that is given is attached to its button. Neither button closes the dialog
        // here unless its listener does.
        if((this.cancelListener != null) && (this.confirmListener != null)) {
            cancelButton.setOnClickListener(this.cancelListener);
            confirmButton.setOnClickListener(this.confirmListener);
        } else if ((this.cancelListener != null) && (this.confirmListener == null)){
            cancelButton.setOnClickListener(this.cancelListener);
        } else if (this.confirmListener != null) {
            confirmButton.setOnClickListener(this.confirmListener);
        }
    }
}
