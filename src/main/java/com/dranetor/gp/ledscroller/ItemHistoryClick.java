/*
 * Receives the position of the history row that was tapped.
 */
package com.dranetor.gp.ledscroller;

public interface ItemHistoryClick {
    void onClick(int position);
}
