// Stand-in for the game network's client SDK: its alert, a plain dialog with an OK button.
package com.garbevan.ui.parts;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbevan.R;

public class GarbevanAlertDialog extends Dialog {

    private final Button okButton;

    /** The last argument picks the SDK's alert style; this stand-in has one style. */
    public GarbevanAlertDialog(Context context, String title, String message, int style) {
        super(context);
        setTitle(title);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        okButton = new Button(context);
        okButton.setText(R.string.PN_OK);
        layout.addView(okButton);
        setContentView(layout);
    }

    public Button getOkButton() {
        return okButton;
    }
}
