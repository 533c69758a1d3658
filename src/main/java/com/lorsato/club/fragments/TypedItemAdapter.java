/*
 * Renders ListOption rows for MessagesHost dialogs in the app font, each with its icon drawn at
 * the left and its title as the text.
 */
package com.lorsato.club.fragments;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorsato.club.model.ListOption;
import com.lorsato.club.utility.FontUtils;

import java.util.ArrayList;

public class TypedItemAdapter extends ArrayAdapter {
    final MessagesHost owner;

    public TypedItemAdapter(MessagesHost fragment, Context context, ArrayList items)
    {
        super(context, android.R.layout.select_dialog_item, items);
        this.owner = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        textView.setTypeface(FontUtils.getTypeface(owner.getResources(), "Roboto_Regular.ttf"));

        // A null item keeps the default text and no icon.
        ListOption item = (ListOption) this.getItem(position);
        if (item != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            // 11 dp is converted for the screen density, so at density 3.0 the icon gap is 33 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, this
                    .getContext().getResources().getDisplayMetrics());
            textView.setCompoundDrawablePadding(padding);
            textView.setText(item.getTitle());
        }

        return view;
    }
}
