// Stand-in for Google Play Games' PlayerBuffer (com.google.android.gms.games.j), which is not
// served here: the players held by a DataHolder.
package com.google.android.gms.games;

import com.google.android.gms.common.data.DataHolder;

/** The players of a load. */
public final class j {
    private final DataHolder holder;

    public j(DataHolder holder) {
        this.holder = holder;
    }

    public int getCount() {
        return holder.getRows().size();
    }

    public Player get(int position) {
        // The row is cast straight to Player, unlike Play Games' PlayerBuffer, which builds a
        // player view over the row's data.
        return (Player) holder.getRows().get(position);
    }
}
