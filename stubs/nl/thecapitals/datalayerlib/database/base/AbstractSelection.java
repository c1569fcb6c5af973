/*
 * Stand-in for the maker's data-layer library (nl.thecapitals.datalayerlib), which no registry
 * serves: only the members that this project calls, written from its callers.
 */
package nl.thecapitals.datalayerlib.database.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE clause built from the conditions that subclasses add. Values are kept as arguments for
 * the clause's "?" marks, never spliced into the SQL.
 */
public abstract class AbstractSelection {
    private final StringBuilder mSelection = new StringBuilder();
    private final List<String> mSelectionArgs = new ArrayList<>();

    /**
     * Adds the condition "column = ?", joined to earlier ones with AND.
     */
    protected void addEquals(String column, Object value) {
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        mSelection.append(column).append(" = ?");
        mSelectionArgs.add(String.valueOf(value));
    }

    /**
     * The conditions joined with AND; empty when none were added, which selects every row.
     */
    public String sel() {
        return mSelection.toString();
    }

    /**
     * The values of the conditions, in the order they were added.
     */
    public String[] args() {
        return mSelectionArgs.toArray(new String[0]);
    }
}
