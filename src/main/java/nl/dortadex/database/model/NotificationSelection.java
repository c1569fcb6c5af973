/*
 * topic("goals") adds "topic = ?" with the argument "goals"; text keys pass through unchanged.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class NotificationSelection extends AbstractSelection {
    public NotificationSelection topic(String value) {
        addEquals("topic", value);
        return this;
    }
}
