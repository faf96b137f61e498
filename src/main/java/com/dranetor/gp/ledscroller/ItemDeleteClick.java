/*
 * Receives the position of the history row whose delete icon was tapped.
 */
package com.dranetor.gp.ledscroller;

public interface ItemDeleteClick {
    void onClick(int position);
}
