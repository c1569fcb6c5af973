/*
 * Selects rows by the id column through addEquals; returning this lets calls chain.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class HomeSelection extends AbstractSelection {
    public HomeSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
