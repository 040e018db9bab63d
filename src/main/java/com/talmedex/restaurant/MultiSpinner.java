/*
 * Turns a spinner into a multi-select control: a click opens a dialog of check boxes instead of
 * the dropdown, and the spinner then shows one line of text summing up the choice. setItems must
 * run first; it takes the "name" values from a list of maps, clears the selection and stores the
 * listener. Each toggle is written into selected at once. When the dialog is cancelled, including
 * through its OK button, the comma-joined summary is rebuilt and selected is passed to the
 * listener.
 */
package com.talmedex.restaurant;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MultiSpinner extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    String TAG = MultiSpinner.class.getSimpleName();
	
    /**
     * Names shown in the dialog; index i matches selected[i].
     */
    private List<String> items;
    /**
     * One flag per item. setItems replaces it with all false, and it is kept between dialog
     * openings, so earlier choices show as checked.
     */
    private boolean[] selected;
    /**
     * Text shown when no item is checked.
     */
    private String defaultText;
    private MultiSpinnerListener listener;

    String spinnerText;
    StringBuilder spinnerBuffer;

    public MultiSpinner(Context context) {
    	super(context);
    }

    public MultiSpinner(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
    }

    public MultiSpinner(Context arg0, AttributeSet arg1, int arg2) {
    	super(arg0, arg1, arg2);
    }

    /**
     * Toggles take effect immediately and can't be undone; a back press also cancels the dialog,
     * keeping the changes.
     */
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
    	selected[which] = isChecked;
    }

    /**
     * Builds the summary: items [Veg, Rice, Soup] with Veg and Rice checked give "Veg,Rice"; with
     * none checked the buffer stays empty and defaultText is shown.
     */
    public void onCancel(DialogInterface dialog){
        // refresh text on spinner
        spinnerBuffer = new StringBuilder();
        boolean someUnselected = false;
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                spinnerBuffer.append(items.get(i));
                spinnerBuffer.append(",");
            } else {
                someUnselected = true;
            }
        }
        if (someUnselected) {
            spinnerText = spinnerBuffer.toString();
            // The trailing comma is removed: "Veg,Rice," becomes "Veg,Rice" and "A," becomes "A".
            if (spinnerText.length() > 0){
                spinnerText = spinnerText.substring(0, spinnerText.length()-1);
            }
            if (spinnerText.equals("")) {
                spinnerText = defaultText;
            }
        } else {
            // An empty items list lands here too, since no item is unselected, and shows
            // defaultText.
            if (spinnerBuffer.toString().isEmpty()) {
                spinnerText = defaultText;
            }
            else {
                // When every item is checked, the trailing comma is removed too, e.g. "A,B".
                spinnerText = spinnerBuffer.substring(0, spinnerBuffer.length() - 1);
            }
        }

        // The spinner holds a single-entry adapter with the summary, so its own selected position
        // doesn't reflect the choice.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{spinnerText});
        setAdapter(adapter);

        // listener is set only by setItems, which must have run; the live selected array itself is
        // passed, not a copy.
        listener.onItemsSelected(selected);
    }

    /**
     * Replaces the dropdown; returns false without opening anything while setItems has not run.
     */
    public boolean performClick() {
        if ((items != null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // selected gives the starting check marks, and this class receives each toggle in
            // onClick.
            builder.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this);
            builder.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                // OK cancels rather than dismisses so that onCancel, where the summary is rebuilt,
                // runs.
                dialog.cancel();
                }
            });
            builder.setOnCancelListener(this);

            final AlertDialog dialog = builder.create();
            // Called after create and before show, so the scroll listener is on the list before it
            // appears.
            showDialog(dialog);
            dialog.show();
            return true;
        } else {
        	return false;
        }
    }

    protected void showDialog(AlertDialog dialog) {
        if (dialog == null) {
            return;
        }

        // On API level 23 and up, every scroll event refreshes the drawable state of each visible
        // CheckedTextView row so its check mark is redrawn from the current state.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            dialog.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    for (int j = 0, count = absListView.getChildCount(); j < count; j++) {
                        View view = absListView.getChildAt(j);
                        if (view instanceof CheckedTextView) {
                            view.refreshDrawableState();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    for (int j = 0, count = absListView.getChildCount(); j < count; j++) {
                        View view = absListView.getChildAt(j);
                        if (view instanceof CheckedTextView) {
                            view.refreshDrawableState();
                        }
                    }
                }


            });
        }
    }

    public void setItems(ArrayList<HashMap<String, String>> CategoryMainlist, String allText, MultiSpinnerListener listener) {

        // A null list yields no items. Names are taken only from maps with a "name" key, so a map
        // without it shifts later indexes relative to CategoryMainlist.
        ArrayList<String> items = new ArrayList<>(CategoryMainlist == null ? 0 : CategoryMainlist.size());
        ArrayList<String> cateogryId = new ArrayList<>(CategoryMainlist == null ? 0 : CategoryMainlist.size());
        Log.i(TAG, "All Category ID : " + cateogryId);

        for (int i = 0; CategoryMainlist != null && i < CategoryMainlist.size(); i++) {

            HashMap<String, String> map = CategoryMainlist.get(i);
            Set<String> keys = map.keySet();
            Iterator<String> keyIterator = keys.iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                String value = map.get(key);
                if (key.equals("name")) {
                    items.add(value);
                }
            }
        }

        this.items = items;
        this.defaultText = allText;
        this.listener = listener;

        // nothing selected initially
        selected = new boolean[items.size()];

        // refresh text on spinner
        spinnerBuffer = new StringBuilder();
        // With every flag false, this block always ends with spinnerText equal to defaultText. A
        // non-empty list sets someUnselected with an empty buffer, and an empty list takes the
        // else branch with an empty buffer.
        boolean someUnselected = false;
        for (int i = 0; i < this.items.size(); i++) {
            if (selected[i]) {
                spinnerBuffer.append(this.items.get(i));
                spinnerBuffer.append(",");
            } else {
                someUnselected = true;
            }
        }
        if (someUnselected) {
            spinnerText = spinnerBuffer.toString();
            if (spinnerText.length() > 2){
                spinnerText = spinnerText.substring(0, spinnerText.length()-1);
            }
            if (spinnerText.equals("")) {
                spinnerText = defaultText;
            }
        } else {
            if (spinnerBuffer.toString().isEmpty()) {
                spinnerText = defaultText;
            }
            else {
                spinnerText = spinnerBuffer.toString();
            }
        }

        // A null list uses the app's R.layout.add row showing allText; otherwise the standard row
        // shows spinnerText, which equals allText here.
        if (CategoryMainlist == null){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.add, new String[]{allText});
            setAdapter(adapter);
        }
        else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[]{spinnerText});
            setAdapter(adapter);
        }
        // The listener is told at once with an all-false array; a null listener throws here.
        listener.onItemsSelected(selected);
    }

    /**
     * Receives the spinner's own selected array, so writes to it change what the dialog checks the
     * next time it opens.
     */
    public interface MultiSpinnerListener {
        public void onItemsSelected(boolean[] selected);
    }
}
