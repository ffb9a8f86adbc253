/*
 * Implements the video interface f by wrapping each asynchronous request in an anonymous subclass
 * of a nested builder and handing it to client.a. When the subclass's a method later runs, it
 * forwards the request to a GamesClientImpl method. Each builder turns a bare Status into a result
 * whose extra getters give false or null. Three builders take a client; the other five pass null
 * to their superclass through protected no-argument constructors, and the q$ classes extend those
 * five. Intent and boolean queries read straight from the object the one-argument lookup returns,
 * while listener registration and e do nothing when the lookup with false yields null.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.video.VideoCapabilities;

public final class q implements com.google.android.gms.games.video.f {

    /**
     * Builder for the captureMode request; a result built from a bare Status reports b() as false.
     */
    private static abstract class a_2 extends com.google.android.gms.games.c_2.a_2 {
        private a_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.video.f.a_2 a(final Status status) {
            return new com.google.android.gms.games.video.f.a_2() {
                public Status a() {
                    return status;
                }

                public boolean b() {
                    return false;
                }
            };
        }

        /**
         * Returns a's result typed as common.api.m, as every builder here does, so code that only
         * knows m still gets the typed result.
         */
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Builder for a(client); the capabilities in a status-only result are null.
     */
    private static abstract class b_2 extends com.google.android.gms.games.c_2.a_2 {
        private b_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.video.f.b_2 a(final Status status) {
            return new com.google.android.gms.games.video.f.b_2(){
                public Status a() {
                    return status;
                }

                public VideoCapabilities b() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Builder for c(client); the b() of a status-only result is null.
     */
    private static abstract class c_2 extends com.google.android.gms.games.c_2.a_2 {
        private c_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.video.f.e a(final Status status) {
            return new com.google.android.gms.games.video.f.e(){
                public Status a() {
                    return status;
                }

                public com.google.android.gms.games.video.a_2 b() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Has no client, since the constructor passes null to the superclass; q$13 and q$6 extend it,
     * and its result carries only the status.
     */
    abstract static class h extends com.google.android.gms.games.c_2.a_2 {

        protected h() {
            super(null);
        }

        public com.google.android.gms.games.video.f.j a(final Status status) {
            return new com.google.android.gms.games.video.f.j() {
                public Status a() {
                    return status;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Client-less like h; q$3 extends it, and its result holds only the status.
     */
    abstract static class f extends com.google.android.gms.games.c_2.a_2 {

        protected f() {
            super(null);
        }

        public com.google.android.gms.games.video.f.h a(final Status status) {
            return new com.google.android.gms.games.video.f.h(){
                public Status a() {
                    return status;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Client-less; q$9 extends it, and its result holds only the status.
     */
    abstract static class e extends com.google.android.gms.games.c_2.a_2 {

        protected e() {
            super(null);
        }

        public com.google.android.gms.games.video.f.g a(final Status status) {
            return new com.google.android.gms.games.video.f.g(){
                public Status a() {
                    return status;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Client-less; q$2 extends it, and its result holds only the status.
     */
    abstract static class d_2 extends com.google.android.gms.games.c_2.a_2 {

        protected d_2() {
            super(null);
        }

        public com.google.android.gms.games.video.f.f_2 a(final Status status) {
            return new com.google.android.gms.games.video.f.f_2(){
                public Status a() {
                    return status;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Client-less; q$4 extends it, and its result's b() gives a null String.
     */
    abstract static class g extends com.google.android.gms.games.c_2.a_2 {

        protected g() {
            super(null);
        }

        public com.google.android.gms.games.video.f.i a(final Status status) {
            return new com.google.android.gms.games.video.f.i() {
                public Status a() {
                    return status;
                }

                public String b() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    public q() {
        super();
    }

    public com.google.android.gms.common.api.i<com.google.android.gms.games.video.f.b_2> a(com.google.android.gms.common.api.g client) {
        return client.a(new b_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.d(this);
            }
        });
    }

    /**
     * captureMode is captured as final and passed to gamesClient.b together with the request.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.video.f.a_2> a(com.google.android.gms.common.api.g client, final int captureMode) {
        return client.a(new a_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.b(this, captureMode);
            }
        });
    }

    /**
     * When the lookup with false returns null, the listener is dropped without error; otherwise
     * gamesClient.e receives whatever client.a(listener) returns.
     */
    public void a(com.google.android.gms.common.api.g client, com.google.android.gms.games.video.f.c_2 listener) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.e(client.a(listener));
        }
    }

    /**
     * Returns U() from the one-argument lookup, with no null check.
     */
    public Intent b(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c_2.a(client).U();
    }

    /**
     * Sent through client.a; gamesClient.e receives only the request itself.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.video.f.e> c(com.google.android.gms.common.api.g client) {
        return client.a(new c_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.e(this);
            }
        });
    }

    /**
     * Returns V() straight from the one-argument lookup.
     */
    public boolean d(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c_2.a(client).V();
    }

    /**
     * Calls W() only when the lookup with false finds a client object; otherwise does nothing.
     */
    public void e(com.google.android.gms.common.api.g client) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.W();
        }
    }
}
