/*
 * A callback that carries the adapter position of the tapped photo to whatever handles it.
 */
package com.mivorio.dev694783.app1032479;

/**
 * Told which photo of the index was tapped, by its adapter position.
 */
public interface OnPhotoClickListener {
    void onPhotoSelected(int position);
}
