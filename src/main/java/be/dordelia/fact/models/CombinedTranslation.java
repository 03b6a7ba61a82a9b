/*
 * Pairs a primary Translation with an optional second one and a public type that marks the pair
 * NONE, CORRECT or WRONG. The constructor sets NONE and leaves the second translation null until
 * setSecundary is called.
 */
package be.dordelia.fact.models;

import java.io.Serializable;

public class CombinedTranslation implements Serializable {

    public CombinedTranslationType type;
    private Translation primary;
    private Translation secundary;

    public CombinedTranslation(Translation primary) {
        type = CombinedTranslationType.NONE;
        this.primary = primary;
    }

    public Translation getPrimary() {
        return primary;
    }

    public Translation getSecundary() {
        return secundary;
    }

    public void setPrimary(Translation primary) {
        this.primary = primary;
    }

    public void setSecundary(Translation secundary) {
        this.secundary = secundary;
    }
}
