/*
 * matchId(7L) adds "match_id = ?" with argument "7"; repeated calls are joined by AND.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class FormationSelection extends AbstractSelection {
    public FormationSelection matchId(Long value) {
        addEquals("match_id", value);
        return this;
    }
}
