/*
 * Implements the turn-based match interface g by wrapping each asynchronous request in an
 * anonymous subclass of one of six nested result builders, which is handed to client.a or
 * client.b. When the subclass's a method later receives a GamesClientImpl, it forwards itself and
 * the arguments it captured. Each builder turns a bare Status into a result whose other getters
 * give null, an empty value or a stored id. Intent and count methods read straight from the object
 * c_2.a(client) returns. Listener and id methods use the lookup with false and do nothing when it
 * yields null. Overloads that take lists or fewer arguments convert their input and pass it on to
 * the array forms.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.List;

public final class p implements com.google.android.gms.games.multiplayer.turnbased.g {

    /**
     * Builder used only by i; a(Status) wraps the status in a result whose match getter returns
     * null.
     */
    private static abstract class d_2 extends com.google.android.gms.games.c_2.a_2 {
        private d_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.d_2 a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.d_2(){
                public Status a() {
                    return status;
                }

                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        /**
         * Returns the same object as a, typed as common.api.m, so code that only knows m still
         * gets the typed result; every builder here repeats this.
         */
        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Builder used by the two-String a and by f; a result built from a bare Status keeps that
     * status and has a null match.
     */
    private static abstract class c_2 extends com.google.android.gms.games.c_2.a_2 {
        private c_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.c_2 a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.c_2(){
                public Status a() {
                    return status;
                }

                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Package-visible so p$3 and p$4 can extend it; the config request, the single-id a and b all
     * use it, each reporting the status with a null match.
     */
    abstract static class b_2 extends com.google.android.gms.games.c_2.a_2 {
        b_2(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.b_2 a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.b_2(){
                public Status a() {
                    return status;
                }

                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Builder behind both ParticipantResult array overloads, which the List, pending-id and e
     * methods all end up calling; its result keeps the status and has a null match.
     */
    private static abstract class f extends com.google.android.gms.games.c_2.a_2 {
        private f(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.f a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.f() {
                public Status a() {
                    return status;
                }

                public TurnBasedMatch c() {
                    return null;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    /**
     * Stores the id passed in so that a result built from a bare Status still reports it; g passes
     * its matchId here, so b() on that result returns the same id.
     */
    private static abstract class a_2 extends com.google.android.gms.games.c_2.a_2 {
        private final String a;

        public a_2(String value, com.google.android.gms.common.api.g client) {
            super(client);
            this.a = value;
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.a_2 a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.a_2() {
                public Status a() {
                    return status;
                }

                public String b() {
                    return a_2.this.a;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return this.a(status);
        }
    }

    /**
     * Package-visible for p$5; its result's c() gives a new wrapper around an empty Bundle rather
     * than null, and b() does nothing.
     */
    abstract static class e extends com.google.android.gms.games.c_2.a_2 {
        e(com.google.android.gms.common.api.g client) {
            super(client);
        }

        public com.google.android.gms.games.multiplayer.turnbased.g.e a(final Status status) {
            return new com.google.android.gms.games.multiplayer.turnbased.g.e() {
                public void b() {

                }

                public com.google.android.gms.games.multiplayer.turnbased.a_2 c() {
                    return new com.google.android.gms.games.multiplayer.turnbased.a_2(new Bundle());
                }

                public Status a() {
                    return status;
                }
            };
        }

        public com.google.android.gms.common.api.m b(Status status) {
            return a(status);
        }
    }

    public p() {
        super();
    }

    /**
     * Returns E() from the object c_2.a(client) returns; unlike the listener methods, there is no
     * null branch here.
     */
    public Intent a(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c_2.a(client).E();
    }

    /**
     * Forwards with allowAutomatch set to true, so (client, 2, 4) becomes (client, 2, 4, true).
     */
    public Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers) {
        return this.a(client, minPlayers, maxPlayers, true);
    }

    public Intent a(com.google.android.gms.common.api.g client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        return com.google.android.gms.games.c_2.a(client).a(minPlayers, maxPlayers, allowAutomatch);
    }

    /**
     * Sent through client.a, while most requests here use client.b; both ints are final so the
     * anonymous e can still pass them to gamesClient.a when its a runs.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g client,final int invitationType, final int[] invitationTypes) {
        return client.a(new e(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.a(this, invitationType, invitationTypes);
            }
        });
    }

    /**
     * The config reference is captured and is read only when the subclass's a runs, so changes
     * made to it before then are what gamesClient.a sees.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b_2> a(com.google.android.gms.common.api.g client, final com.google.android.gms.games.multiplayer.turnbased.d_2 config) {
        return client.b(new b_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.a(this, config);
            }
        });
    }

    /**
     * Same shape as the config request, but matchId goes to gamesClient.c.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b_2> a(com.google.android.gms.common.api.g client, final String matchId) {
        return client.b(new b_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.c(this, matchId);
            }
        });
    }

    /**
     * Both Strings are captured and passed to gamesClient.a together with the request.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.c_2> a(com.google.android.gms.common.api.g client, final String matchId, final String matchData) {
        return client.b(new c_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.a(this, matchId, matchData);
            }
        });
    }

    /**
     * The cast sends results as a null array, so the call resolves to the varargs overload rather
     * than the List overload, which would also accept a plain null.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId) {
        return this.a(client, matchId, data, pendingParticipantId, (ParticipantResult[])null);
    }

    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, String pendingParticipantId, List<ParticipantResult> resultList) {
        // A null list stays null; otherwise toArray copies it in list order. For example, a list
        // of two results gives a ParticipantResult[2], and an empty list gives an empty array
        // rather than null.
        ParticipantResult[] resultArray = resultList == null ? null : resultList.toArray(new ParticipantResult[resultList.size()]);
        return this.a(client, matchId, data, pendingParticipantId, resultArray);
    }

    /**
     * The data, the pending id and results are captured and sent together to gamesClient.a;
     * results is null when the call comes through the overload above.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g client, final String matchId, final byte[] data, final String pendingParticipantId, final ParticipantResult... results) {
        return client.b(new f(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.a(this, matchId, data, pendingParticipantId, results);
            }
        });
    }

    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g client, String matchId, byte[] data, List<ParticipantResult> resultList) {
        // Same conversion as the pending-id version; a typed ParticipantResult[] as the fourth
        // argument can only match the four-argument array overload.
        ParticipantResult[] resultArray = resultList == null ? null : resultList.toArray(new ParticipantResult[resultList.size()]);
        return this.a(client, matchId, data, resultArray);
    }

    /**
     * Array form without a pending participant; e and the List overload above both end up here.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> a(com.google.android.gms.common.api.g client, final String matchId, final byte[] data, final ParticipantResult... results) {
        return client.b(new f(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.a(this, matchId, data, results);
            }
        });
    }

    /**
     * Uses 0 as the invitationType when only the array is given.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.e> a(com.google.android.gms.common.api.g client, int[] invitationTypes) {
        return this.a(client, 0, invitationTypes);
    }

    /**
     * If the lookup with false returns null, the listener is not registered and no error is
     * raised; otherwise gamesClient.b receives whatever client.a(listener) returns.
     */
    public void a(com.google.android.gms.common.api.g client, com.google.android.gms.games.multiplayer.turnbased.b_2 listener) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.b(client.a(listener));
        }
    }

    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.b_2> b(com.google.android.gms.common.api.g client, final String matchId) {
        return client.b(new b_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.d(this, matchId);
            }
        });
    }

    /**
     * Same null-tolerant lookup; H() is called only when a client object exists.
     */
    public void b(com.google.android.gms.common.api.g client) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.H();
        }
    }

    /**
     * Returns O() from the one-argument lookup, with no null branch.
     */
    public int c(com.google.android.gms.common.api.g client) {
        return com.google.android.gms.games.c_2.a(client).O();
    }

    /**
     * Passes id with the constant 1 to gamesClient.c and does nothing when the lookup yields null;
     * d below does the same through gamesClient.b.
     */
    public void c(com.google.android.gms.common.api.g client, String id) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.c(id, 1);
        }
    }

    public void d(com.google.android.gms.common.api.g client, String id) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.b(id, 1);
        }
    }

    /**
     * With this cast only the array overload taking byte[] and ParticipantResult... matches. An
     * uncast null would also fit the List overload and the pendingParticipantId overload.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.f> e(com.google.android.gms.common.api.g client, String matchId) {
        // Both data and results are null here, so matchId is the only value passed on to
        // gamesClient.a besides the request.
        return this.a(client, matchId, null, ((ParticipantResult[])null));
    }

    /**
     * The single matchId goes to gamesClient.e; a result built from a bare Status is the c_2 kind,
     * with a null match.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.c_2> f(com.google.android.gms.common.api.g client, final String matchId) {
        return client.b(new c_2(client) {
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.e(this, matchId);
            }
        });
    }

    /**
     * matchId is used twice: it is given to a_2 so that a status-only result still reports it, and
     * it is captured for gamesClient.f.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.a_2> g(com.google.android.gms.common.api.g client, final String matchId) {
        return client.b(new a_2(matchId, client){
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.f(this, matchId);
            }
        });
    }

    /**
     * Null-tolerant like the other id methods; forwards only id to gamesClient.a.
     */
    public void h(com.google.android.gms.common.api.g client, String id) {
        GamesClientImpl gamesClient = com.google.android.gms.games.c_2.a(client, false);
        if(gamesClient != null) {
            gamesClient.a(id);
        }
    }

    /**
     * Like the invitation query, this is sent through client.a rather than client.b; gamesClient.g
     * receives the request and matchId.
     */
    public com.google.android.gms.common.api.i<com.google.android.gms.games.multiplayer.turnbased.g.d_2> i(com.google.android.gms.common.api.g client, final String matchId) {
        return client.a(new d_2 (client){
            @Override
            protected void a(GamesClientImpl gamesClient) throws RemoteException {
                gamesClient.g(this, matchId);
            }
        });
    }
}
