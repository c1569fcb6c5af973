/*
 * id(3L) yields "id = ?" with args {"3"}; more calls are ANDed on.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class PlayerSelection extends AbstractSelection {
    public PlayerSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
