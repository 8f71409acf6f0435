/*
 * Called by a thumbnail holder with the tapped photo's position.
 */
package com.mivorio.dev660523.app843905;

public interface PhotoClickListener {
    void openPhoto(int position);
}
