/*
 * Single-method callback that receives the position of a clicked item.
 */
package com.ralrizo.chotoonztv;

public interface RecyclerOnItemClicked {
    void onItemClick(int position);
}
