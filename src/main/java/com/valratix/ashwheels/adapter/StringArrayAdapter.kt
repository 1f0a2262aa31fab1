package com.valratix.ashwheels.adapter

import android.content.Context
import android.widget.ArrayAdapter

/**
 * Spinner adapter over plain strings; the selected item is the string itself.
 */
class StringArrayAdapter(context: Context, list: ArrayList<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
