// Stand-in for Google Play Games' ProfileSettingsEntity
// (com.google.android.gms.games.internal.player.ProfileSettingsEntity), which is not served here:
// profile settings, as a result with the status code of their DataHolder.
package com.google.android.gms.games.internal.player;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.n;

/** Profile settings loaded into a DataHolder. */
public final class ProfileSettingsEntity implements n.b_2 {
    private final Status status;

    public ProfileSettingsEntity(DataHolder holder) {
        this.status = new Status(holder.getStatusCode());
    }

    @Override
    public Status a() {
        return status;
    }
}
