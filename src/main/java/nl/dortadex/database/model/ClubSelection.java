/*
 * id(value) appends "id = ?" with String.valueOf(value) as its argument, so a null value becomes
 * the text "null".
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class ClubSelection extends AbstractSelection {
    public ClubSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
