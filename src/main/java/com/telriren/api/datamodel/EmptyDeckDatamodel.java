/*
 * Deck model subtype adding nothing, telling itself apart from DeckDatamodel only by its type.
 */
package com.telriren.api.datamodel;

public class EmptyDeckDatamodel extends DeckDatamodel {
}
