/*
 * Generic callback with one method, which receives a Context and a clicked item of type T.
 */
package com.wq.adpter;

import android.content.Context;

public interface IListAdapterItemClick<T> {

	public void onItemClick(Context context, T item);
}
