/*
 * Builds the rows of the test lists from item_struct entries and reuses a row view when the list
 * offers one. getView reads the static UnlockActivity.mIsPremium each time it draws a row, so the
 * lock icons change only when rows are drawn again after that flag changes.
 */
package com.fendatia.englishlanguagetest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//адаптер для списка тестов
class Adapter_for_list extends ArrayAdapter<item_struct>
{
	/**
	 * One row per test: its title, and a lock while it is locked and premium is not bought, else
	 * a checked or unchecked box.
	 */
	Adapter_for_list(Context context, ArrayList<item_struct> list)
	{
		super(context, R.layout.items, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// A reused row keeps its old views, and every value it shows is set again below, so
		// nothing from its earlier item stays on screen.
		if (row == null) row = LayoutInflater.from(getContext()).inflate(R.layout.items, parent, false);
		item_struct item = getItem(position);
		((TextView) row.findViewById(R.id.textView1)).setText(item.word);
		ImageView icon = row.findViewById(R.id.imageView1);
		// The lock is checked first, so a locked item that is also checked shows the lock until
		// premium is set; only then can its checked box appear.
		if (item.islock && !UnlockActivity.mIsPremium) icon.setImageResource(R.drawable.lock);
		else if (item.ischecked) icon.setImageResource(R.drawable.checkboxchecked);
		else icon.setImageResource(R.drawable.checkbox);
		return row;
	}
}
