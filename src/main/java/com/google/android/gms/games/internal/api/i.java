/*
 * Implements games.n in two ways: by pairing each call with an anonymous request object handed to
 * client.a, or by reading values straight from the GamesClientImpl returned by games.c_2.a. Every
 * request subclass overrides a(GamesClientImpl) to make one call on the impl, with itself as the
 * first argument and its captured arguments after it. Seven abstract bases each turn a Status into
 * that request's result type, with b(Status) delegating to a(Status). Only a_2 takes a client in
 * its constructor; the others pass null to their superclass. The numbered i$ files reuse these
 * bases with fixed arguments.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.player.ProfileSettingsEntity;

public final class i implements com.google.android.gms.games.n {
    @Override
    public Intent a(com.google.android.gms.common.api.g client, Player player) {
        // Wraps the caller's Player in a new PlayerEntity, so the impl receives that entity type
        // rather than the interface.
        return com.google.android.gms.games.c_2.a(client).a(new PlayerEntity(player));
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> a(com.google.android.gms.common.api.g client,
            int count) {
        // count is captured by the anonymous request and read only when a(GamesClientImpl) runs;
        // this form passes true then false, while the flag form below passes false then the
        // caller's flag.
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, count, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> a(com.google.android.gms.common.api.g client,
            int count, boolean flag) {
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, count, false, flag);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> a(com.google.android.gms.common.api.g client,
            String id) {
        // a(client, id) makes the same impl call as a(client, id, false).
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, id, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> a(com.google.android.gms.common.api.g client,
            String id, boolean flag) {
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, id, flag);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> a(com.google.android.gms.common.api.g client,
            boolean flag) {
        // The single-flag form passes only the flag to the impl, with no count or id.
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, flag);
            }
        });
    }

    @Override
    public String a(com.google.android.gms.common.api.g client) {
        // Reads straight from the impl with true as the argument; no request object is built, so
        // the String is returned directly.
        return com.google.android.gms.games.c_2.a(client).a(true);
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> b(com.google.android.gms.common.api.g client,
            int count) {
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                // Same count handling as a(client, count), with the fixed "played_with" string
                // inserted before count.
                impl.a(this, "played_with", count, true, false);
            }
        });
    }

    @Override
    public com.google.android.gms.common.api.i<com.google.android.gms.games.n.a_2> b(com.google.android.gms.common.api.g client,
            int count, boolean flag) {
        // b(client, count, false) differs from b(client, count) only in the first boolean: false
        // versus true.
        return client.a(new i.a_2(client) {
            @Override
            protected void a(GamesClientImpl impl) throws RemoteException {
                impl.a(this, "played_with", count, false, flag);
            }
        });
    }

    @Override
    public Player b(com.google.android.gms.common.api.g client) {
        // Like a(client), these return the impl's values directly without building a request.
        return com.google.android.gms.games.c_2.a(client).A();
    }

    @Override
    public Intent c(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c_2.a(client).K();
    }

    /**
     * f, c_2, g and b_2 declare a(Status) and b(Status) protected, while e, d_2 and a_2 make them
     * public; b(Status) is the override each base supplies.
     */
    abstract static class f extends com.google.android.gms.games.c_2.a_2 {
        protected com.google.android.gms.games.n.g a(Status status) {
            return new com.google.android.gms.games.n.g() {
                @Override
                public Status a() {
                    return status;
                }
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected f() {
            super(null);
        }
    }

    abstract static class c_2 extends com.google.android.gms.games.c_2.a_2 {
        protected com.google.android.gms.games.n.c_2 a(Status status) {
            // Besides returning the status, the result's b() has an empty body, so calling it has
            // no effect.
            return new com.google.android.gms.games.n.c_2() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void b() {}
            };
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected c_2() {
            super(null);
        }
    }

    abstract static class g extends com.google.android.gms.games.c_2.a_2 {
        /**
         * Returns the Status itself as the result, as h.b_2 does.
         */
        protected Status a(Status status) {
            return status;
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected g() {
            super(null);
        }
    }

    abstract static class b_2 extends com.google.android.gms.games.c_2.a_2 {
        protected com.google.android.gms.games.n.b_2 a(Status status) {
            // Unlike the other bases, the result is a ProfileSettingsEntity built from a
            // DataHolder made out of status.h(); status is dereferenced here, so it must not be
            // null.
            return new ProfileSettingsEntity(DataHolder.b(status.h()));
        }

        @Override
        protected com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }

        protected b_2() {
            super(null);
        }
    }

    abstract static class e extends com.google.android.gms.games.c_2.a_2 {
        public com.google.android.gms.games.n.f a(Status status) {
            return new com.google.android.gms.games.n.f() {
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

        protected e() {
            super(null);
        }
    }

    abstract static class d_2 extends com.google.android.gms.games.c_2.a_2 {
        public com.google.android.gms.games.n.d_2 a(Status status) {
            return new com.google.android.gms.games.n.d_2() {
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

        protected d_2() {
            super(null);
        }
    }

    abstract static class a_2 extends com.google.android.gms.games.c_2.a_2 {
        /**
         * The only base that forwards a client it was given; the numbered i$ subclasses call this
         * constructor with null.
         */
        a_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.n.a_2 a(Status status) {
            // The result's a() returns the captured status and b() does nothing. c() builds a new
            // games.j around DataHolder.b(14) on every call, so two calls give two separate
            // objects.
            return new com.google.android.gms.games.n.a_2() {
                @Override
                public Status a() {
                    return status;
                }

                @Override
                public void b() {}

                @Override
                public com.google.android.gms.games.j c() {
                    return new com.google.android.gms.games.j(DataHolder.b(14));
                }
            };
        }

        @Override
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }
}
