/*
 * id(2L) gives the selection "id = ?" and the args {"2"}; a second call appends " AND id = ?".
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class LeagueSelection extends AbstractSelection {
    public LeagueSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
