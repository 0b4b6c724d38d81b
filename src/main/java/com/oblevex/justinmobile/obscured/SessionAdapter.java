/*
 * Keeps scanned devices for an Android list adapter, dropping any device whose address is already
 * held, so each address appears once. The adapter overrides read straight from that list; getView
 * returns null.
 */
package com.oblevex.justinmobile.obscured;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SessionAdapter extends BaseAdapter {

    public final ArrayList<ScannedDevice> items = new ArrayList<ScannedDevice>();

	/**
	 * The duplicate check is a linear scan over all items; the first device seen for an address is
	 * kept and later ones are ignored.
	 */
	public void addItem(final ScannedDevice item) {
        boolean exists = false;
        for (final ScannedDevice device : items) {
            if (device.getAddress().equals(item.getAddress())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            items.add(item);
        }
    }

    public ScannedDevice getEntry(int position){
        return items.get(position);
    }

    public int getCodeAt(int position){
        return getEntry(position).getState();
    }

    public void clear(){items.clear();}

    /*Sorting the list with the given comparator*/
    public void sort(Comparator<ScannedDevice> myComparator){
        Collections.sort(items, myComparator);
    }

    /*****BaseAdapter overrides********/
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the device state value, so two devices in the same state share an id.
		return items.get(position).getState().intValue();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
