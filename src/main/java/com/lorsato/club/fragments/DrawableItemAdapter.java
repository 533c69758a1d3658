/*
 * Shows each ListOption in a select-dialog row with the app font, its icon on the left and its
 * title as the text.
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

class DrawableItemAdapter extends ArrayAdapter {
    final MyArticlesFragment owner;

    public DrawableItemAdapter(MyArticlesFragment fragment, Context context, ArrayList items)
    {
        // The platform select_dialog_item layout supplies the android.R.id.text1 TextView that
        // getView restyles.
        super(context, android.R.layout.select_dialog_item, items);
        this.owner = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and sets its default text, which is
        // overwritten below.
        View view = super.getView(position, convertView, parent);
        TextView textView = (TextView)view.findViewById(android.R.id.text1);
        textView.setTypeface(FontUtils.getTypeface(owner.getResources(), "Roboto_Regular.ttf"));

        ListOption item = (ListOption) this.getItem(position);
        if (item != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0,
                    0);
            // 11 dp is converted to pixels for the screen density; at density 2.0 the gap is 22
            // px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, this
                    .getContext().getResources().getDisplayMetrics());
            textView.setCompoundDrawablePadding(padding);
            textView.setText(item.getTitle());
        }
        return view;
    }
}
