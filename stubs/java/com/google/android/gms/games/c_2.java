// Stand-in for Google Play Games' Games (com.google.android.gms.games.c_2), which is not served
// here: looks up the games client of a connected client, and is the base of every games request.
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.m;
import com.google.android.gms.games.internal.GamesClientImpl;

/** The games client lookup and the request bases. */
public final class c_2 {
    private c_2() {
    }

    /** The games client; throws IllegalStateException when the client is not connected. */
    public static GamesClientImpl a(g client) {
        return a(client, true);
    }

    /** The games client, or null when the client is not connected and it is not required. */
    public static GamesClientImpl a(g client, boolean required) {
        if (client.connected() == null && required) {
            throw new IllegalStateException("The client is not connected");
        }
        return (GamesClientImpl) client.connected();
    }

    /**
     * A games request: run on a games client, it is answered through {@link #setResult}; without
     * one, it ends in the failure result that {@link #b(Status)} makes of the status.
     */
    public abstract static class a_2<R extends m>
            implements com.google.android.gms.internal.f.b_2<R>, com.google.android.gms.common.api.i<R> {
        private R result;

        /** The client is not kept: the request runs when the client hands it a service client. */
        protected a_2(g client) {
        }

        /** Runs this request on the service client, or fails it with the status when there is none. */
        @SuppressWarnings("unchecked")
        public final void run(com.google.android.gms.common.api.a_2.c_2 client, Status status) {
            if (client == null) {
                setResult((R) b(status));
                return;
            }
            try {
                a(client);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        protected void a(com.google.android.gms.common.api.a_2.c_2 client) throws RemoteException {
            a((GamesClientImpl) client);
        }

        /** Sends this request to the games client. */
        protected abstract void a(GamesClientImpl impl) throws RemoteException;

        /** The failure result for the status. */
        protected abstract m b(Status status);

        @Override
        public void setResult(R result) {
            this.result = result;
        }

        @Override
        public R await() {
            // Gives null if the request has not run, whereas a Play services PendingResult blocks
            // in await until its result is set.
            return result;
        }
    }

    /** A request whose result is its status alone. */
    public abstract static class i extends a_2<Status> {
        protected i() {
            super(null);
        }

        @Override
        protected Status b(Status status) {
            return status;
        }
    }
}
