/*
 * Adds no filter methods, so its empty selection matches all rows.
 */
package nl.dortadex.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class MenuItemSelection extends AbstractSelection {
}
