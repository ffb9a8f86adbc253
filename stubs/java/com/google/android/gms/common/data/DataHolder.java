// Stand-in for Google Play services' DataHolder (com.google.android.gms.common.data.DataHolder),
// which is not served here: a status code and a list of rows.
package com.google.android.gms.common.data;

import java.util.Collections;
import java.util.List;

/** Rows of data with the status code they were loaded with. */
public final class DataHolder {
    private final int statusCode;
    /**
     * The rows are a plain list here, not the cursor-window columns of Play services' DataHolder.
     */
    private final List<?> rows;

    public DataHolder(int statusCode, List<?> rows) {
        this.statusCode = statusCode;
        this.rows = rows;
    }

    /** An empty holder with the given status code. */
    public static DataHolder b(int statusCode) {
        return new DataHolder(statusCode, Collections.emptyList());
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<?> getRows() {
        return rows;
    }
}
