/*
 * Each id call adds "id = ?" with String.valueOf(value) as its argument and returns this.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class SocialNewsSelection extends AbstractSelection {
    public SocialNewsSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
