/*
 * Chainable WHERE builder: id(5L) adds "id = ?" with argument "5", and each further call is joined
 * with AND.
 */
package nl.dortadex.database.model;

import nl.thecapitals.datalayerlib.database.base.AbstractSelection;

public class ArticleSelection extends AbstractSelection {
    public ArticleSelection id(Long value) {
        addEquals("id", value);
        return this;
    }
}
