/*
 * Chainable filter on id: each call adds an "id = ?" condition and its argument.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class MatchEventSelection extends AbstractSelection {
    public MatchEventSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
