/*
 * Implements games.g: two entry points reach the client directly, and three abstract bases turn a
 * Status into each request kind's result. The one-argument a() forwards a fixed 63 to the
 * two-argument form, which looks up a GamesClientImpl with false as the second lookup argument and
 * calls d(i) on it. Each base's b(Status) delegates to its typed a(Status), so subclasses such as
 * h$4 to h$6 need only supply the GamesClientImpl call.
 */
package com.google.android.gms.games.internal.api;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;

public final class h implements com.google.android.gms.games.g {
    @Override
    public void a(com.google.android.gms.common.api.g client) {
        a(client, 63);
    }

    @Override
    public void a(com.google.android.gms.common.api.g client, int i) {
        GamesClientImpl impl = com.google.android.gms.games.c_2.a(client, false);
        // The lookup may return null; the call then does nothing and reports no error.
        if (impl != null) {
            impl.d(i);
        }
    }

    abstract static class c_2 extends com.google.android.gms.games.c_2.a_2 {
        public com.google.android.gms.games.g.d_2 a(Status status) {
            return new com.google.android.gms.games.g.d_2() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected c_2() {
            super(null);
        }
    }

    abstract static class b_2 extends com.google.android.gms.games.c_2.a_2 {
        /**
         * No wrapper is built: the Status itself serves as the result.
         */
        public Status a(Status status) {
            return status;
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected b_2() {
            super(null);
        }
    }

    abstract static class a_2 extends com.google.android.gms.games.c_2.a_2 {
        public com.google.android.gms.games.g.a_2 a(Status status) {
            return new com.google.android.gms.games.g.a_2() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected a_2() {
            super(null);
        }
    }
}
