/*
 * Filters on the id column; each id call appends "id = ?" and returns this so calls can chain.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class ClubInfoSelection extends AbstractSelection {
    public ClubInfoSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
