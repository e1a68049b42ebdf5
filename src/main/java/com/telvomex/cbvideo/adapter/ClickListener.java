/*
 * Callback contract for tap and long-press on an item at a position.
 */
package com.telvomex.cbvideo.adapter;

import android.view.View;

public interface ClickListener {
    void onClick(View view, final int position);
    void onLongClick(View view, int position);
}
