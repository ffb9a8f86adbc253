package com.belrito.server;

/**
 * A result in the client's RequestResult form: {"code": ..., "errorDesc": ..., "result": ...}.
 */
public class Reply {

    public static final int CODE_OK = 0;
    /** A parameter or body is missing or malformed. */
    public static final int CODE_BAD_REQUEST = 40000;
    /** The request names an id or package the server does not know. */
    public static final int CODE_NOT_FOUND = 40004;

    public final int code;
    public final String errorDesc;
    public final Object result;

    private Reply(int code, String errorDesc, Object result) {
        this.code = code;
        this.errorDesc = errorDesc;
        this.result = result;
    }

    /** Success without a body (the client's RequestResult&lt;Void&gt;). */
    public static Reply ok() {
        return new Reply(CODE_OK, "", null);
    }

    /** Success with a body, which Gson writes as the result. */
    public static Reply ok(Object result) {
        return new Reply(CODE_OK, "", result);
    }

    public static Reply error(int code, String errorDesc) {
        return new Reply(code, errorDesc, null);
    }

    /** A refusal that still carries a body (the client reads both, e.g. 30022 with the streak). */
    public static Reply of(int code, String errorDesc, Object result) {
        return new Reply(code, errorDesc, result);
    }
}
