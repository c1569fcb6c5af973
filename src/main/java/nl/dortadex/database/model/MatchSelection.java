/*
 * id(value) adds "id = ?" and keeps the value as text for the "?" mark.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class MatchSelection extends AbstractSelection {
    public MatchSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
