/*
 * Values for CombinedTranslation.type, which starts at NONE.
 */
package be.dordelia.fact.models;

public enum CombinedTranslationType {
    NONE, CORRECT, WRONG
}
