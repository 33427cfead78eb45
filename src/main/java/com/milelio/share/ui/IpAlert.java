/*
 * Shows a dialog anchored to the bottom of the screen, holding a grid of choices, and passes the
 * tapped grid position to the caller's OnAlertSelectId callback. The static showFlag turns
 * showAlert into a no-op while a menu is up. The flag is set once show() returns and is cleared by
 * the dismiss listener or by the layout leaving its window. The back key, a tap on the popup
 * layout, a tap outside the dialog and an item click all close the dialog.
 */
package com.milelio.share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.milelio.share.R;

public class IpAlert
{
    /**
     * Static guard so only one menu is up at a time. The dismiss listener clears it, and so does
     * the menu leaving its window when the hosting activity is destroyed without dismiss().
     */
    public static boolean showFlag = false;

    /**
     * Returns without doing anything while showFlag is true, so a second call made while a menu is
     * showing is ignored rather than stacking a second dialog.
     */
    public static void showAlert(final Context context, final OnAlertSelectId alertDo)
    {
        if (showFlag == false)
        {
            final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Only the back key is consumed, and it dismisses the dialog; every other key
                    // returns false and keeps its default handling.
                    boolean isConsume = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dlg.dismiss();
                        isConsume = true;
                    }
                    return isConsume;
                }
            });
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
            {

                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    showFlag = false;
                }
            });
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_gridview, null);
            // A minimum width larger than typical screens makes the content ask for the full width
            // the window allows.
            layout.setMinimumWidth(10000);
            // A destroyed host removes the menu's window without dismiss(), so leaving the window
            // resets showFlag as well.
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {

                @Override
                public void onViewAttachedToWindow(View v)
                {}

                @Override
                public void onViewDetachedFromWindow(View v)
                {
                    showFlag = false;
                }
            });
            final GridView gridView = (GridView) layout.findViewById(R.id.gridview);
            LinearLayout popupLayout = (LinearLayout) layout.findViewById(R.id.popup_layout);
            // Tapping the popup layout around the grid closes the menu in the same way as the back
            // key.
            popupLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dlg.dismiss();
                }
            });

            // AlertAdapter decides how many cells there are and in what order, so the position
            // handed to the callback is an adapter position.
            AlertAdapter adapter = new AlertAdapter(context);
            gridView.setAdapter(adapter);
            // A transparent selector removes the grid's default highlight on the pressed cell.
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The callback runs before dismiss(). showFlag is still true while it runs, so
                    // a showAlert call made from inside the callback does nothing.
                    alertDo.onClick(position);
                    dlg.dismiss();
                    gridView.requestFocus();
                }
            });

            Window w = dlg.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();

            // With BOTTOM gravity, x and y are offsets measured from the bottom edge rather than
            // from the top-left corner.
            lp.x = 0;
            lp.y = -1000;

            lp.gravity = Gravity.BOTTOM;
            // Pushes the edited attributes back to the dialog so the position and gravity take
            // effect.
            dlg.onWindowAttributesChanged(lp);
            dlg.setCanceledOnTouchOutside(true);

            dlg.setContentView(layout);

            dlg.show();
            // The flag is set only after show() returns, so if show throws the flag stays false
            // and later calls can still open a menu.
            showFlag = true;

        }

    }

    /**
     * The callback receives the tapped grid position; Util.sendShare maps positions 0 to 5 to its
     * share targets.
     */
    public interface OnAlertSelectId
    {
        public void onClick(int whichButton);
    }
}
