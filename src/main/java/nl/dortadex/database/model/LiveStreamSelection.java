/*
 * Offers no filters of its own, so an instance selects every row.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class LiveStreamSelection extends AbstractSelection {
}
